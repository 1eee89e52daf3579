/*
 * Supplies the rows of a ListView of patient messages. Position 0 is always a fixed header row,
 * and each later position maps to messages.get(position - 1). setData stores the list and the
 * header counters, then asks the list to redraw. getItemViewType sorts each message into one of
 * nine row kinds. getView inflates a row or reuses one through a holder kept in the view's tag,
 * then fills it, handing score, link, device-icon and tag display to private helpers. Clicks on
 * the header go to an OnMessageActionListener supplied at construction.
 */
package com.dalvizo.asthmanagerdoc.patient;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.data.NewMsgList;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.view.CircleImageView;
import com.dalvizo.asthmanagerdoc.view.autolinkview.AutoLinkMode;
import com.dalvizo.asthmanagerdoc.view.autolinkview.AutoLinkTextView;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {
	/**
	 * Row type ids returned by getItemViewType. ListView uses them as indexes into its recycling
	 * bins, so each one must lie in the range 0 to getViewTypeCount() - 1, which here is 0..8.
	 */
	private static final int MSG_TYPE_TOP = 0;
	private static final int MSG_TYPE_THANK = 1;
	private static final int MSG_TYPE_NORMAL = 2;
	private static final int MSG_TYPE_ACT = 3;
	private static final int MSG_TYPE_VIDEO = 4;
	private static final int MSG_TYPE_IMAGE = 5;
	private static final int MSG_TYPE_TEACHING = 6;
	private static final int MSG_TYPE_NOTICE = 7;
	private static final int MSG_TYPE_FEE = 8;
	/**
	 * Null until setData is first called. getCount then reports only the header row.
	 */
	private List<NewMsgList> messages;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Header-row state set by setData. newMsgCount drives the number badge, notifyCount shows or
	 * hides the notification entry, and notifyDotFlag shows or hides its dot.
	 */
	private int newMsgCount;
	private int notifyCount;
	private int notifyDotFlag;
	/**
	 * Starts empty, so before setData the header shows its fallback notification text.
	 */
	private String notifyContent = "";
	/**
	 * May be null. Both header click handlers check it at click time, so a null listener makes
	 * those clicks do nothing.
	 */
	private OnMessageActionListener listener;
    private Typeface typeface;
	public MessageListAdapter(Context context, OnMessageActionListener listener) {
		this.context = context;
		inflater = LayoutInflater.from(context);
        // The font is loaded once here and shared by every ACT row; it is applied only when such a
        // row is first inflated.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/text_otf.otf");
        this.listener = listener;
	}
	
    /**
     * 判断是否需要显示CPOD标签
     * @param userType
     * @param copdTag
     */
    private void setFlagVisibility(int userType, TextView copdTag){
    	// Only userType 2 shows the tag, and any other value hides it. Both branches set
    	// visibility explicitly because rows are recycled, and a tag left VISIBLE by an earlier
    	// message would otherwise stay on screen.
    	if (userType == 2) {
    		copdTag.setVisibility(View.VISIBLE);
    	} else {
    		copdTag.setVisibility(View.GONE);
    	}
    }
	
    /**
     * 绑定成绩
     * @param typeText
     * @param scoreText
     * @param usertype
     * @param actType (1ACT, 2cACT, 3TRACK)
     * @param actScore 分数
     */
    private void bindScore(TextView typeText, TextView scoreText, int actScore, int actType, int usertype) {
    	//患者类型为2（COPD患者）
    	if (usertype == 2) {
    		// For userType 2 the label is fixed and actType is ignored. The score is sorted into
    		// four color buckets: up to 10, 11 to 20, 21 to 30, and above 30. For example,
    		// actScore 15 gets copd_m_color.
    		typeText.setText(R.string.msg_copd_cat_text);
    		scoreText.setText(String.valueOf(actScore) + "分");
    		if (actScore <= 10) {
    			scoreText.setTextColor(ContextCompat.getColor(context, R.color.copd_s_color));
    		} else if (actScore > 10 && actScore <= 20) {
    			scoreText.setTextColor(ContextCompat.getColor(context, R.color.copd_m_color));
    		} else if (actScore > 20 && actScore <= 30) {
    			scoreText.setTextColor(ContextCompat.getColor(context, R.color.copd_x_color));
    		} else if (actScore > 30) {
    			scoreText.setTextColor(ContextCompat.getColor(context, R.color.copd_xl_color));
    		}
    		// The early return keeps the actType branches below from overwriting the label and
    		// color just set.
    		return;
    	}
    	//判断ACTTYPE
    	if (actType == 1) {
    		// actType 1 uses three buckets: below 20, 20 to 24, and 25 or more. For example, 22
    		// gets the "part" color and 25 gets the "yes" color.
    		typeText.setText(R.string.msg_act_text);
    		scoreText.setText(String.valueOf(actScore) + "分");
			if (actScore < 20) {
				scoreText.setTextColor(ContextCompat.getColor(context, R.color.act_complete_no_bg_color));;
			} else if(actScore >= 20 && actScore <= 24) {
				scoreText.setTextColor(ContextCompat.getColor(context, R.color.act_complete_part_bg_color));
			} else {
				scoreText.setTextColor(ContextCompat.getColor(context, R.color.act_complete_yes_bg_color));
			} 
    	} else if (actType == 2) {
    		// actType 2 uses lower cut points than type 1: up to 19, 20 to 22, and 23 or more. For
    		// example, 20 gets the "part" color here, but under type 1 it would also be "part",
    		// while 19 would be "no" under both.
    		typeText.setText(R.string.msg_c_act_text);
    		scoreText.setText(String.valueOf(actScore) + "分");
			if (actScore <= 19) {
				scoreText.setTextColor(ContextCompat.getColor(context, R.color.act_complete_no_bg_color));;
			} else if(actScore > 19 && actScore <= 22) {
				scoreText.setTextColor(ContextCompat.getColor(context, R.color.act_complete_part_bg_color));
			} else {
				scoreText.setTextColor(ContextCompat.getColor(context, R.color.act_complete_yes_bg_color));
			}
    	} else if (actType == 3) {
    		// actType 3 has only two buckets, split at 80. For example, 79 gets the "no" color and
    		// 80 gets the "yes" color.
    		typeText.setText(R.string.msg_track_text);
    		scoreText.setText(String.valueOf(actScore) + "分");
			if (actScore < 80) {
				scoreText.setTextColor(ContextCompat.getColor(context, R.color.act_complete_no_bg_color));;
			} else{
				scoreText.setTextColor(ContextCompat.getColor(context, R.color.act_complete_yes_bg_color));
			}
    	} else {
    		// Any other actType, including the -1 the ACT row uses when its fields could not be
    		// read, shows the ACT label with a question-mark placeholder. The actScore is not
    		// shown at all in this case.
    		typeText.setText(R.string.msg_act_text);
    		scoreText.setText("？");
    		scoreText.setTextColor(ContextCompat.getColor(context, R.color.act_complete_no_score_bg_color));
    	}
    }
    
    /**
     * 显示autoLinkTextView中的Url文本
     * @param linkText
     * @param content
     */
    private void bindLinkText(AutoLinkTextView linkText, String content) {
    	// Empty content or a missing view returns before any configuration, leaving the view's
    	// current text as it is.
    	if (TextUtils.isEmpty(content) || linkText == null) {
    		return ;
    	}
		//设置url颜色
		linkText.setUrlModeColor(ContextCompat.getColor(context, R.color.other_web_url_text_color));
		// The link color and mode are configured before setAutoLinkText, which is the only call
		// here that receives the content.
		linkText.clearAutoLinkModes();
		//添加规则为Url
		linkText.addAutoLinkMode(AutoLinkMode.MODE_URL);
		linkText.setAutoLinkText(content);
    }
    
    /**
     * 根据设备绑定情况显示对应小图标
     * @param deviceString
     * @param img10
     * @param img30
     * @param img40
     */
    private void bindDeviceIcons(String deviceString, ImageView img10, ImageView img30, ImageView img40){
    	// A null or empty device string hides all three icons.
    	if(TextUtils.isEmpty(deviceString)){
    		img10.setVisibility(View.GONE);
        	img30.setVisibility(View.GONE);
        	img40.setVisibility(View.GONE);
    	} else {
    		//判断设备绑定情况
        	if (deviceString.contains("10")) {
        		img10.setVisibility(View.VISIBLE);
        	} else {
        		img10.setVisibility(View.GONE);
        	}
        	if (deviceString.contains("30")) {
        		img30.setVisibility(View.VISIBLE);
        	} else {
        		img30.setVisibility(View.GONE);
        	}
        	if (deviceString.contains("40")) {
        		img40.setVisibility(View.VISIBLE);
        	} else {
        		img40.setVisibility(View.GONE);
        	}
    	}
    }
    
	/**
	 * Stores the caller's list reference itself, so later changes the caller makes to that list
	 * are seen on the next redraw. notifyDataSetChanged makes the ListView query getCount and
	 * getView again with the new values.
	 */
	public void setData(List<NewMsgList> messages, int newMsgCount, int notifyCount, int notifyDotFlag, String notifyContent) {
		this.messages = messages;
		this.newMsgCount = newMsgCount;
		this.notifyCount = notifyCount;
		this.notifyDotFlag = notifyDotFlag;
		this.notifyContent = notifyContent;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// One extra row is added for the header. For example, 3 messages give 4 rows, and
		// positions 1..3 read indexes 0..2. A null list still yields the single header row.
		return messages == null || messages.size() <= -1 ? 1 : messages.size() + 1;
	}

	@Override
	public Object getItem(int pos) {
		// Returns the boxed position rather than a message object, so callers of getItem get an
		// Integer.
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		// Item ids are just positions, so they shift whenever the list changes.
		return pos;
	}
	
	@Override
	public int getItemViewType(int position) {
		// The order of the checks sets precedence. Position 0 is always the header. After that, a
		// paid-post flag of 1 wins over everything, then a thankType above 0, and only then
		// contentType. For example, a message with isPayPostMsg "1" and contentType 10 becomes a
		// FEE row, not an ACT row.
		if (position == 0) {
			return MSG_TYPE_TOP;
		} else{
			//付费咨询消息
			if (AppUtils.parseInt(messages.get(position -1).isPayPostMsg) == 1) {
				return MSG_TYPE_FEE;
			} else if (messages != null && messages.size() > 0
					&& AppUtils.parseInt(messages.get(position - 1).thankType) > 0) {
				//thankType 为0时，表示不是感谢图文消息
				return MSG_TYPE_THANK;
			}else {
				// contentType mapping: 10 gives ACT, 3 gives video, 2 gives image, 6 or 9 gives
				// teaching, and 111 gives notice. Every other value, including whatever parseInt
				// returns for a missing field, falls through to the normal text row.
				int contentType = AppUtils.parseInt(messages.get(position-1).contentType);
				if (contentType == 10) {
					//ACT消息
					return MSG_TYPE_ACT;
				} else if (contentType == 3){
					//视频消息
					return MSG_TYPE_VIDEO;
				} else if (contentType ==2) {
					//图片消息
					return MSG_TYPE_IMAGE;
				} else if (contentType == 6 || contentType ==9) {
					return MSG_TYPE_TEACHING;
				} else if (contentType == 111) { //系统通知
					return MSG_TYPE_NOTICE;
				} else {
					//普通文本消息
					return MSG_TYPE_NORMAL;
				}
			}
		}
	}
	
	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct type ids, 0 through 8. Adding a row type means raising
		// this count as well.
		return 9;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// All holders start null, and each call assigns only the one that matches this position's
		// type. Any other holder used in the same call would be null.
		ThankViewHolder thankholder = null;
		TextViewHolder textholder = null;
		ActViewHolder actholder = null;
		VideoViewHolder videoholder = null;
		ImageViewHolder imageHolder = null;
		TeachViewHolder teachHolder = null;
		NotifyViewHolder notifyHolder = null;
		ConsultFeeViewHolder feeHolder = null;
		TopViewHolder topHolder = null;  
        int type = getItemViewType(position);

		// With no view to reuse, the row layout for the type is inflated, and a new holder is
		// filled with its child views and stored as the tag. Later binds then skip findViewById.
		if (convertView == null) {
			switch (type) {
			case MSG_TYPE_TOP:
				convertView = inflater.inflate(R.layout.message_item_top, null);
				topHolder = new TopViewHolder();
				convertView.setTag(topHolder);
				
				//初始化topholder
				topHolder.numText = (TextView) convertView.findViewById(R.id.msg_item_top_num);
				topHolder.newPatientLayout = (RelativeLayout) convertView.findViewById(R.id.msg_item_top_new_patient_rl);
				topHolder.notifyLayout = (RelativeLayout) convertView.findViewById(R.id.msg_item_top_notify_rl);
				topHolder.notifyDot = (ImageView) convertView.findViewById(R.id.msg_item_top_notify_point);
				topHolder.notifyContentText = (TextView) convertView.findViewById(R.id.msg_item_top_notify_content);

				break;
			case MSG_TYPE_THANK:
				convertView = inflater.inflate(R.layout.msg_thank_item, null);
				thankholder = new ThankViewHolder();
				convertView.setTag(thankholder);
				
				//初始化Thank holder
				thankholder.unreadText = (TextView) convertView.findViewById(R.id.msg_item_thank_red_tv);
				thankholder.avatar = (CircleImageView) convertView.findViewById(R.id.msg_item_thank_avatar);
				thankholder.contentText = (TextView) convertView.findViewById(R.id.msg_item_thank_content);
				thankholder.thankImage = (ImageView) convertView.findViewById(R.id.msg_item_thank_img);
				
				break;
			case MSG_TYPE_ACT:
				convertView = inflater.inflate(R.layout.message_item_act, null);
				actholder = new ActViewHolder();
				convertView.setTag(actholder);
				
				//初始化ACT holder
				actholder.unreadText = (TextView) convertView.findViewById(R.id.msg_item_act_red_tv);
				actholder.avatar = (CircleImageView) convertView.findViewById(R.id.message_item_act_avatar);
				actholder.timeText = (TextView) convertView.findViewById(R.id.message_item_act_time);
				actholder.nameText = (TextView) convertView.findViewById(R.id.message_item_act_name);
				
				actholder.rankLayout = (RelativeLayout) convertView.findViewById(R.id.message_item_act_rl);
				actholder.scoreText = (TextView) convertView.findViewById(R.id.message_item_act_score);
				actholder.tipsText = (TextView) convertView.findViewById(R.id.message_item_act_tips);
				// The typeface is applied only here, at creation. The holder's views keep it when
				// the row is reused.
				actholder.scoreText.setTypeface(typeface);
				actholder.tipsText.setTypeface(typeface);
				actholder.deviceSldIcon = (ImageView) convertView.findViewById(R.id.message_item_act_device_sld);
				actholder.deviceHcyIcon = (ImageView) convertView.findViewById(R.id.message_item_act_device_hcy);
				actholder.deviceHcwIcon = (ImageView) convertView.findViewById(R.id.message_item_act_device_hcw);
				actholder.copdTag = (TextView) convertView.findViewById(R.id.message_item_act_copd_tag);
				actholder.catIcon = (ImageView) convertView.findViewById(R.id.message_item_cat_icon);
				break;
			case MSG_TYPE_VIDEO:
				convertView = inflater.inflate(R.layout.message_item_video, null);
				videoholder = new VideoViewHolder();
				convertView.setTag(videoholder);
				
				//初始化Video holder
				videoholder.unreadText = (TextView) convertView.findViewById(R.id.msg_item_video_red_tv);
				videoholder.avatar = (CircleImageView) convertView.findViewById(R.id.message_video_item_avatar);
				videoholder.contentLink = (AutoLinkTextView) convertView.findViewById(R.id.message_video_item_content);
				videoholder.timeText = (TextView) convertView.findViewById(R.id.message_video_item_time);
				videoholder.nameText= (TextView) convertView.findViewById(R.id.message_video_item_name);
				videoholder.deviceSldIcon = (ImageView) convertView.findViewById(R.id.message_item_video_device_sld);
				videoholder.deviceHcyIcon = (ImageView) convertView.findViewById(R.id.message_item_video_device_hcy);
				videoholder.deviceHcwIcon = (ImageView) convertView.findViewById(R.id.message_item_video_device_hcw);
				videoholder.copdTag = (TextView) convertView.findViewById(R.id.message_item_video_copd_tag);
				break;
			case MSG_TYPE_IMAGE:
				convertView = inflater.inflate(R.layout.message_item_image, null);
				imageHolder = new ImageViewHolder();
				convertView.setTag(imageHolder);
				
				imageHolder.unreadText = (TextView) convertView.findViewById(R.id.msg_item_image_red_tv);
				imageHolder.avatar = (CircleImageView) convertView.findViewById(R.id.message_image_item_avatar);
				imageHolder.contentLink = (AutoLinkTextView) convertView.findViewById(R.id.message_image_item_content);
				imageHolder.timeText = (TextView) convertView.findViewById(R.id.message_image_item_time);
				imageHolder.nameText= (TextView) convertView.findViewById(R.id.message_image_item_name);
				imageHolder.deviceSldIcon = (ImageView) convertView.findViewById(R.id.message_item_image_device_sld);
				imageHolder.deviceHcyIcon = (ImageView) convertView.findViewById(R.id.message_item_image_device_hcy);
				imageHolder.deviceHcwIcon = (ImageView) convertView.findViewById(R.id.message_item_image_device_hcw);
				imageHolder.copdTag = (TextView) convertView.findViewById(R.id.message_item_image_copd_tag);
				break;
			case MSG_TYPE_TEACHING:
				convertView = inflater.inflate(R.layout.message_item_teach, null);
				teachHolder = new TeachViewHolder();
				convertView.setTag(teachHolder);
				
				teachHolder.unreadText = (TextView) convertView.findViewById(R.id.msg_item_teach_red_tv);
				teachHolder.avatar = (CircleImageView) convertView.findViewById(R.id.message_teach_item_avatar);
				teachHolder.contentLink = (AutoLinkTextView) convertView.findViewById(R.id.message_teach_item_content);
				teachHolder.timeText = (TextView) convertView.findViewById(R.id.message_teach_item_time);
				teachHolder.nameText= (TextView) convertView.findViewById(R.id.message_teach_item_name);
				teachHolder.deviceSldIcon = (ImageView) convertView.findViewById(R.id.message_item_teach_device_sld);
				teachHolder.deviceHcyIcon = (ImageView) convertView.findViewById(R.id.message_item_teach_device_hcy);
				teachHolder.deviceHcwIcon = (ImageView) convertView.findViewById(R.id.message_item_teach_device_hcw);
				teachHolder.copdTag = (TextView) convertView.findViewById(R.id.message_item_teach_copd_tag);
				break;
			case MSG_TYPE_NOTICE:
				convertView = inflater.inflate(R.layout.message_notify_item, null);
				notifyHolder = new NotifyViewHolder();
				convertView.setTag(notifyHolder);
				
				notifyHolder.titleText = (TextView) convertView.findViewById(R.id.message_notify_title);
				notifyHolder.contentText = (TextView) convertView.findViewById(R.id.message_notify_content);
				break;
			case MSG_TYPE_FEE:
				convertView = inflater.inflate(R.layout.consult_fee_mes_item, null);
				feeHolder = new ConsultFeeViewHolder();
				convertView.setTag(feeHolder);
				
				feeHolder.unreadText = (TextView) convertView.findViewById(R.id.cf_msg_item_red_tv);
				feeHolder.avatar = (CircleImageView) convertView.findViewById(R.id.cf_message_item_avatar);
				feeHolder.contentText = (AutoLinkTextView) convertView.findViewById(R.id.cf_message_item_content);
				feeHolder.timeText = (TextView) convertView.findViewById(R.id.cf_message_item_time);
				feeHolder.nameText = (TextView) convertView.findViewById(R.id.cf_message_item_name);
				feeHolder.deviceSldIcon = (ImageView) convertView.findViewById(R.id.cf_message_item_device_sld);
				feeHolder.deviceHcyIcon = (ImageView) convertView.findViewById(R.id.cf_message_item_device_hcy);
				feeHolder.deviceHcwIcon = (ImageView) convertView.findViewById(R.id.cf_message_item_device_hcw);
				feeHolder.overTimeTag = (TextView) convertView.findViewById(R.id.cf_message_24_hour);
				break;
			// The default branch inflates the row for MSG_TYPE_NORMAL and any other type id that
			// has no case of its own.
			default:
				convertView = inflater.inflate(R.layout.message_item, null);
				textholder = new TextViewHolder();
				convertView.setTag(textholder);
				
				//初始化Normal holder
				textholder.unreadText = (TextView) convertView.findViewById(R.id.msg_item_red_tv);
				textholder.avatar = (CircleImageView) convertView.findViewById(R.id.message_item_avatar);
				textholder.contentLink = (AutoLinkTextView) convertView.findViewById(R.id.message_item_content);
				textholder.timeText = (TextView) convertView.findViewById(R.id.message_item_time);
				textholder.nameText = (TextView) convertView.findViewById(R.id.message_item_name);
				textholder.deviceSldIcon = (ImageView) convertView.findViewById(R.id.message_item_device_sld);
				textholder.deviceHcyIcon = (ImageView) convertView.findViewById(R.id.message_item_device_hcy);
				textholder.deviceHcwIcon = (ImageView) convertView.findViewById(R.id.message_item_device_hcw);
				textholder.copdTag = (TextView) convertView.findViewById(R.id.message_item_copd_tag);
				break;
			}
		} else {
			// A reused view comes from the ListView's bin for this same type id, so casting its
			// tag to the matching holder class lines up with what the inflate branch stored.
			switch (type) {
			case MSG_TYPE_TOP:
				topHolder = (TopViewHolder) convertView.getTag();
				break;
			case MSG_TYPE_THANK:
				thankholder = (ThankViewHolder) convertView.getTag();
				break;
			case MSG_TYPE_ACT:
				actholder = (ActViewHolder)convertView.getTag();
				break;
			case MSG_TYPE_VIDEO:
				videoholder = (VideoViewHolder) convertView.getTag();
				break;
			case MSG_TYPE_IMAGE:
				imageHolder = (ImageViewHolder)convertView.getTag();
				break;
			case MSG_TYPE_TEACHING:
				teachHolder = (TeachViewHolder) convertView.getTag();
				break;
			case MSG_TYPE_NOTICE:
				notifyHolder = (NotifyViewHolder)convertView.getTag();
				break;
			case MSG_TYPE_NORMAL:
				textholder = (TextViewHolder)convertView.getTag();
				break;
			case MSG_TYPE_FEE:
				feeHolder = (ConsultFeeViewHolder) convertView.getTag();
				break;
			}
		}
		
		// Bind step. Every branch reads fields from messages.get(position - 1), except the header,
		// which reads the adapter's own counters.
		switch (type) {
		case MSG_TYPE_TOP:
			// A count above 0 shows the badge, and 0 or less hides it. Visibility is changed only
			// when it differs from the current state.
			if (newMsgCount > 0) {
				topHolder.numText.setText(String.valueOf(newMsgCount));
				if (topHolder.numText.getVisibility() != View.VISIBLE) {
					topHolder.numText.setVisibility(View.VISIBLE);
				}
			} else {
				topHolder.numText.setText(String.valueOf(newMsgCount));
				if (topHolder.numText.getVisibility() != View.GONE) {
					topHolder.numText.setVisibility(View.GONE);
				}
			}
			// The notification entry is visible only when notifyCount is above 0. Its dot is then
			// shown only if notifyDotFlag is also above 0.
			if (notifyCount > 0) {
				topHolder.notifyLayout.setVisibility(View.VISIBLE);
				if (notifyDotFlag > 0) {
					topHolder.notifyDot.setVisibility(View.VISIBLE);
				} else {
					topHolder.notifyDot.setVisibility(View.GONE);
				}
			} else {
				topHolder.notifyLayout.setVisibility(View.GONE);
			}
			
			// Each bind attaches a fresh click handler, which replaces the one set on the reused
			// header view.
			topHolder.newPatientLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onNewPatientClick();
					}
				}
			});
			// A null or empty notifyContent shows a fixed fallback string instead.
			topHolder.notifyContentText.setText(TextUtils.isEmpty(notifyContent) ? "暂无新消息" : notifyContent);
			topHolder.notifyLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onNotifyClick();
					}
				}
			});
			break;
		case MSG_TYPE_THANK:
			// These defaults stay in effect if reading the message throws. Only
			// IndexOutOfBoundsException and NullPointerException are caught and printed, and the
			// row is still bound with whatever values were read before the throw.
			int thankReplayCount = 0;
			String thankAvatarUrl = "";
			String thankNameText = "";
			String thankContentText = "";
			
			try {
				thankNameText = messages.get(position - 1).senderName;
				thankAvatarUrl = messages.get(position - 1).senderPic;
				thankContentText = messages.get(position - 1).simpleContent;
				// The parsed thankType is not stored; the row type was already decided from it in
				// getItemViewType.
				AppUtils.parseInt(messages.get(position - 1).thankType);
				thankReplayCount = AppUtils.parseInt(messages.get(position - 1).newReplyCount);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			//新回复消息数红点
			if (thankReplayCount > 0) {
				String redText = "";
				if (thankReplayCount > 0 && thankReplayCount < 100) {
					redText = "" + thankReplayCount;
				} else {
					redText = "99+";
				}
				thankholder.unreadText.setText(redText);
				thankholder.unreadText.setVisibility(View.VISIBLE);
			} else {
				thankholder.unreadText.setVisibility(View.GONE);
			}
			
			// A non-empty URL gets a fixed query suffix and is loaded by Picasso with a
			// placeholder. For an empty URL, cancelRequest stops any load still pending for this
			// recycled ImageView, so it cannot replace the default icon set on the next line.
			if (!TextUtils.isEmpty(thankAvatarUrl)) {
				String avatarUrl = thankAvatarUrl + "?imageView2/0/h/100/w/100/";
	            Picasso.with(context).load(avatarUrl).placeholder(R.mipmap.item_def_icon).into(thankholder.avatar);
			} else {
				Picasso.with(context).cancelRequest(thankholder.avatar);
				thankholder.avatar.setImageResource(R.mipmap.item_def_icon);
			}
			if (!TextUtils.isEmpty(thankNameText) || !TextUtils.isEmpty(thankContentText)) {
				// The text is built as HTML: the sender name inside a font tag whose color
				// attribute is the resolved color int, then a full-width colon, then the content.
				// If both the name and the content are empty, the view keeps its previous text.
				thankholder.contentText.setText(Html.fromHtml("<font color=\"" + context.getResources().getColor(R.color.login_state_normal) + "\">" + thankNameText + "：</font>" + thankContentText));
			}
			break;
		case MSG_TYPE_ACT:
			int actReplayCount = 0;
			String actAvatarUrl = "";
			String actNameText = "";
			String actTimeText = "";
			String actContentText;
			// The -1 defaults send bindScore to its unknown-type branch when the try block below
			// throws before actType is read.
			int act_usertype = -1;
			int act_score = -1;//无成绩时默认-1
			int act_type = -1;
			// userType is read outside the try, so an exception thrown here is not caught by the
			// handlers below.
			act_usertype = AppUtils.parseInt(messages.get(position - 1).userType);
			try {
				actNameText = messages.get(position - 1).senderName;
				actAvatarUrl = messages.get(position - 1).senderPic;
				actTimeText = messages.get(position - 1).createTime;
				actContentText = messages.get(position - 1).simpleContent;
				act_score = AppUtils.parseInt(messages.get(position - 1).actScore);
				act_type = AppUtils.parseInt(messages.get(position - 1).actType);
				actReplayCount = AppUtils.parseInt(messages.get(position - 1).newReplyCount);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			//新回复消息数红点
			if (actReplayCount > 0) {
				String redText = "";
				if (actReplayCount > 0 && actReplayCount < 100) {
					redText = "" + actReplayCount;
				} else {
					redText = "99+";
				}
				actholder.unreadText.setText(redText);
				actholder.unreadText.setVisibility(View.VISIBLE);
			} else {
				actholder.unreadText.setVisibility(View.GONE);
			}
						
			if (!TextUtils.isEmpty(actAvatarUrl)) {
				String avatarUrl = actAvatarUrl + "?imageView2/0/h/100/w/100/";
	            Picasso.with(context).load(avatarUrl).placeholder(R.mipmap.item_def_icon).into(actholder.avatar);
			} else {
				Picasso.with(context).cancelRequest(actholder.avatar);
				actholder.avatar.setImageResource(R.mipmap.item_def_icon);
			}
			// Name and time are cleared explicitly when empty, so a recycled row does not keep the
			// previous message's values.
			if (!TextUtils.isEmpty(actNameText)) {
				actholder.nameText.setText(actNameText);
			} else {
				actholder.nameText.setText("");
			}
			if (!TextUtils.isEmpty(actTimeText)) {
				actholder.timeText.setText(actTimeText);
			} else {
				actholder.timeText.setText("");
			}
			
			//显示ACT成绩
			actholder.scoreText.setVisibility(View.VISIBLE);
			bindScore(actholder.tipsText, actholder.scoreText, act_score,act_type, act_usertype);
			
			// Every ACT row gets the same icon resource, whatever the actType or userType.
			actholder.catIcon.setImageResource(R.mipmap.msg_act_icon);
			
			// The device string and userType are read again directly from the list, outside the
			// try block.
			bindDeviceIcons(messages.get(position - 1).userBindDeviceString, actholder.deviceSldIcon, actholder.deviceHcyIcon, actholder.deviceHcwIcon);
			
			//显示CPOD标签
			setFlagVisibility(act_usertype, actholder.copdTag);
			break;
		case MSG_TYPE_VIDEO:
			int v_replayCount = 0;
			String v_avatarUrl = "";
			String v_nameText = "";
			String v_timeText = "";
			String v_contentText = "";
			try {
				v_nameText = messages.get(position - 1).senderName;
				v_avatarUrl = messages.get(position - 1).senderPic;
				v_contentText = messages.get(position - 1).simpleContent;
				v_timeText = messages.get(position - 1).createTime;
				v_replayCount = AppUtils.parseInt(messages.get(position - 1).newReplyCount);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			//新回复消息数红点
			if (v_replayCount > 0) {
				String redText = "";
				if (v_replayCount > 0 && v_replayCount < 100) {
					redText = "" + v_replayCount;
				} else {
					redText = "99+";
				}
				videoholder.unreadText.setText(redText);
				videoholder.unreadText.setVisibility(View.VISIBLE);
			} else {
				videoholder.unreadText.setVisibility(View.GONE);
			}
						
			if (!TextUtils.isEmpty(v_avatarUrl)) {
				String avatarUrl = v_avatarUrl + "?imageView2/0/h/100/w/100/";
	            Picasso.with(context).load(avatarUrl).placeholder(R.mipmap.item_def_icon).into(videoholder.avatar);
			} else {
				Picasso.with(context).cancelRequest(videoholder.avatar);
				videoholder.avatar.setImageResource(R.mipmap.item_def_icon);
			}
			if (!TextUtils.isEmpty(v_nameText)) {
				videoholder.nameText.setText(v_nameText);
			} else {
				videoholder.nameText.setText("");
			}
			// Empty content skips bindLinkText, so the link view keeps whatever text it already
			// had.
			if (!TextUtils.isEmpty(v_contentText)) {
				this.bindLinkText(videoholder.contentLink, v_contentText);
			}
			if (!TextUtils.isEmpty(v_timeText)) {
				videoholder.timeText.setText(v_timeText);
			} else {
				videoholder.timeText.setText("");
			}
			bindDeviceIcons(messages.get(position - 1).userBindDeviceString, videoholder.deviceSldIcon, videoholder.deviceHcyIcon, videoholder.deviceHcwIcon);
			setFlagVisibility(AppUtils.parseInt(messages.get(position - 1).userType), videoholder.copdTag);
			break;
		// Binding happens in finally, so it runs whether or not reading the message threw. Name,
		// content and time are set only when non-empty.
		case MSG_TYPE_IMAGE: {
			int i_replayCount = 0;
			String i_avatarUrl = "";
			String i_nameText = "";
			String i_timeText = "";
			String i_contentText = "";
			try {
				i_avatarUrl = messages.get(position - 1).senderPic;
				i_nameText = messages.get(position - 1).senderName;
				i_contentText = messages.get(position - 1).simpleContent;
				i_timeText = messages.get(position - 1).createTime;
				i_replayCount = AppUtils.parseInt(messages.get(position - 1).newReplyCount);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} finally {
				//属性赋值操作
				if (i_replayCount > 0) {
					String redText = "";
					if (i_replayCount > 0 && i_replayCount < 100) {
						redText = "" + i_replayCount;
					} else {
						redText = "99+";
					}
					imageHolder.unreadText.setText(redText);
					imageHolder.unreadText.setVisibility(View.VISIBLE);
				} else {
					imageHolder.unreadText.setVisibility(View.GONE);
				}
							
				if (!TextUtils.isEmpty(i_avatarUrl)) {
					String avatarUrl = i_avatarUrl + "?imageView2/0/h/100/w/100/";
		            Picasso.with(context).load(avatarUrl).placeholder(R.mipmap.item_def_icon).into(imageHolder.avatar);
				} else {
					Picasso.with(context).cancelRequest(imageHolder.avatar);
					imageHolder.avatar.setImageResource(R.mipmap.item_def_icon);
				}
				if (!TextUtils.isEmpty(i_nameText)) {
					imageHolder.nameText.setText(i_nameText);
				}
				if (!TextUtils.isEmpty(i_contentText)) {
					this.bindLinkText(imageHolder.contentLink, i_contentText);
				}
				if (!TextUtils.isEmpty(i_timeText)) {
					imageHolder.timeText.setText(i_timeText);
				}
			}
			// These reads come after the try block and are not guarded by its catch clauses.
			bindDeviceIcons(messages.get(position - 1).userBindDeviceString, imageHolder.deviceSldIcon, imageHolder.deviceHcyIcon, imageHolder.deviceHcwIcon);
			setFlagVisibility(AppUtils.parseInt(messages.get(position - 1).userType), imageHolder.copdTag);
			break;
		}
		// Same pattern as the image row: guarded reads, then binding in finally. Empty name,
		// content or time leave the recycled view's existing text in place.
		case MSG_TYPE_TEACHING: {
			int tReplayCount = 0;
			String tAvatarUrl = "";
			String tNameText = "";
			String tTimeText = "";
			String tContentText = "";
			try {
				tAvatarUrl = messages.get(position - 1).senderPic;
				tNameText = messages.get(position - 1).senderName;
				tContentText = messages.get(position - 1).simpleContent;
				tTimeText = messages.get(position - 1).createTime;
				tReplayCount = AppUtils.parseInt(messages.get(position - 1).newReplyCount);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} finally {
				//属性赋值操作
				if (tReplayCount > 0) {
					String redText = "";
					if (tReplayCount > 0 && tReplayCount < 100) {
						redText = "" + tReplayCount;
					} else {
						redText = "99+";
					}
					teachHolder.unreadText.setText(redText);
					teachHolder.unreadText.setVisibility(View.VISIBLE);
				} else {
					teachHolder.unreadText.setVisibility(View.GONE);
				}
							
				if (!TextUtils.isEmpty(tAvatarUrl)) {
					String avatarUrl = tAvatarUrl + "?imageView2/0/h/100/w/100/";
		            Picasso.with(context).load(avatarUrl).placeholder(R.mipmap.item_def_icon).into(teachHolder.avatar);
				} else {
					Picasso.with(context).cancelRequest(teachHolder.avatar);
					teachHolder.avatar.setImageResource(R.mipmap.item_def_icon);
				}
				if (!TextUtils.isEmpty(tNameText)) {
					teachHolder.nameText.setText(tNameText);
				}
				if (!TextUtils.isEmpty(tContentText)) {
					this.bindLinkText(teachHolder.contentLink, tContentText);
				}
				if (!TextUtils.isEmpty(tTimeText)) {
					teachHolder.timeText.setText(tTimeText);
				}
			}
			bindDeviceIcons(messages.get(position - 1).userBindDeviceString, teachHolder.deviceSldIcon, teachHolder.deviceHcyIcon, teachHolder.deviceHcwIcon);
			setFlagVisibility(AppUtils.parseInt(messages.get(position - 1).userType), teachHolder.copdTag);
			break;
		}
		// No try block here. Title and description are each set only when non-empty, otherwise the
		// view keeps its current text.
		case MSG_TYPE_NOTICE: {
			String notifyTitle = "";
			String notifyContentStr = "";
			
			notifyTitle = messages.get(position - 1).notifyTitle;
			notifyContentStr = messages.get(position - 1).notifyDescription;
			
			if (!TextUtils.isEmpty(notifyTitle)) {
				notifyHolder.titleText.setText(notifyTitle);
			}
			if (!TextUtils.isEmpty(notifyContentStr)) {
				notifyHolder.contentText.setText(notifyContentStr);
			}
			break;
		}
		// Unlike most other row kinds, every text field here, including the link view, is reset to
		// empty when its value is missing. A recycled row therefore never shows stale text.
		case MSG_TYPE_NORMAL: {
			int replyCount = 0;
			String avatarUrl = "";
			String nameText = "";
			String timeText = "";
			String contentText = "";
			try {
				nameText = messages.get(position - 1).senderName;
				avatarUrl = messages.get(position - 1).senderPic;
				contentText = messages.get(position - 1).simpleContent;
				timeText = messages.get(position - 1).createTime;
				replyCount = AppUtils.parseInt(messages.get(position - 1).newReplyCount);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			//属性赋值操作
			if (replyCount > 0) {
				String redText = "";
				if (replyCount > 0 && replyCount < 100) {
					redText = "" + replyCount;
				} else {
					redText = "99+";
				}
				textholder.unreadText.setText(redText);
				textholder.unreadText.setVisibility(View.VISIBLE);
			} else {
				textholder.unreadText.setVisibility(View.GONE);
			}
						
			if (!TextUtils.isEmpty(avatarUrl)) {
				String imageUrl = avatarUrl + "?imageView2/0/h/100/w/100/";
	            Picasso.with(context).load(imageUrl).placeholder(R.mipmap.item_def_icon).into(textholder.avatar);
			} else {
				Picasso.with(context).cancelRequest(textholder.avatar);
				textholder.avatar.setImageResource(R.mipmap.item_def_icon);
			}
			if (!TextUtils.isEmpty(nameText)) {
				textholder.nameText.setText(nameText);
			} else {
				textholder.nameText.setText("");
			}
			if (!TextUtils.isEmpty(contentText)) {
				this.bindLinkText(textholder.contentLink, contentText);
			} else {
				textholder.contentLink.setText("");
			}
			if (!TextUtils.isEmpty(timeText)) {
				textholder.timeText.setText(timeText);
			} else {
				textholder.timeText.setText("");
			}
			bindDeviceIcons(messages.get(position - 1).userBindDeviceString, textholder.deviceSldIcon, textholder.deviceHcyIcon, textholder.deviceHcwIcon);
			setFlagVisibility(AppUtils.parseInt(messages.get(position - 1).userType), textholder.copdTag);
			break;
		}	
		case MSG_TYPE_FEE: {
			int feeReplayCount = 0;
			String feeAvatarUrl = "";
			String feeNameText = "";
			String feeTimeText = "";
			String feeContentText = "";
			// overTime is parsed before the guarded reads, so an exception here is not caught by
			// them.
			int overTime = AppUtils.parseInt(messages.get(position - 1).overTime);
			try {
				feeAvatarUrl = messages.get(position - 1).senderPic;
				feeNameText = messages.get(position - 1).senderName;
				feeContentText = messages.get(position - 1).simpleContent;
				feeTimeText = messages.get(position - 1).createTime;
				feeReplayCount = AppUtils.parseInt(messages.get(position - 1).newReplyCount);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			//属性赋值操作
			if (feeReplayCount > 0) {
				String redText = "";
				if (feeReplayCount > 0 && feeReplayCount < 100) {
					redText = "" + feeReplayCount;
				} else {
					redText = "99+";
				}
				feeHolder.unreadText.setText(redText);
				feeHolder.unreadText.setVisibility(View.VISIBLE);
			} else {
				feeHolder.unreadText.setVisibility(View.GONE);
			}
						
			if (!TextUtils.isEmpty(feeAvatarUrl)) {
				String avatarUrl = feeAvatarUrl + "?imageView2/0/h/100/w/100/";
	            Picasso.with(context).load(avatarUrl).placeholder(R.mipmap.item_def_icon).into(feeHolder.avatar);
			} else {
				Picasso.with(context).cancelRequest(feeHolder.avatar);
				feeHolder.avatar.setImageResource(R.mipmap.item_def_icon);
			}
			// Empty name, content or time leave the recycled view's existing text. Fee rows have
			// no copdTag, so setFlagVisibility is not called for them.
			if (!TextUtils.isEmpty(feeNameText)) {
				feeHolder.nameText.setText(feeNameText);
			}
			if (!TextUtils.isEmpty(feeContentText)) {
				this.bindLinkText(feeHolder.contentText, feeContentText);
			}
			if (!TextUtils.isEmpty(feeTimeText)) {
				feeHolder.timeText.setText(feeTimeText);
			}
			bindDeviceIcons(messages.get(position - 1).userBindDeviceString, feeHolder.deviceSldIcon, feeHolder.deviceHcyIcon, feeHolder.deviceHcwIcon);
			
			// The tag is shown only when overTime parses to 1; any other value hides it.
			if (overTime == 1) {
				feeHolder.overTimeTag.setVisibility(View.VISIBLE);
			} else {
				feeHolder.overTimeTag.setVisibility(View.GONE);
			}
			break;
		}
		
		default:
			break;
		}
       // The same view object is returned whether it was inflated or reused. The ListView keeps it
       // in the bin for its type for later reuse.
       return convertView;
	}
	
	/**
	 * The holder classes cache child views found once at inflate time. Each is stored as its row's
	 * tag and read back on reuse.
	 */
	class TopViewHolder {
		public TextView numText;
		public RelativeLayout newPatientLayout;
		public RelativeLayout notifyLayout;
		public ImageView notifyDot;
		public TextView notifyContentText;
	}
	
	class ThankViewHolder {
		public TextView unreadText;
		public CircleImageView avatar;
		public TextView contentText;
		public ImageView thankImage;
	}
	
	/**
	 * Base fields shared by the message rows. Each subclass declares its own unreadText instead of
	 * inheriting one.
	 */
	class MessageViewHolder {
		public CircleImageView avatar;
		public TextView nameText;
		public TextView timeText;
		public ImageView deviceSldIcon;
		public ImageView deviceHcyIcon;
		public ImageView deviceHcwIcon;
	}
	
	class TextViewHolder extends MessageViewHolder {
		public TextView unreadText;
		public AutoLinkTextView contentLink;
		public TextView copdTag;
	}
	
	class ConsultFeeViewHolder extends MessageViewHolder {
		public TextView unreadText;
		public AutoLinkTextView contentText;
		public TextView overTimeTag;
	}
	
	class VideoViewHolder extends MessageViewHolder {
		/**
		 * Private fields of these nested classes are still reachable from getView, since Java lets
		 * the enclosing class access its nested classes' private members.
		 */
		private TextView unreadText;
		public AutoLinkTextView contentLink;
		public TextView copdTag;
	}
	
	class ImageViewHolder extends MessageViewHolder {
		private TextView unreadText;
		public AutoLinkTextView contentLink;
		public TextView copdTag;
	}
	
	class TeachViewHolder extends MessageViewHolder {
		private TextView unreadText;
		public AutoLinkTextView contentLink;
		public TextView copdTag;
	}
	
	class NotifyViewHolder {
		public TextView titleText;
		public TextView contentText;
	}
	
	/**
	 * rankLayout is looked up at inflate time but never bound in getView. Score and label go to
	 * scoreText and tipsText through bindScore.
	 */
	class ActViewHolder extends MessageViewHolder {
		public TextView unreadText;
		public RelativeLayout rankLayout;
		public TextView scoreText;
		public TextView tipsText;
		public TextView copdTag;
		public ImageView catIcon;
	}
	
	/**
	 * Callbacks for the two clickable areas of the header row. They are called from the views'
	 * click handlers only when a listener was supplied.
	 */
	public interface OnMessageActionListener {
		public void onNewPatientClick();
		public void onNotifyClick();
	}
}

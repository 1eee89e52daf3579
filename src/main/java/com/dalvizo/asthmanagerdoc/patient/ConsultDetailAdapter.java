/*
 * Feeds a ListView that shows one consultation: row 0 renders the opening post, and each later row
 * renders one reply from the record's reply list. setData stores the record and triggers a
 * refresh. getCount, getItemViewType and getView then read the shared data and dataList fields, so
 * row p above 0 always reads dataList entry p - 1. getItemViewType maps the post's contentType, or
 * a reply's type fields, to one of nine view types. getView then inflates or reuses a matching
 * holder, and a second switch fills it through the private bind helpers. Avatar, thank and
 * score-panel clicks go to the OnItemActionListener given to the constructor, while links, videos
 * and articles open activities directly.
 */
package com.dalvizo.asthmanagerdoc.patient;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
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
import com.dalvizo.asthmanagerdoc.data.HistoryAskDetailsData;
import com.dalvizo.asthmanagerdoc.data.HistoryAskDetailsListData;
import com.dalvizo.asthmanagerdoc.ui.OtherWebContentActivity;
import com.dalvizo.asthmanagerdoc.ui.VideoPlayActivity;
import com.dalvizo.asthmanagerdoc.ui.VideoPreviewActivity;
import com.dalvizo.asthmanagerdoc.ui.WikiWebActivity;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.ImageGridHelper;
import com.dalvizo.asthmanagerdoc.util.callback.SelectableText;
import com.dalvizo.asthmanagerdoc.util.callback.TextConsumer;
import com.dalvizo.asthmanagerdoc.view.AudioPlayView;
import com.dalvizo.asthmanagerdoc.view.CircleImageView;
import com.dalvizo.asthmanagerdoc.view.ImageItem;
import com.dalvizo.asthmanagerdoc.view.NineGridlayout;
import com.dalvizo.asthmanagerdoc.view.autolinkview.AutoLinkClickListener;
import com.dalvizo.asthmanagerdoc.view.autolinkview.AutoLinkMode;
import com.dalvizo.asthmanagerdoc.view.autolinkview.AutoLinkTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are recycled through the holder stored as each view's tag, so every bind writes over views
 * that may still show an earlier row's values.
 */
public class ConsultDetailAdapter extends BaseAdapter {

    /**
     * Used for Picasso loads, colour lookups and starting the web, video and article activities
     * from click listeners.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Loaded once in the constructor from an asset font and applied to the score and tips text of
     * each newly inflated ACT header.
     */
    private Typeface typeface;
    /**
     * Replies under the post, taken from data.dataList in setData; the entry at index i is shown
     * at list position i + 1.
     */
    private ArrayList<HistoryAskDetailsListData> dataList;
    /**
     * Receives avatar, thank and score-panel clicks; every call site checks it for null first, so
     * a null listener only drops those events.
     */
    private OnItemActionListener listener;
    /**
     * Last value computed by getCount; it is rewritten on every call rather than kept in step with
     * setData.
     */
    private int itemCount = 0;
    /**
     * Decides the branches that depend on the kind of user: 2 switches the score panel to the CAT
     * bands and changes the tips and caption texts and the tag visibility. The constructor
     * replaces the default of 1.
     */
    private int userType = 1;
    private boolean enabled = true;

    /**
     * The consultation being shown; null gives an empty list. Click listeners read this field when
     * tapped, so they see the record set most recently rather than the one present at bind time.
     */
    private HistoryAskDetailsData data;

    /**
     * The font asset is read here once per adapter, not once per row.
     */
    public ConsultDetailAdapter(Context context, int userType, OnItemActionListener listener) {
        this.context = context;
        this.userType = userType;
        inflater = LayoutInflater.from(context);
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/text_otf.otf");
        this.listener = listener;
    }

    /**
     * Shows the tag only when the viewer's userType is 2 and the sender's type is 1; userType 2
     * with senderType 3, or userType 1 with senderType 1, hides it. The null check matters for the
     * audio header, whose holder never looks up a tag view.
     */
    private void setTagVisibility(int userType, int senderType, TextView view){
        if(view == null){
            return;
        }
        if(userType == 2 && senderType == 1){
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any listener a recycled comment icon had; the new one returns at once when no
     * record is set.
     */
    private void bindCommentClick(ImageView view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data == null){
                    return;
                }
            }
        });

    }

    /**
     * Picks the caption, score text and background band for the score panel. With userType 2 the
     * value is read on the CAT bands (up to 10, 11 to 20, 21 to 30, above 30), and no click
     * listener is attached in that branch. Otherwise type selects the test and its bands, and the
     * panel becomes clickable.
     */
    private void bindActScore(RelativeLayout layout, TextView tips, TextView score, int value, final int type, final String output, int userType){
        if(userType == 2){
            tips.setText(R.string.copd_cat_text);
            score.setText(""+String.valueOf(value));
            if(value <= 10){
                layout.setBackgroundResource(R.drawable.copd_cat_s_bg);
            }else if (value > 10 && value <=20){
                layout.setBackgroundResource(R.drawable.copd_cat_m_bg);
            }else if (value > 20 && value <= 30){
                layout.setBackgroundResource(R.drawable.copd_cat_x_bg);
            }else if(value > 30){
                layout.setBackgroundResource(R.drawable.copd_cat_xl_bg);
            }
        }else{
            // Type 1 bands are under 20, 20 to 24, and 25 and up, so a score of 22 gets the
            // partial background.
            if(type == 1){
                tips.setText(R.string.act_test_text);
                score.setText(""+value);
                if(value < 20){
                    layout.setBackgroundResource(R.drawable.patient_details_act_score_complete_no);
                }else if(value >= 20 && value <= 24){
                    layout.setBackgroundResource(R.drawable.patient_details_act_score_complete_part);
                }else{
                    layout.setBackgroundResource(R.drawable.patient_details_act_score_complete);
                }
            }else if(type == 2){
                // Type 2 shifts the bands to 19 or less, 20 to 22, and 23 and up, so 22 is partial
                // here while 23 is complete.
                tips.setText(R.string.cact_test_text);
                score.setText(""+value);
                if(value <= 19){
                    layout.setBackgroundResource(R.drawable.patient_details_act_score_complete_no);
                }else if(value > 19 && value <= 22){
                    layout.setBackgroundResource(R.drawable.patient_details_act_score_complete_part);
                }else{
                    layout.setBackgroundResource(R.drawable.patient_details_act_score_complete);
                }
            }else if(type == 3){
                // Type 3 has only two bands split at 80: 79 shows the incomplete background and 80
                // the complete one.
                tips.setText(R.string.track_text);
                score.setText(""+value);
                if(value < 80){
                    layout.setBackgroundResource(R.drawable.patient_details_act_score_complete_no);
                }else{
                    layout.setBackgroundResource(R.drawable.patient_details_act_score_complete);
                }
            }else {
                // Any other type, including 0, shows a question mark instead of the number, on its
                // own background.
                tips.setText(R.string.act_test_text);
                score.setText("？");
                layout.setBackgroundResource(R.drawable.patient_details_act_out_background);
            }
            // The panel forwards output and type unchanged to onDetailClick; getView passes the
            // record's stepValue and actType as these two.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onDetailClick(output, type);
                    }
                }
            });
        }
    }

    /**
     * The avatar click reports the list position itself, so a reply at position 3 reports 3, not
     * the dataList index 2 that onThankClick receives.
     */
    private void bindSenderClick(CircleImageView avatar, TextView nickname, int position){
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onAvatarClick(position, data);
                }
            }
        });
        nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Fills a reply row's header from dataList entry position - 1, so position must be at least 1;
     * row 0 is the post and uses bindMainContent instead.
     */
    private void bindReplyHeader(CircleImageView avatar, TextView nickname, TextView time, View line, int position){
        // Times arrive as year-month-day hour:minute:second text and are shown as month, day and
        // hour:minute.
        String createTime = AppUtils.reformatDate("yyyy-MM-dd HH:mm:ss", "M月d日 HH:mm", dataList.get(position - 1).createTime);
        String sendName = dataList.get(position - 1).senderName;
        String sendPic = dataList.get(position - 1).senderPic;
        if(!TextUtils.isEmpty(sendPic)){
            // The suffix is added only to a non-empty picture URL. An empty one shows the
            // placeholder avatar.
            sendPic = sendPic+"?imageView2/0/h/100/w/100/";
            Picasso.with(context).load(sendPic).placeholder(R.mipmap.login_account_icon).into(avatar);
        }else{
            // Cancelling stops a load started for an earlier row that reused this avatar view from
            // replacing the placeholder when it finishes.
            Picasso.with(context).cancelRequest(avatar);
            avatar.setImageResource(R.mipmap.login_account_icon);
        }
        // An empty name is written as empty text, so a reused row never keeps the previous
        // sender's name.
        if(!TextUtils.isEmpty(sendName)){
            nickname.setText(sendName);
        }else{
            nickname.setText("");
        }
        if(!TextUtils.isEmpty(createTime)){
            time.setText(createTime);
        }
        // The divider under the last row is hidden. With 3 replies getCount is 4, so position 3
        // hides its line and positions 1 and 2 show theirs. INVISIBLE keeps the space the line
        // takes, so row heights stay the same.
        if(getCount() - 1 == position){
            line.setVisibility(View.INVISIBLE);
        }else{
            line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the post header from the record. Callers pass null for contentView when their layout
     * has no text body, which skips the link and selection setup. An empty picture, name or time
     * leaves that view as it was.
     */
    private void bindMainContent(CircleImageView avatar, TextView nickname, TextView time, AutoLinkTextView contentView){
        String sendPic = data.senderPic;
        String sendName = data.senderName;
        String content = data.content;
        String createTime = AppUtils.reformatDate("yyyy-MM-dd HH:mm:ss", "M月d日 HH:mm", data.createTime);
        if(!TextUtils.isEmpty(sendPic)){
            sendPic = sendPic+"?imageView2/0/h/100/w/100/";
            Picasso.with(context).load(sendPic).placeholder(R.mipmap.login_account_icon).into(avatar);
        }
        if(!TextUtils.isEmpty(sendName)){
            nickname.setText(sendName);
        }
        if(!TextUtils.isEmpty(createTime)){
            time.setText(createTime);
        }

        // Links are styled and made clickable only when there is text and a view to hold it.
        if(!TextUtils.isEmpty(content) && contentView != null){
            contentView.setUrlModeColor(ContextCompat.getColor(context, R.color.other_web_url_text_color));
            // Modes are cleared before URL mode is added, so each bind starts from URL detection
            // alone.
            contentView.clearAutoLinkModes();
            contentView.addAutoLinkMode(AutoLinkMode.MODE_URL);
            contentView.setAutoLinkText(content);
            // A tapped link opens the in-app web activity with the matched text as its address.
            contentView.setAutoLinkOnClickListener(new AutoLinkClickListener() {
                @Override
                public void onAutoLinkClick(AutoLinkMode autoLinkMode, String s) {
                    OtherWebContentActivity.start(context, s);
                }
            });
            // Selection is attached after the link text is in place, so it works on the final
            // text.
            setupCopyableText(contentView);
        }


    }

    // 为文本添加选择功能
    private void setupCopyableText(final AutoLinkTextView view) {
        // A new selection helper is built on each call, so rebinding a recycled text view builds
        // another one for the same view.
        if(view != null){
            final SelectableText selectableText = new SelectableText.SelectableTextBuilder(view)
                    .setSelectedColor(ContextCompat.getColor(context, R.color.copy_select_text_color))
                    .setCursorHandleSize(20.0F)
                    .setAutoSelect(false)
                    .setCursorHandleColor(ContextCompat.getColor(context, R.color.copy_select_color))
                    .build();
            // 这个Callback将返回已选择的String
            selectableText.setSelectListener(new TextConsumer() {
                @Override
                public void accept(CharSequence charSequence) {
                }
            });

            //当我们选中view上的某个字符时，需要使用这个触摸事件去通知我们的selectableText
            view.setAutoLinkonTouch(new AutoLinkTextView.TouchListener() {
                @Override
                public void onTouch(int x, int y) {
                    selectableText.setTouchX(x);
                    selectableText.setTouchY(y);
                }
            });
        }
    }

    /**
     * Passing null empties the list through getCount but keeps the old dataList. A non-null record
     * needs a non-null dataList, because getCount reads its size.
     */
    public void setData(HistoryAskDetailsData data) {
        this.data = data;
        if (this.data != null) {
            dataList = this.data.dataList;
        }
        // The list then calls getCount and getView again, so callers need no separate refresh
        // step.
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Nine types, 0 to 8, cover every value getItemViewType returns. The list keeps a separate
        // pool of recycled views per type, which is what lets getView cast a reused view's tag
        // without checking it.
        return 9;
    }

    @Override
    public int getCount() {
        // One row for the post plus one per reply: 3 replies give 4 rows, no replies give 1, and
        // no record gives 0.
        if (data == null){
            itemCount = 0;
        }else {
            itemCount = dataList.size() > 0 ? dataList.size() + 1 : 1;
        }
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than a record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        if (position == 0) {
            // The post's contentType maps as follows: 3 gives the video layout (3), 4 the audio
            // layout (2), 7 and 8 share the sent-task layout (4), 6 and 9 share the article layout
            // (5), and 10 gives the score layout (6). Any other value gives the image-text layout
            // (1).
            type = AppUtils.parseInt(data.contentType);
            switch (type){
                case 3:
                    type = 3; //video
                    break;
                case 4:
                    type = 2; //audio
                    break;

                case 6:
                    type = 5; //article
                    break;
                case 7:
                    type = 4; //发送视频
                    break;
                case 8:
                    type = 4; //ask test--ACT
                    break;
                case 9:
                    type = 5; //wiki article
                    break;

                case 10:
                    type = 6; //ACT
                    break;
                default:
                    type = 1; //image text consult
                    break;
            }
        } else {
            // An audio reply (replyContentType 4) wins over a thank, so a reply with type 4 and
            // thankType 2 still gets view type 7. Otherwise a thankType above 0 gives 8, and
            // everything else gives the text row 0.
            int datumType= AppUtils.parseInt(dataList.get(position - 1).replyContentType);
            if(datumType == 4){
                type = 7; //audio
            }else if(AppUtils.parseInt(dataList.get(position - 1).thankType) > 0){
                type = 8;
            }else{
                type = 0;
            }
        }
        return type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The view type is computed once and drives both switches, so the holder class chosen
        // below always matches the fields the binding switch reads.
        int type = getItemViewType(position);
        final HeaderHolder headerHolder;
        final AudioHeaderHolder audioHeaderHolder;
        final VideoHeaderHolder videoHolder;
        final SendVideoHolder sendVideoHolder;
        final SendArticleHolder articleHolder;
        final ActHolder actHolder;
        final CommentHolder commentHolder;

        final AudioCommentHolder audioCommentHolder;
        final ThankHolder thankHolder;
        // Each case assigns all nine holder locals, null for the unused ones, because the binding
        // switch reads them and Java requires a local to be definitely assigned before it is read.
        if (convertView == null) {
            switch (type){
                case 1:

                    // Inflating with a null parent ignores the layout parameters on the XML root.
                    convertView = inflater.inflate(R.layout.consult_detail_header, null);
                    headerHolder = new HeaderHolder();
                    // Storing the holder as the tag lets a later reuse of this view skip every
                    // lookup below.
                    convertView.setTag(headerHolder);

                    //main content
                    headerHolder.avatar = (CircleImageView) convertView.findViewById(R.id.consult_detail_avatar);
                    headerHolder.nickname = (TextView) convertView.findViewById(R.id.consult_detail_nickname);
                    headerHolder.time = (TextView) convertView.findViewById(R.id.consult_detail_time);
                    headerHolder.content = (AutoLinkTextView) convertView.findViewById(R.id.consult_detail_content);
                    headerHolder.imageGrid = (NineGridlayout) convertView.findViewById(R.id.consult_detail_nineGrid);
                    headerHolder.commentImage = (ImageView) convertView.findViewById(R.id.consult_detail_comment_img);
                    headerHolder.copdTag = (TextView) convertView.findViewById(R.id.consult_detail_copd_tag);

                    audioHeaderHolder = null;
                    videoHolder = null;
                    audioCommentHolder = null;
                    commentHolder = null;
                    sendVideoHolder = null;
                    articleHolder = null;
                    actHolder = null;
                    thankHolder = null;
                    break;
                case 2:
                    // This holder looks up no tag view, so its copdTag stays null and
                    // setTagVisibility returns early for it.
                    convertView = inflater.inflate(R.layout.consult_detail_audio_header, null);
                    audioHeaderHolder = new AudioHeaderHolder();
                    convertView.setTag(audioHeaderHolder);

                    //main content
                    audioHeaderHolder.avatar = (CircleImageView) convertView.findViewById(R.id.consult_audio_detail_avatar);
                    audioHeaderHolder.nickname = (TextView) convertView.findViewById(R.id.consult_audio_detail_nickname);
                    audioHeaderHolder.time = (TextView) convertView.findViewById(R.id.consult_audio_detail_time);
                    audioHeaderHolder.audioPlayer = (AudioPlayView) convertView.findViewById(R.id.consult_audio_play);
                    audioHeaderHolder.commentImage = (ImageView) convertView.findViewById(R.id.consult_audio_detail_comment_img);

                    headerHolder = null;
                    videoHolder = null;
                    audioCommentHolder = null;
                    commentHolder = null;
                    sendVideoHolder = null;
                    articleHolder = null;
                    actHolder = null;
                    thankHolder = null;

                    break;
                case 3:
                    convertView = inflater.inflate(R.layout.consult_detail_video_header, null);
                    videoHolder = new VideoHeaderHolder();
                    convertView.setTag(videoHolder);

                    //main content
                    videoHolder.avatar = (CircleImageView) convertView.findViewById(R.id.consult_video_detail_avatar);
                    videoHolder.nickname = (TextView) convertView.findViewById(R.id.consult_video_detail_nickname);
                    videoHolder.time = (TextView) convertView.findViewById(R.id.consult_video_detail_time);
                    videoHolder.content = (AutoLinkTextView) convertView.findViewById(R.id.consult_video_detail_content);
                    videoHolder.image = (ImageView) convertView.findViewById(R.id.consult_video_img);
                    videoHolder.commentImage = (ImageView) convertView.findViewById(R.id.consult_video_detail_comment_img);
                    videoHolder.copdTag = (TextView) convertView.findViewById(R.id.consult_video_detail_copd_tag);

                    headerHolder = null;
                    audioHeaderHolder = null;
                    audioCommentHolder = null;
                    commentHolder = null;
                    sendVideoHolder = null;
                    articleHolder = null;
                    actHolder = null;
                    thankHolder = null;
                    break;
                case 4:
                    //发送的视频
                    convertView = inflater.inflate(R.layout.consult_detail_send_video_header, null);
                    sendVideoHolder = new SendVideoHolder();
                    convertView.setTag(sendVideoHolder);

                    sendVideoHolder.avatar = (CircleImageView) convertView.findViewById(R.id.consult_send_video_detail_avatar);
                    sendVideoHolder.nickname = (TextView) convertView.findViewById(R.id.consult_send_video_detail_nickname);
                    sendVideoHolder.time = (TextView) convertView.findViewById(R.id.consult_send_video_detail_time);
                    sendVideoHolder.content = (AutoLinkTextView) convertView.findViewById(R.id.consult_send_video_detail_content);
                    sendVideoHolder.status = (TextView) convertView.findViewById(R.id.consult_send_video_status);
                    sendVideoHolder.tips = (TextView) convertView.findViewById(R.id.consult_send_video_tips);
                    sendVideoHolder.image = (ImageView) convertView.findViewById(R.id.consult_send_video_img);
                    sendVideoHolder.commentImage = (ImageView) convertView.findViewById(R.id.consult_send_video_detail_comment_img);
                    sendVideoHolder.copdTag = (TextView) convertView.findViewById(R.id.consult_send_video_detail_copd_tag);

                    headerHolder = null;
                    audioHeaderHolder = null;
                    videoHolder = null;
                    audioCommentHolder = null;
                    commentHolder = null;
                    articleHolder = null;
                    actHolder = null;
                    thankHolder = null;
                    break;
                case 5:
                    convertView = inflater.inflate(R.layout.consult_detail_send_article_header, null);
                    articleHolder = new SendArticleHolder();
                    convertView.setTag(articleHolder);

                    articleHolder.avatar = (CircleImageView) convertView.findViewById(R.id.consult_send_article_detail_avatar);
                    articleHolder.nickname = (TextView) convertView.findViewById(R.id.consult_send_article_detail_nickname);
                    articleHolder.time = (TextView) convertView.findViewById(R.id.consult_send_article_detail_time);
                    articleHolder.content = (AutoLinkTextView) convertView.findViewById(R.id.consult_send_article_detail_content);
                    articleHolder.title = (TextView) convertView.findViewById(R.id.consult_send_article_title);
                    articleHolder.desc = (TextView) convertView.findViewById(R.id.consult_send_article_desc);
                    articleHolder.image = (ImageView) convertView.findViewById(R.id.consult_send_article_img);
                    articleHolder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.consult_send_article_detail_img_rl);
                    articleHolder.commentImage = (ImageView) convertView.findViewById(R.id.consult_send_article_detail_comment_img);
                    articleHolder.copdTag = (TextView) convertView.findViewById(R.id.consult_send_article_detail_copd_tag);

                    headerHolder = null;
                    audioHeaderHolder = null;
                    videoHolder = null;
                    audioCommentHolder = null;
                    commentHolder = null;
                    sendVideoHolder = null;
                    actHolder = null;
                    thankHolder = null;
                    break;
                case 6:
                    //ACT
                    convertView = inflater.inflate(R.layout.consult_detail_act_header, null);
                    actHolder = new ActHolder();
                    convertView.setTag(actHolder);

                    actHolder.avatar = (CircleImageView) convertView.findViewById(R.id.consult_act_detail_avatar);
                    actHolder.nickname = (TextView) convertView.findViewById(R.id.consult_act_detail_nickname);
                    actHolder.time = (TextView) convertView.findViewById(R.id.consult_act_detail_time);
                    actHolder.imageLayout = (RelativeLayout) convertView.findViewById(R.id.consult_act_detail_img_rl);
                    actHolder.score = (TextView) convertView.findViewById(R.id.consult_act_score);
                    actHolder.tips = (TextView) convertView.findViewById(R.id.consult_act_tips);
                    actHolder.commentImage = (ImageView) convertView.findViewById(R.id.consult_act_detail_comment_img);
                    // The asset font is applied only at inflation; reused ACT views keep it
                    // without setting it again.
                    actHolder.score.setTypeface(typeface);
                    actHolder.tips.setTypeface(typeface);
                    actHolder.copdTag = (TextView) convertView.findViewById(R.id.consult_act_detail_copd_tag);
                    actHolder.content = (TextView) convertView.findViewById(R.id.consult_act_detail_content);

                    headerHolder = null;
                    audioHeaderHolder = null;
                    videoHolder = null;
                    audioCommentHolder = null;
                    commentHolder = null;
                    sendVideoHolder = null;
                    articleHolder = null;
                    thankHolder = null;
                    break;

                case 7:
                    // audio comment
                    convertView = inflater.inflate(R.layout.consult_detail_comment_audio_item, null);
                    audioCommentHolder = new AudioCommentHolder();
                    convertView.setTag(audioCommentHolder);

                    audioCommentHolder.avatar = (CircleImageView) convertView.findViewById(R.id.consult_comment_audio_iv);
                    audioCommentHolder.nickname = (TextView) convertView.findViewById(R.id.consult_comment_audio_nickname);
                    audioCommentHolder.audioPlayer = (AudioPlayView) convertView.findViewById(R.id.consult_comment_audio_play);
                    audioCommentHolder.time = (TextView) convertView.findViewById(R.id.consult_comment_audio_time);
                    // The divider is kept as a plain View because it is only shown or hidden.
                    audioCommentHolder.line = convertView.findViewById(R.id.consult_comment_audio_line);

                    headerHolder = null;
                    audioHeaderHolder = null;
                    videoHolder = null;
                    commentHolder = null;
                    sendVideoHolder = null;
                    articleHolder = null;
                    actHolder = null;
                    thankHolder = null;
                    break;

                case 8:
                    //thank comment
                    convertView = inflater.inflate(R.layout.consult_detail_comment_thank_item, null);
                    thankHolder = new ThankHolder();
                    convertView.setTag(thankHolder);

                    thankHolder.time = (TextView) convertView.findViewById(R.id.consult_comment_thank_time);
                    thankHolder.avatar = (CircleImageView) convertView.findViewById(R.id.consult_comment_thank_head_chat_iv);
                    thankHolder.nickname = (TextView) convertView.findViewById(R.id.consult_comment_thank_nickname);
                    thankHolder.content = (TextView) convertView.findViewById(R.id.consult_comment_thank_content);
                    thankHolder.thankImage = (ImageView) convertView.findViewById(R.id.consult_comment_thank_iv);
                    thankHolder.line = convertView.findViewById(R.id.consult_comment_thank_line);

                    headerHolder = null;
                    audioHeaderHolder = null;
                    videoHolder = null;
                    audioCommentHolder = null;
                    commentHolder = null;
                    sendVideoHolder = null;
                    articleHolder = null;
                    actHolder = null;
                    break;
                default:
                    // The default case covers view type 0, the plain text reply.
                    convertView = inflater.inflate(R.layout.consult_detail_comment_item, null);
                    commentHolder = new CommentHolder();
                    convertView.setTag(commentHolder);

                    commentHolder.avatar = (CircleImageView) convertView.findViewById(R.id.consult_comment_head_chat_iv);
                    commentHolder.content = (AutoLinkTextView) convertView.findViewById(R.id.consult_comment_content_ll);
                    commentHolder.nickname = (TextView) convertView.findViewById(R.id.consult_comment_nickname);
                    commentHolder.time = (TextView) convertView.findViewById(R.id.consult_comment_time);
                    commentHolder.line = convertView.findViewById(R.id.consult_comment_line);

                    audioCommentHolder = null;
                    headerHolder = null;
                    audioHeaderHolder = null;
                    videoHolder = null;
                    sendVideoHolder = null;
                    articleHolder = null;
                    actHolder = null;
                    thankHolder = null;
                    break;
            }

        } else {
            // A reused view always comes from its own view type's pool, so its tag is the holder
            // class that was created for that type.
            switch (type){
                case 1:
                    //ConsultDetailHeader
                    headerHolder = (HeaderHolder) convertView.getTag();
                    audioHeaderHolder = null;
                    videoHolder = null;
                    audioCommentHolder = null;
                    commentHolder = null;
                    sendVideoHolder = null;
                    articleHolder = null;
                    actHolder = null;
                    thankHolder = null;
                    break;
                case 2:
                    audioHeaderHolder = (AudioHeaderHolder) convertView.getTag();
                    headerHolder = null;
                    videoHolder = null;
                    audioCommentHolder = null;
                    commentHolder = null;
                    sendVideoHolder = null;
                    articleHolder = null;
                    actHolder = null;
                    thankHolder = null;
                    break;
                case 3:
                    videoHolder = (VideoHeaderHolder) convertView.getTag();
                    audioCommentHolder = null;
                    audioHeaderHolder = null;
                    headerHolder = null;
                    commentHolder = null;
                    sendVideoHolder = null;
                    articleHolder = null;
                    actHolder = null;
                    thankHolder = null;
                    break;
                case 4:
                    sendVideoHolder = (SendVideoHolder) convertView.getTag();
                    headerHolder = null;
                    audioHeaderHolder = null;
                    videoHolder = null;
                    audioCommentHolder = null;
                    commentHolder = null;
                    articleHolder = null;
                    actHolder =null;
                    thankHolder = null;
                    break;

                case 5:
                    //发送文章
                    articleHolder = (SendArticleHolder) convertView.getTag();
                    headerHolder = null;
                    audioHeaderHolder = null;
                    videoHolder = null;
                    audioCommentHolder = null;
                    commentHolder = null;
                    sendVideoHolder = null;
                    actHolder =null;
                    thankHolder = null;
                    break;
                case 6:
                    //ACT
                    actHolder = (ActHolder) convertView.getTag();
                    headerHolder = null;
                    audioHeaderHolder = null;
                    videoHolder = null;
                    audioCommentHolder = null;
                    commentHolder = null;
                    sendVideoHolder = null;
                    articleHolder = null;
                    thankHolder = null;
                    break;


                case 7:
                    audioCommentHolder = (AudioCommentHolder) convertView.getTag();
                    headerHolder = null;
                    audioHeaderHolder = null;
                    commentHolder = null;
                    sendVideoHolder = null;
                    articleHolder = null;
                    actHolder = null;
                    thankHolder = null;
                    videoHolder = null;
                    break;

                case 8:
                    thankHolder = (ThankHolder) convertView.getTag();
                    headerHolder = null;
                    audioHeaderHolder = null;
                    videoHolder = null;
                    audioCommentHolder = null;
                    commentHolder = null;
                    sendVideoHolder = null;
                    articleHolder = null;
                    actHolder = null;
                    break;
                default:
                    commentHolder = (CommentHolder) convertView.getTag();
                    headerHolder = null;
                    audioHeaderHolder = null;
                    videoHolder = null;
                    audioCommentHolder = null;
                    sendVideoHolder = null;
                    articleHolder = null;
                    actHolder =null;
                    thankHolder = null;
                    break;
            }
        }

        //赋值操作
        switch (type){
            case 1:

                // For an image-text post, bind the header first, then the parsed image list.
                bindMainContent(headerHolder.avatar, headerHolder.nickname, headerHolder.time, headerHolder.content);

                List<ImageItem> infos = AppUtils.parseImageList(data.imgUrls);
                // The grid is shown only when the parsed list is non-empty and hidden otherwise,
                // so a reused header never keeps an earlier grid.
                if (infos.size() > 0) {
                    headerHolder.imageGrid.setVisibility(View.VISIBLE);
                    ImageGridHelper.bindImages(context, headerHolder.imageGrid, infos);
                } else {
                    headerHolder.imageGrid.setVisibility(View.GONE);
                }

                bindCommentClick(headerHolder.commentImage);
                bindSenderClick(headerHolder.avatar, headerHolder.nickname, position);
                setTagVisibility(userType, AppUtils.parseInt(data.senderType), headerHolder.copdTag);
                break;
            case 2:
                // The audio header loads the post's audio with its parsed length, then binds the
                // header with no text body.
                audioHeaderHolder.audioPlayer.loadAudio(data.audioUrl, AppUtils.parseInt(data.audioLength));
                bindMainContent(audioHeaderHolder.avatar, audioHeaderHolder.nickname, audioHeaderHolder.time, null);
                bindSenderClick(audioHeaderHolder.avatar, audioHeaderHolder.nickname, position);
                bindCommentClick(audioHeaderHolder.commentImage);
                setTagVisibility(userType, AppUtils.parseInt(data.senderType), audioHeaderHolder.copdTag);
                break;
            case 3:

                bindMainContent(videoHolder.avatar, videoHolder.nickname, videoHolder.time, videoHolder.content);

                String videoPic = data.videoPic;
                // A missing preview URL leaves the image as it was.
                if(!TextUtils.isEmpty(videoPic)){
                    Picasso.with(context).load(videoPic).placeholder(R.color.invalidate_color).into(videoHolder.image);
                }
                // The listener reads the video URL and preview from data when tapped, not when
                // bound.
                videoHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String videoUrl = data.videoUrl;
                        String picUrl = data.videoPic;
                        VideoPlayActivity.start(context, videoUrl, picUrl);
                    }
                });

                bindCommentClick(videoHolder.commentImage);
                bindSenderClick(videoHolder.avatar, videoHolder.nickname, position);
                setTagVisibility(userType, AppUtils.parseInt(data.senderType), videoHolder.copdTag);

                break;
            case 4:
                //有关发视频的text
                bindMainContent(sendVideoHolder.avatar, sendVideoHolder.nickname, sendVideoHolder.time, sendVideoHolder.content);
                // An isComplete of 1 marks the task done; any other value shows the unfinished
                // text and colour.
                int sendStatus = AppUtils.parseInt(data.isComplete);//是否完成(1.完成)
                int contentType = AppUtils.parseInt(data.contentType);
                // Only contentType 7 and 8 reach view type 4. For 8 the tips text depends on
                // userType while the icon stays the same.
                if(contentType== 7){
                    sendVideoHolder.tips.setText(R.string.send_video_text);
                    sendVideoHolder.image.setImageResource(R.mipmap.consult_publish_shipin);
                }else if(contentType== 8){
                    //COPD患者 含义和其它不同
                    if(userType == 2) {
                        sendVideoHolder.tips.setText(R.string.send_copd_cat_text);
                        sendVideoHolder.image.setImageResource(R.mipmap.consult_publish_act);
                    }else {
                        sendVideoHolder.tips.setText(R.string.send_act_text);
                        sendVideoHolder.image.setImageResource(R.mipmap.consult_publish_act);
                    }
                }
                if(sendStatus == 1){
                    sendVideoHolder.status.setText(R.string.complete_text);
                    sendVideoHolder.status.setTextColor(ContextCompat.getColor(context, R.color.send_video_or_act_finish_color));
                }else{
                    sendVideoHolder.status.setText(R.string.no_complete_text);
                    sendVideoHolder.status.setTextColor(ContextCompat.getColor(context, R.color.send_video_or_act_no_finish_color));
                }

                bindCommentClick(sendVideoHolder.commentImage);
                bindSenderClick(sendVideoHolder.avatar, sendVideoHolder.nickname, position);
                setTagVisibility(userType, AppUtils.parseInt(data.senderType), sendVideoHolder.copdTag);

                break;

            case 5:
                bindMainContent(articleHolder.avatar, articleHolder.nickname, articleHolder.time, articleHolder.content);

                //wiki场景 lesson场景的文章
                int articleType = AppUtils.parseInt(data.contentType);
                String wikiTitle = "";
                String wikiDesc = "";
                String wikiPreImg = "";
                if(articleType == 6){
                    wikiTitle = data.lessionVideoTitle;
                    wikiDesc = data.lessionVideoDesc;
                    wikiPreImg = data.lessionPreImg;
                }else if(articleType == 9){
                    wikiTitle = data.wikiTitle;
                    wikiDesc = data.wikiSimpleDesc;
                    wikiPreImg = data.wikiPreImg;
                }
                if(!TextUtils.isEmpty(wikiTitle)){
                    articleHolder.title.setText(wikiTitle);
                }
                if(!TextUtils.isEmpty(wikiDesc)){
                    articleHolder.desc.setText(wikiDesc);
                }
                if(!TextUtils.isEmpty(wikiPreImg)){
                    Picasso.with(context).load(wikiPreImg).placeholder(R.color.invalidate_color).into(articleHolder.image);
                }
                // Copied into a final local so the anonymous listener can capture it.
                final int articleTypeState = articleType;
                articleHolder.imageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A lesson article opens the video preview and a wiki article the wiki
                        // page, both with the flag 1, and only when the URL is non-empty. A
                        // NullPointerException raised while starting them is printed rather than
                        // thrown.
                        if(articleTypeState == 6){
                            try{
                                String url = data.lessionUrl;
                                if(!TextUtils.isEmpty(url)){
                                    VideoPreviewActivity.start(context, url, 1);
                                }
                            }catch (NullPointerException e){
                                e.printStackTrace();
                            }
                        }else if(articleTypeState == 9){
                            try{
                                String url = data.wikiUrl;
                                if(!TextUtils.isEmpty(url)){
                                    WikiWebActivity.start(context, url, 1);
                                }
                            }catch (NullPointerException e){
                                e.printStackTrace();
                            }
                        }
                    }
                });

                bindCommentClick(articleHolder.commentImage);
                bindSenderClick(articleHolder.avatar, articleHolder.nickname, position);
                setTagVisibility(userType, AppUtils.parseInt(data.senderType), articleHolder.copdTag);
                break;
            case 6:
                bindMainContent(actHolder.avatar, actHolder.nickname, actHolder.time, null);
                // The score panel takes actType, actScore and stepValue from the record. The
                // caption below it switches on userType 2, as the score bands do.
                int actType = AppUtils.parseInt(data.actType);
                int actScore = AppUtils.parseInt(data.actScore);
                String dataPoint = data.stepValue;

                bindActScore(actHolder.imageLayout, actHolder.tips, actHolder.score, actScore, actType, dataPoint, userType);
                if(userType == 2){
                    actHolder.content.setText(R.string.copd_cat_cotent_text);
                }else{
                    actHolder.content.setText(R.string.act_content_text);
                }
                bindCommentClick(actHolder.commentImage);
                bindSenderClick(actHolder.avatar, actHolder.nickname, position);
                setTagVisibility(userType, AppUtils.parseInt(data.senderType), actHolder.copdTag);
                break;

            case 7:
                //audio comment
                bindReplyHeader(audioCommentHolder.avatar, audioCommentHolder.nickname, audioCommentHolder.time, audioCommentHolder.line, position);
                audioCommentHolder.audioPlayer.loadAudio(dataList.get(position - 1).audioUrl, AppUtils.parseInt(dataList.get(position - 1).audioLength));
                bindSenderClick(audioCommentHolder.avatar, audioCommentHolder.nickname, position);
                break;

            case 8:
                //thank comment
                String replyContent2 = dataList.get(position - 1).replyContent;
                final String thankTpye = dataList.get(position - 1).thankType;

                bindReplyHeader(thankHolder.avatar, thankHolder.nickname, thankHolder.time, thankHolder.line, position);
                thankHolder.content.setText(replyContent2);
                // The icon is made visible when thankType is non-empty and is not hidden anywhere
                // in this branch.
                if(!TextUtils.isEmpty(thankTpye)){
                    thankHolder.thankImage.setVisibility(View.VISIBLE);
                }
                bindSenderClick(thankHolder.avatar, thankHolder.nickname, position);
                thankHolder.thankImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            // Unlike the avatar click, the thank click reports the dataList index,
                            // so the reply at position 3 is reported as 2.
                            listener.onThankClick(position - 1, data);
                        }
                    }
                });
                break;
            default:
                //text comment
                String replyContent = dataList.get(position - 1).replyContent;

                bindReplyHeader(commentHolder.avatar, commentHolder.nickname, commentHolder.time, commentHolder.line, position);
                commentHolder.content.setUrlModeColor(ContextCompat.getColor(context, R.color.other_web_url_text_color));
                commentHolder.content.clearAutoLinkModes();
                commentHolder.content.addAutoLinkMode(AutoLinkMode.MODE_URL);
                commentHolder.content.setAutoLinkText(replyContent);
                commentHolder.content.setAutoLinkOnClickListener(new AutoLinkClickListener() {
                    @Override
                    public void onAutoLinkClick(AutoLinkMode mode, String s) {
                        OtherWebContentActivity.start(context, s);
                    }
                });

                bindSenderClick(commentHolder.avatar, commentHolder.nickname, position);
                // Selection is attached last, after the reply text and link mode are in place.
                setupCopyableText(commentHolder.content);
                break;
        }
        return convertView;
    }

    /**
     * Fields shared by the reply rows, which carry a divider line; the post layouts use
     * DetailHolder instead.
     */
    public class BaseHolder{
        public CircleImageView avatar;
        public TextView nickname;
        public TextView time; //发表时间
        public View line; //分割线
    }

    public class CommentHolder extends BaseHolder {
        public AutoLinkTextView content;//text comment
    }

    /**
     * Fields shared by the post layouts: sender details, the comment icon and the sender tag that
     * setTagVisibility toggles.
     */
    public class DetailHolder{
        public CircleImageView avatar;
        public TextView nickname;
        public TextView time; //发表时间
        public ImageView commentImage;
        public TextView copdTag;
    }

    /**
     * Image-text post holder: the linkified body plus the grid that is shown only when images
     * parse.
     */
    public class HeaderHolder extends DetailHolder{
        public AutoLinkTextView content; //描述图片文字
        public NineGridlayout imageGrid;//多张图片
    }

    public class AudioHeaderHolder extends DetailHolder {
        public AudioPlayView audioPlayer;//播放器
    }

    public class VideoHeaderHolder extends DetailHolder {
        public AutoLinkTextView content;
        public ImageView image;//视频预览图
    }

    /**
     * Holder for posts with contentType 7 and 8, whose tips, icon and status text are set from
     * contentType, userType and isComplete.
     */
    public class SendVideoHolder extends DetailHolder{
        public TextView status;//发视频是否完成
        public AutoLinkTextView content; //描述
        public TextView tips;//提示信息
        public ImageView image;//视频预览图
    }

    /**
     * imageLayout is the tappable card area that opens the lesson or wiki target chosen by
     * contentType.
     */
    public class SendArticleHolder extends DetailHolder{
        public TextView title;//标题
        public TextView desc;//简要描述
        public ImageView image;//预览图
        public RelativeLayout imageLayout;
        public AutoLinkTextView content;
    }

    /**
     * imageLayout is the score panel that bindActScore colours and, except for userType 2, makes
     * clickable.
     */
    public class ActHolder extends DetailHolder{
        public RelativeLayout imageLayout;//背景
        public TextView score;//得分
        public TextView tips;//得分 下面的文字
        public TextView content; //描述
    }

    public class AudioCommentHolder extends BaseHolder{
        public AudioPlayView audioPlayer;//语音
    }

    /**
     * Holder for thank replies: plain text and an icon that reports clicks through onThankClick.
     */
    public class ThankHolder extends BaseHolder {
        public TextView content;//text comment
        public ImageView thankImage;
    }

    /**
     * Callbacks the adapter raises. onAvatarClick receives a list position and onThankClick a
     * dataList index, which is one lower. onDetailClick receives the record's step value and test
     * type.
     */
    public interface OnItemActionListener {
        public void onAvatarClick(int position, HistoryAskDetailsData data);

        public void onThankClick(int position, HistoryAskDetailsData data);

        public void onDetailClick(String step, int type);
    }

}

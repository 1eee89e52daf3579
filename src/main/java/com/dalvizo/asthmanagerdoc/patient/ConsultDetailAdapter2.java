/*
 * Feeds a list with one consultation thread. Row 0 is a header built from the ConsultPayDetailData
 * passed to setDetail, and each later row shows one reply from that data's reply list, so row n
 * maps to reply n-1. getView reuses recycled rows through holders kept in each row's tag, fills
 * them, and wires avatar and name taps through bindUserClicks, which can open the patient page for
 * that row's sender. Header and reply text get clickable web links that open in
 * OtherWebContentActivity, and the header text also gets a copy-selection helper. Until setDetail
 * runs, getCount reports no rows.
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
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.squareup.picasso.Picasso;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.data.ConsultPayDetailData;
import com.dalvizo.asthmanagerdoc.data.PayReplyList;
import com.dalvizo.asthmanagerdoc.ui.OtherWebContentActivity;
import com.dalvizo.asthmanagerdoc.ui.PatientDetailsNewActivity;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.ImageGridHelper;
import com.dalvizo.asthmanagerdoc.util.callback.SelectableText;
import com.dalvizo.asthmanagerdoc.util.callback.TextConsumer;
import com.dalvizo.asthmanagerdoc.view.CircleImageView;
import com.dalvizo.asthmanagerdoc.view.ImageItem;
import com.dalvizo.asthmanagerdoc.view.NineGridlayout;
import com.dalvizo.asthmanagerdoc.view.autolinkview.AutoLinkClickListener;
import com.dalvizo.asthmanagerdoc.view.autolinkview.AutoLinkMode;
import com.dalvizo.asthmanagerdoc.view.autolinkview.AutoLinkTextView;

import java.util.ArrayList;
import java.util.List;

public class ConsultDetailAdapter2 extends BaseAdapter {
    /**
     * Last value computed by getCount; it is recomputed on every call.
     */
    private int itemCount;
    private Context context;
    private LayoutInflater inflater;
    private Typeface typeface;
    /**
     * Consultation shown in the header row; null until setDetail gets a non-null value, and
     * getCount returns 0 while it is null.
     */
    private ConsultPayDetailData detail;
    /**
     * Replies shown after the header; setDetail replaces this empty list with the detail's reply
     * list, and reply i is drawn at row i+1.
     */
    private List<PayReplyList> replies = new ArrayList<>();

    /**
     * Views of the header row, cached in the row's tag so a recycled header skips the findViewById
     * lookups.
     */
    public class HeaderHolderBase {
        public CircleImageView avatar;        // 头像
        public TextView nickname;        // 昵称
        public TextView time;        // 时间
        public ImageView commentImg;       // 评论图标
    }

    public class HeaderHolder extends HeaderHolderBase {
        public AutoLinkTextView content;   // 描述
        public NineGridlayout nineGrid;  // 图片
    }

    /**
     * Views of a reply row, cached in the row's tag in the same way as the header holder.
     */
    public class CommentHolderBase {
        public CircleImageView avatar;        // 头像
        public TextView nickname;        // 昵称
        public TextView time;        // 时间
        public View line;            // 分割线
    }

    public class CommentHolder extends CommentHolderBase {
        public AutoLinkTextView content;        // 评论内容
        public ImageView lock;       // 图标
    }

    public ConsultDetailAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/text_otf.otf");
    }

    /**
     * Sets tap handlers on a row's avatar and name. pos is the list row, so 0 reads the
     * consultation itself and any other pos reads replies.get(pos - 1). The listeners are replaced
     * on each bind, so a recycled view acts for its current row.
     */
    private void bindUserClicks(CircleImageView avatar, TextView nickname, int pos) {
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Avatar taps open the patient page only when the sender type parses to 1, for the
                // header and for replies alike.
                if (pos == 0) {
                    String id = detail.userId;
                    String name = detail.fullname;
                    if (AppUtils.parseInt(detail.senderType) == 1)
                        PatientDetailsNewActivity.start(ConsultDetailAdapter2.this.context, id, name);
                } else {
                    String id = replies.get(pos - 1).userId;
                    String name = replies.get(pos - 1).senderName;
                    if (AppUtils.parseInt(replies.get(pos - 1).senderType) == 1)
                        PatientDetailsNewActivity.start(ConsultDetailAdapter2.this.context, id, name);
                }

            }
        });
        nickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A header name tap opens the patient page without checking the sender type; a
                // reply name tap still requires type 1.
                if (pos == 0) {
                    String id = detail.userId;
                    String name = detail.fullname;
                    PatientDetailsNewActivity.start(ConsultDetailAdapter2.this.context, id, name);
                } else {
                    String id = replies.get(pos - 1).userId;
                    int sendType = AppUtils.parseInt(replies.get(pos - 1).senderType);
                    String name = replies.get(pos - 1).senderName;
                    if (sendType == 1)
                        PatientDetailsNewActivity.start(ConsultDetailAdapter2.this.context, id, name);
                }
            }
        });
    }

    /**
     * Fills the header views from detail. Each field is written only when non-empty, so an empty
     * value leaves whatever the view already showed.
     */
    private void bindHeader(CircleImageView avatar, TextView nickname, TextView time, AutoLinkTextView content) {
        String avatarUrl = detail.avatar;
        String fullname = detail.fullname;
        String contentText = detail.content;
        String createTime = detail.createTime;
        // 头像
        if (!TextUtils.isEmpty(avatarUrl)) {
            // Appends a fixed query with height and width 100 to the avatar URL before loading;
            // the placeholder icon shows while the load runs.
            StringBuilder sb = new StringBuilder().append(avatarUrl)
                    .append("?imageView2/0/h/100/w/100/");
            Picasso.with(context).load(sb.toString())
                    .placeholder(R.mipmap.login_account_icon)
                    .into(avatar);
        }
        // 昵称
        if (!TextUtils.isEmpty(fullname)) {
            nickname.setText(fullname);
        }
        // 时间
        if (!TextUtils.isEmpty(createTime)) {
            time.setText(createTime);
        }
        // 内容
        if (!TextUtils.isEmpty(contentText) && null != content) {
            // 设置链接
            content.setUrlModeColor(ContextCompat.getColor(context, R.color.other_web_url_text_color));
            // Clearing first and then adding URL mode leaves URL as the only active link mode
            // after each bind.
            content.clearAutoLinkModes();
            content.addAutoLinkMode(AutoLinkMode.MODE_URL); // 只需要处理网页链接
            content.setAutoLinkText(contentText);
            // The text of a tapped link is passed to OtherWebContentActivity as the page to open.
            content.setAutoLinkOnClickListener(new AutoLinkClickListener() {
                @Override
                public void onAutoLinkClick(AutoLinkMode autoLinkMode, String s) {
                    OtherWebContentActivity.start(context, s);
                }
            });
            // 复制
            setupTextSelection(content);
        }
    }

    /**
     * Attaches a copy-selection helper to the header text, with fixed colors, handle size 20 and
     * auto-select off. The select listener does nothing with the chosen text.
     */
    private void setupTextSelection(AutoLinkTextView content) {
        // 复制
        if (null != content) {
            final SelectableText st = new SelectableText.SelectableTextBuilder(content)
                    .setSelectedColor(ContextCompat.getColor(context, R.color.copy_select_text_color))
                    .setCursorHandleSize(20.0F).setAutoSelect(false)
                    .setCursorHandleColor(ContextCompat.getColor(context, R.color.copy_select_color))
                    .build();
            st.setSelectListener(new TextConsumer() {
                @Override
                public void accept(CharSequence charSequence) {

                }
            });
            // The helper learns touch positions only through this listener, which hands it the
            // latest x and y reported by the text view.
            content.setAutoLinkonTouch(new AutoLinkTextView.TouchListener() {
                @Override
                public void onTouch(int x, int y) {
                    st.setTouchX(x);
                    st.setTouchY(y);
                }
            });
        }
    }

    /**
     * A null argument is ignored and the old data stays. Otherwise the reply list is taken by
     * reference from the new detail, not copied, and the list is redrawn.
     */
    public void setDetail(ConsultPayDetailData data) {
        if (null == data) return;
        detail = data;
        replies = detail.replyList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (null == detail) return 0;
        // The header always takes one row. For example, 3 replies give 4 rows and 0 replies give
        // 1, so both branches equal replies.size() + 1.
        itemCount = replies.size() > 0 ? replies.size() + 1 : 1;
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a data object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Three types are reserved, while getItemViewType yields only 1 for row 0 and 0 for every
        // reply row.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeaderHolder hh = null;
        CommentHolder ch = null;
        int viewType = getItemViewType(position);
        // A row is inflated only when no recycled view is given. The list hands back views of the
        // same type only, so the tag cast below matches the holder class.
        if (null == convertView) {
            switch (viewType) {
                case 1: // header
                    convertView = inflater.inflate(R.layout.consult_detail_header, null);
                    hh = new HeaderHolder();
                    convertView.setTag(hh);
                    hh.avatar = (CircleImageView) convertView.findViewById(R.id.consult_detail_avatar);
                    hh.nickname = (TextView) convertView.findViewById(R.id.consult_detail_nickname);
                    hh.time = (TextView) convertView.findViewById(R.id.consult_detail_time);
                    hh.content = (AutoLinkTextView) convertView.findViewById(R.id.consult_detail_content);
                    hh.nineGrid = (NineGridlayout) convertView.findViewById(R.id.consult_detail_nineGrid);
                    hh.commentImg = (ImageView) convertView.findViewById(R.id.consult_detail_comment_img);
                    break;
                default: // comment
                    convertView = inflater.inflate(R.layout.cf_detial_consult_fee_comment_item, null);
                    ch = new CommentHolder();
                    convertView.setTag(ch);
                    ch.avatar = (CircleImageView) convertView.findViewById(R.id.cf_comment_head_chat_iv);
                    ch.content = (AutoLinkTextView) convertView.findViewById(R.id.cf_comment_content_ll);
                    ch.nickname = (TextView) convertView.findViewById(R.id.cf_comment_nickname);
                    ch.time = (TextView) convertView.findViewById(R.id.cf_comment_time);
                    ch.line = convertView.findViewById(R.id.cf_comment_line);
                    ch.lock = (ImageView) convertView.findViewById(R.id.cf_comment_lock);
                    break;
            }
        } else {
            switch (viewType) {
                case 1: // header
                    hh = (HeaderHolder) convertView.getTag();
                    break;
                default: // comment
                    ch = (CommentHolder) convertView.getTag();
                    break;
            }
        }
        // data
        switch (viewType) {
            case 1: // header
                bindHeader(hh.avatar, hh.nickname, hh.time, hh.content);
                // Header pictures come from the detail's pictureUrl string. The grid is hidden
                // when that string yields no images and shown again otherwise, because the view
                // may be recycled.
                List<ImageItem> imgList = AppUtils.parseImageList(detail.pictureUrl);
                if(imgList.size() > 0){
                    hh.nineGrid.setVisibility(View.VISIBLE);
                    ImageGridHelper.bindImages(context, hh.nineGrid, imgList);
                }else{
                    hh.nineGrid.setVisibility(View.GONE);
                }
                bindUserClicks(hh.avatar, hh.nickname, position);
                // The comment icon is always hidden in this list.
                hh.commentImg.setVisibility(View.GONE);
                break;
            default: { // comment

                // Reply rows start at position 1, so position - 1 indexes replies; for example,
                // row 2 shows the second reply.
                String name = replies.get(position - 1).senderName;
                String time = replies.get(position - 1).createTime;
                String content = replies.get(position - 1).content;
                ch.nickname.setText(name);
                ch.time.setText(time);

                // 设置链接
                ch.content.setUrlModeColor(ContextCompat.getColor(context, R.color.other_web_url_text_color));
                ch.content.clearAutoLinkModes();
                ch.content.addAutoLinkMode(AutoLinkMode.MODE_URL); // 只需要处理网页链接
                ch.content.setAutoLinkText(content);
                ch.content.setAutoLinkOnClickListener(new AutoLinkClickListener() {
                    @Override
                    public void onAutoLinkClick(AutoLinkMode autoLinkMode, String s) {
                        OtherWebContentActivity.start(context, s);
                    }
                });

                String senderPic = replies.get(position - 1).senderPic;
                if (!TextUtils.isEmpty(senderPic)) {
                    StringBuilder sb = new StringBuilder().append(senderPic)
                            .append("?imageView2/0/h/100/w/100/");
                    Picasso.with(context).load(sb.toString())
                            .placeholder(R.mipmap.login_account_icon)
                            .into(ch.avatar);
                } else {
                    // With no sender picture, any pending load for this recycled avatar is
                    // cancelled and the default icon is set, so a previous reply's image can
                    // neither stay nor arrive late.
                    Picasso.with(context).cancelRequest(ch.avatar);
                    ch.avatar.setImageResource(R.mipmap.login_account_icon);
                }
                bindUserClicks(ch.avatar, ch.nickname, position);
                // Hides the divider under the last row. With 3 replies getCount is 4, so row 3
                // gets INVISIBLE while rows 1 and 2 get VISIBLE.
                ch.line.setVisibility(getCount() - 1 == position ? View.INVISIBLE : View.VISIBLE);
                int sendType = AppUtils.parseInt(replies.get(position - 1).senderType);
                // 发送者类型为2且为付费回复时显示锁图标，已支付时显示开锁图标
                Logger.d("sendType is -----  " + sendType);
                // Each branch sets the lock's visibility explicitly, since a recycled row may
                // still show a lock from an earlier reply. For example, type 2 with payReply 1 and
                // havePay 0 shows the closed lock, and type 1 hides it.
                switch (sendType) {
                    case 2:
                        int payReply = AppUtils.parseInt(replies.get(position - 1).payReply);
                        if (payReply == 1) {
                            int havePay = AppUtils.parseInt(replies.get(position - 1).havePay);
                            ch.lock.setVisibility(View.VISIBLE);
                            if (havePay == 1) {
                                ch.lock.setImageResource(R.mipmap.open_lock);
                            } else {
                                ch.lock.setImageResource(R.mipmap.close_lock);
                            }
                        } else {
                            ch.lock.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        ch.lock.setVisibility(View.GONE);
                        break;
                }
                break;
            }

        }
        return convertView;
    }
}

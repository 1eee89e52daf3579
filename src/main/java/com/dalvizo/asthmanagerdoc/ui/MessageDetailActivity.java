/*
 * Shows one inquiry message as a list whose first row is the original post and whose other rows
 * are its replies, and lets the user send a reply through a dialog with a text box. onCreate must
 * run initData before initViews, because initViews attaches the adapter that initData creates; it
 * then calls loadDetail, which fills inquiryDetail and replyList and refreshes the adapter. A
 * successful reply or a push event posts message 0 to the handler, which reloads the detail and
 * sets needScrollToBottom so the list jumps to its last row. The reply dialog is closed by
 * onLayoutChange when the view grows by more than keyboardThreshold, read as the soft keyboard
 * closing.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.CommonData;
import com.dalvizo.asthmanagerdoc.data.InquiryDetailDataList;
import com.dalvizo.asthmanagerdoc.data.InquiryMsgDetailsData;
import com.dalvizo.asthmanagerdoc.otto.PostEvent;
import com.dalvizo.asthmanagerdoc.otto.PushNotifiyReceivedOtto;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.DeviceInfo;
import com.dalvizo.asthmanagerdoc.util.DisplayUtils;
import com.dalvizo.asthmanagerdoc.util.ImageGridHelper;
import com.dalvizo.asthmanagerdoc.view.BaseDialog;
import com.dalvizo.asthmanagerdoc.view.CircleImageView;
import com.dalvizo.asthmanagerdoc.view.ImageItem;
import com.dalvizo.asthmanagerdoc.view.NineGridlayout;
import com.dalvizo.asthmanagerdoc.view.PullUpListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc 消息详情页
 */
public class MessageDetailActivity extends BaseActivity implements View.OnClickListener,View.OnLayoutChangeListener {

    private ImageView backButton;
    private PullUpListView listView;
    private RelativeLayout commentShowLayout;
    /**
     * Full-screen dialog holding the reply box; it is shown from the bottom bar and dismissed in
     * onLayoutChange, not by the cancel or send buttons.
     */
    private BaseDialog commentDialog;
    private TextView cancelButton;
    private TextView sendButton;
    private EditText commentEdit;

    private MessageAdapter adapter;
    /**
     * Stays null until the first successful load, and the adapter reports zero rows while it is
     * null, so the list is empty until data arrives.
     */
    private InquiryMsgDetailsData inquiryDetail;
    private String postId;
    /**
     * Taken from the app's version name with every dot removed in initData, then sent with each
     * detail request.
     */
    private String userId;
    private PostEvent postEvent;
    /**
     * Set by a successful reply or a push event and cleared by the next load, whatever its
     * outcome, so one request causes at most one scroll.
     */
    private boolean needScrollToBottom = false;
    /**
     * Reply rows in list order; row n of the adapter shows element n-1 because row 0 is the
     * header.
     */
    private List<InquiryDetailDataList> replyList = new ArrayList<>();
    /**
     * One third of the screen width in pixels; a layout change larger than this counts as the
     * keyboard opening or closing.
     */
    private int keyboardThreshold = 0;

    /**
     * Message 0 reloads the detail on the main thread. Because the reload is queued instead of run
     * at once, flags set after sendEmptyMessage in the same callback are already in place when
     * loadDetail runs.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    //刷新详情
                    loadDetail(postId);
                    break;
            }
        }
    };

    /**
     * 加载问诊消息详情
     */
    private void loadDetail(String postId){
        // The loading indicator is hidden on every path below, including a response where
        // isSuccessful() is false, which shows no toast.
        showLoading();
        ApiClient.getInstance(this).requestInquiryMsgDetails(userId, postId, new Callback<InquiryMsgDetailsData>() {
            @Override
            public void onResponse(Call<InquiryMsgDetailsData> call, Response<InquiryMsgDetailsData> response) {
                if(response.isSuccessful()){
                    InquiryMsgDetailsData inquiryMsgDetailsData = response.body();
                    Logger.d("inquiryMsgDetailsData:"+new Gson().toJson(inquiryMsgDetailsData));
                    // A parsed errorCode of 0 means success; any other value shows the server's
                    // errorMsg and keeps the data already on screen.
                    if(AppUtils.parseInt(inquiryMsgDetailsData.errorCode) == 0){
                        inquiryDetail = inquiryMsgDetailsData;
                        //设置列表
                        replyList = inquiryMsgDetailsData.dataList;
                        if(needScrollToBottom){
                            needScrollToBottom = false;
                            // The scroll is delayed 200 ms, after notifyDataSetChanged below, so
                            // getCount already includes the new rows when setSelection runs.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listView.setSelection(listView.getCount() - 1);
                                }
                            }, 200);
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        // The flag is cleared on the error path as well, so a later unrelated
                        // reload does not jump to the bottom.
                        needScrollToBottom = false;
                        showToast(inquiryMsgDetailsData.errorMsg);
                    }
                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<InquiryMsgDetailsData> call, Throwable t) {
                showToast(R.string.network_error);
                hideLoading();
                // Reset after a network failure too, matching the error branch in onResponse.
                needScrollToBottom = false;
            }
        });
    }

    /**
     * 发送回复
     */
    private void sendReply(String content,String replyType,final String postId){
        showLoading();
        ApiClient.getInstance(MessageDetailActivity.this).requestReplyInquiry(content, replyType, postId, new Callback<CommonData>() {
            @Override
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                if(response.isSuccessful()) {
                    CommonData commonData = response.body();
                    // Only an errorCode of 0 clears the box and triggers a reload; on error the
                    // typed text stays so it can be sent again.
                    if (AppUtils.parseInt(commonData.errorCode) == 0) {
                        commentEdit.setText("");
                        //刷新回复列表
                        handler.sendEmptyMessage(0);
                        // Set right after the reload is queued; this works because the handler
                        // runs loadDetail only after this callback returns.
                        needScrollToBottom = true;
                        // Publishes the replied postId on the event bus.
                        postEvent.MsgReplyPost(postId);
                        showToast("回复成功");
                    } else {
                        showToast(commonData.errorMsg);
                    }
                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<CommonData> call, Throwable t) {
                showToast(R.string.network_error);
                hideLoading();
            }
        });
    }

    private void initViews(){
        backButton = (ImageView)findViewById(R.id.msg_detail_back);
        backButton.setOnClickListener(this);
        commentShowLayout = (RelativeLayout)findViewById(R.id.msg_comment_show_layout);
        commentShowLayout.setOnClickListener(this);
        listView = (PullUpListView) findViewById(R.id.msg_detail_listView);
        listView.setAdapter(adapter);
        listView.setOnBottomStyle(false);
        //底部添加占位
        ImageView bottomTextView = new ImageView(this);
        // A 50 dp spacer kept after the last reply so it is not covered by the reply bar at the
        // bottom of the screen.
        bottomTextView.setLayoutParams(
                new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DisplayUtils.getInstance(this).dpToPx(50)));
        listView.addFooterView(bottomTextView);
        // Must come after the list setup only in that it needs this activity's context; it also
        // creates the views that onClick and onLayoutChange use.
        initCommentDialog();
    }

    private void initData(){
        postEvent = new PostEvent();
        postEvent.busRegister(this);
        postId = getIntent().getStringExtra("postId");
        // For example, on a screen 1080 px wide the threshold is 360 px.
        keyboardThreshold = DisplayUtils.getInstance(this).getWidth()/3;
        adapter = new MessageAdapter(this);
        // Dots are removed so that the version name can be sent as userId.
        userId = DeviceInfo.getVersionName(this);
        if(!TextUtils.isEmpty(userId)){
            userId = userId.replace(".","");
        }
    }

    /**
     * 初始化回复评论对话框
     */
    private void initCommentDialog(){
        commentDialog = new BaseDialog(this,R.style.fullScreenDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.comment_edit_layout,null);
        // The listener on the dialog content is how keyboard open and close is detected; see
        // onLayoutChange.
        view.addOnLayoutChangeListener(this);
        RelativeLayout outLayout = (RelativeLayout)view.findViewById(R.id.comment_out_layout);
        outLayout.setOnClickListener(this);
        // The outer layout gets a click listener but is disabled, so taps on it don't reach
        // onClick while it stays disabled.
        outLayout.setEnabled(false);
        TextView titleText = (TextView)view.findViewById(R.id.comment_title);
        titleText.setText("回复");
        cancelButton = (TextView)view.findViewById(R.id.comment_cancel);
        cancelButton.setOnClickListener(this);
        sendButton = (TextView)view.findViewById(R.id.comment_send);
        sendButton.setOnClickListener(this);
        commentEdit = (EditText)view.findViewById(R.id.comment_edit);
        // Tapping the dialog content outside its controls restores the bottom bar and hides the
        // keyboard, the same as cancel.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentShowLayout.setVisibility(View.VISIBLE);
                hideKeyboard(commentEdit);
            }
        });
        // The box starts empty after inflation, so send starts disabled; the watcher below then
        // enables it only while the text is not empty.
        if(!TextUtils.isEmpty(commentEdit.getText().toString())){
            sendButton.setEnabled(true);
        }else{
            sendButton.setEnabled(false);
        }
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(TextUtils.isEmpty(s)){
                    sendButton.setEnabled(false);
                }else{
                    sendButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        commentDialog.setContentView(view);
    }

    @Subscribe
    public void notifiyReceivedEvent(PushNotifiyReceivedOtto notifiyReceivedOtto) {
        // A push notification reloads the thread and scrolls to the newest reply, through the same
        // handler path as a sent reply.
        needScrollToBottom = true;
        handler.sendEmptyMessage(0);
    }
    //region//view点击监听
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.msg_detail_back:
                finish();
                break;
            case R.id.comment_cancel:
                // Only restores the bar and hides the keyboard; the dialog itself is dismissed in
                // onLayoutChange when the layout grows back.
                commentShowLayout.setVisibility(View.VISIBLE);
                hideKeyboard(commentEdit);
                break;
            case R.id.comment_send:
                // isRapidClick guards against repeated taps sending the same reply twice.
                if(!AppUtils.isRapidClick()) {
                    //发送
                    String content = commentEdit.getText().toString();
                    commentShowLayout.setVisibility(View.VISIBLE);
                    // Every reply sent from here uses reply type 1; the text is sent as typed, and
                    // the button is enabled only while it is not empty.
                    sendReply(content, String.valueOf(1), postId);
                }
                break;
            case R.id.msg_comment_show_layout:
                // The bar is hidden while the dialog is open and made visible again by cancel,
                // send, a tap outside the controls or the keyboard closing.
                commentShowLayout.setVisibility(View.GONE);
                commentDialog.show();
                commentEdit.requestFocus();
                toggleKeyboard();
                break;
            default:
                break;
        }
    }
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_detail_layout);
        initData();
        initViews();
        loadDetail(postId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with busRegister in initData so that push events stop reaching a destroyed
        // activity.
        postEvent.busUnregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //region //监听键盘的开关
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only growth larger than keyboardThreshold closes the dialog; shrinking (keyboard
        // opening) and changes from or to a zero bottom are ignored. For example, with a threshold
        // of 360, a bottom going from 1200 to 1800 (+600) dismisses the dialog, while 1800 to 1200
        // (−600) does nothing.
        if(oldBottom == 0 || bottom == 0 || (oldBottom - bottom )<= keyboardThreshold){
            if(oldBottom == 0 || bottom == 0){
                //不做处理

            }else if((bottom - oldBottom)>keyboardThreshold){
                //键盘关闭
                commentDialog.dismiss();
                // The bar comes back together with the dismissal so the user can open the reply
                // box again.
                commentShowLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    //endregion
    //region//回复列表的Adapter定义
    public class MessageAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private Context context;
        /**
         * Cached by getCount and read in getView to find the last row; it is only correct after
         * getCount has run for the current data.
         */
        private int itemCount;

        public MessageAdapter(Context context){
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            int count;
            if(inquiryDetail == null){
                count = 0;
            }else{
                // Both branches give replyList.size() + 1, the header row plus one row per reply;
                // for 3 replies that is 4 rows.
                itemCount = replyList.size()>0?(replyList.size()+1):1;
                count = itemCount;
            }
            return count;
        }
        @Override
        public Object getItem(int position) {
            // getItem returns only the position; rows read their data from inquiryDetail and
            // replyList instead.
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row 0 is the header and every other row is a reply, matching getItemViewType and the
            // two view types.
            final int itemTypeCode = getItemViewType(position);
            HeaderViewHolder myHolder = null;
            CommentViewHolder commentHolder = null;
            // Recycled views keep the holder of their own type, because the list only reuses a
            // view for a row with the same view type.
            if(convertView == null){
                switch (itemTypeCode){
                    case 0:
                        convertView = inflater.inflate(R.layout.consult_detail_header,null);
                        myHolder = new HeaderViewHolder();
                        convertView.setTag(myHolder);
                        break;
                    default:
                        convertView = inflater.inflate(R.layout.consult_detail_comment_item,null);
                        commentHolder = new CommentViewHolder();
                        convertView.setTag(commentHolder);
                        break;
                }
            }else{
                switch (itemTypeCode){
                    case 0:
                        myHolder = (HeaderViewHolder)convertView.getTag();
                        break;
                    default:
                        commentHolder = (CommentViewHolder)convertView.getTag();
                        break;
                }
            }
            switch (itemTypeCode){
                case 0:
                    // The child views are looked up again on every bind, not only when the row is
                    // inflated.
                    myHolder.avatar = (CircleImageView)convertView.findViewById(R.id.consult_detail_avatar);
                    myHolder.nicknameText = (TextView)convertView.findViewById(R.id.consult_detail_nickname);
                    myHolder.timeText = (TextView)convertView.findViewById(R.id.consult_detail_time);
                    myHolder.contentText = (TextView)convertView.findViewById(R.id.consult_detail_content);
                    myHolder.imageGrid = (NineGridlayout)convertView.findViewById(R.id.consult_detail_nineGrid);
                    String headImg = inquiryDetail.senderPic;
                    String nickName = inquiryDetail.senderName;
                    String contentText = inquiryDetail.content;
                    // Turns the server time from yyyy-MM-dd HH:mm:ss into month, day and
                    // hour:minute in the app's display pattern.
                    String time = AppUtils.reformatDate("yyyy-MM-dd HH:mm:ss","M月d日 HH:mm",inquiryDetail.createTime);
                    //header
                    if (!TextUtils.isEmpty(headImg)) {
                        Picasso.with(context)
                                .load(headImg)
                                .placeholder(R.mipmap.item_def_icon)
                                .into(myHolder.avatar);
                    }
                    // Empty values leave the previous text in place on a recycled header view
                    // instead of clearing it.
                    if (!TextUtils.isEmpty(nickName)) {
                        myHolder.nicknameText.setText(nickName);
                    }
                    if (!TextUtils.isEmpty(contentText)) {
                        myHolder.contentText.setText(contentText);
                    }
                    if (!TextUtils.isEmpty(time)) {
                        myHolder.timeText.setText(time);
                    }
                    //头像点击监听,跳转到患者详情
                    myHolder.avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String senderType = inquiryDetail.senderType;
                            // Opening patient details happens only when senderType is exactly "1";
                            // otherwise the avatar tap does nothing.
                            if(!TextUtils.isEmpty(senderType) && senderType.equals("1")){
                                String patientId = inquiryDetail.patientUserId;
                                String patientName = inquiryDetail.senderName;
                                PatientDetailsNewActivity.start(context,patientId,patientName);
                            }
                        }
                    });
                    //图片
                    List<ImageItem> images = AppUtils.parseImageList(inquiryDetail.imgUrls);
                    // The image grid is hidden when imgUrls yields no images, so a recycled header
                    // does not keep old pictures.
                    if(images.size()>0) {
                        myHolder.imageGrid.setVisibility(View.VISIBLE);
                        ImageGridHelper.bindImages(context, myHolder.imageGrid, images);
                    }else{
                        myHolder.imageGrid.setVisibility(View.GONE);
                    }
                    break;
                default:
                    commentHolder.replyText = (TextView)convertView.findViewById(R.id.consult_comment_content_ll);
                    commentHolder.headImage = (ImageView)convertView.findViewById(R.id.consult_comment_head_chat_iv);
                    commentHolder.divider = (ImageView)convertView.findViewById(R.id.consult_comment_line);
                    commentHolder.thankIcon = (ImageView)convertView.findViewById(R.id.consult_comment_thank_iv);
                    // The last row hides its divider; other rows make it visible again, because a
                    // recycled view may come from a former last row.
                    if(position==itemCount-1){
                        commentHolder.divider.setVisibility(View.INVISIBLE);
                    }else{
                        if(commentHolder.divider.getVisibility() == View.INVISIBLE){
                            commentHolder.divider.setVisibility(View.VISIBLE);
                        }
                    }
                    //感谢icon设置
                    String thankType = replyList.get(position-1).thankType;
                    // Thank types 1 to 4 each pick their own icon; an empty or unknown type hides
                    // the icon.
                    if(!TextUtils.isEmpty(thankType)){
                        commentHolder.thankIcon.setVisibility(View.VISIBLE);
                        if("1".equals(thankType)){
                            commentHolder.thankIcon.setImageDrawable(getResources().getDrawable(R.mipmap.thanks_doc_flower_orange_icon));
                        }else if("2".equals(thankType)){
                            commentHolder.thankIcon.setImageDrawable(getResources().getDrawable(R.mipmap.thanks_doc_coffee_orange_icon));
                        }else if("3".equals(thankType)){
                            commentHolder.thankIcon.setImageDrawable(getResources().getDrawable(R.mipmap.thanks_doc_cake_orange_icon));
                        }else if("4".equals(thankType)){
                            commentHolder.thankIcon.setImageDrawable(getResources().getDrawable(R.mipmap.thanks_doc_flay_orange_icon));
                        }else{
                            commentHolder.thankIcon.setVisibility(View.GONE);
                        }
                    }else{
                        commentHolder.thankIcon.setVisibility(View.GONE);
                    }
                    // The chat head image appears only on the first reply row, position 1.
                    commentHolder.headImage.setVisibility(position==1?View.VISIBLE:View.GONE);
                    String senderName = replyList.get(position-1).senderName;
                    String contentText1 = replyList.get(position-1).replyContent;
                    if(!TextUtils.isEmpty(contentText1)){
                        if(!TextUtils.isEmpty(senderName)){
                            // With a sender name, the reply is shown as the name and a colon in
                            // the login_state_normal color, then the reply text.
                            commentHolder.replyText.setText(Html.fromHtml("<font color=\""+getResources().getColor(R.color.login_state_normal)+"\">"+senderName+"："+"</font>"+contentText1));
                        }else{
                            commentHolder.replyText.setText(contentText1);
                        }
                    }else{
                        commentHolder.replyText.setText("");
                    }
                    break;
            }
            return convertView;
        }
       @Override
        public int getViewTypeCount() {
            return 2;
        }
        @Override
        public int getItemViewType(int position) {
            // Two view types match getViewTypeCount, which returns 2: 0 for the header and 1 for
            // every reply.
            return position==0?0:1;
        }

        public class HeaderViewHolder{
            private CircleImageView avatar;
            private TextView nicknameText;
            private TextView timeText;
            private TextView contentText;
            private NineGridlayout imageGrid;
        }
        public class CommentViewHolder{
            private TextView replyText;
            private ImageView headImage;
            private ImageView divider;
            private ImageView thankIcon;
        }
    }
    //endregion
}

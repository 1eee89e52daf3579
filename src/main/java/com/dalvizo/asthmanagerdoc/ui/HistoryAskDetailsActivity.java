/*
 * Shows one consultation post with its replies and lets the user answer it by text, by recorded
 * voice, or by opening the publish screen for an action, teaching item, video or image. onCreate
 * reads the intent extras, builds the views, asks for an upload token and loads the details. Typed
 * text is kept as a draft keyed by the post's id through the text watcher. Text replies and
 * uploaded audio both end in sendReply, which on success broadcasts the reply, sets pendingFlag,
 * reloads the details and clears the draft. Voice flows from recordListener into AudioRecorder,
 * whose PlayerControl callbacks drive the recording dialog and hand the finished file to sendAudio
 * for upload with uploadToken.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.audio.AudioRecorder;
import com.dalvizo.asthmanagerdoc.audio.PlayerControl;
import com.dalvizo.asthmanagerdoc.data.CommonData;
import com.dalvizo.asthmanagerdoc.data.HistoryAskDetailsData;
import com.dalvizo.asthmanagerdoc.data.HistoryAskDetailsListData;
import com.dalvizo.asthmanagerdoc.data.QiNiuTokenData;
import com.dalvizo.asthmanagerdoc.db.HisCommentCacheManager;
import com.dalvizo.asthmanagerdoc.patient.ConsultDetailAdapter;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.DeviceInfo;
import com.dalvizo.asthmanagerdoc.util.DisplayUtils;
import com.dalvizo.asthmanagerdoc.util.NetworkUtils;
import com.dalvizo.asthmanagerdoc.util.UriReader;
import com.dalvizo.asthmanagerdoc.otto.PostEvent;
import com.dalvizo.asthmanagerdoc.view.ActDetailDialog;
import com.dalvizo.asthmanagerdoc.view.AudioDialog;
import com.dalvizo.asthmanagerdoc.view.AudioPlayView;
import com.dalvizo.asthmanagerdoc.view.BaseDialog;
import com.dalvizo.asthmanagerdoc.view.CircleImageView;
import com.dalvizo.asthmanagerdoc.view.PullUpListView;
import com.dalvizo.asthmanagerdoc.view.RecordAudioView;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;
import com.orhanobut.logger.Logger;

/**
 * Acts as its own click listener for the back, record-toggle and send buttons; the add-item
 * entries get their own listeners from setCommentTypeClick.
 */
public class HistoryAskDetailsActivity extends BaseActivity implements View.OnClickListener {
    private PullUpListView listView;    // 列表
    private RelativeLayout sendBar, attachPanel;    // 发送信息栏,附加层
    private ImageView addButton;    // 添加采取的处理
    private EditText commentEdit;   // 留言输入框
    private ImageView changeButton;   // 录音标志
    private TextView sendButton;    // 发送按钮
    private RecordAudioView audioButton;    // 录音按钮
    private TextView addItem1, addItem2, addItem3, addItem4;    // 行动,教学,视频,图片添加
    private ImageView backButton;   // 返回上一页
    private TextView titleView;     // 标题
    private ConsultDetailAdapter adapter;   // 数据适配器

    private PostEvent postEvent;
    /**
     * postId, userId and comeFrom come from the launch intent; token is not an auth value but the
     * app version name with dots removed, filled in by initData.
     */
    private String postId, userId, comeFrom, needRefresh, token;   // 上页传递过来的参数
    /**
     * Read with a default of 1 when absent; the value 2 routes avatar taps to the COPD patient
     * page and is sent with every detail request and reply.
     */
    private int userType;
    private AudioDialog recordingDialog;    // 录音窗口
    private ActDetailDialog actDetailDialog;
    private HistoryAskDetailsData detailData;     // 请求数据
    private ArrayList<HistoryAskDetailsListData> listData;    // 列表数据
    private AudioRecorder audioRecorder;    // 录音
    /**
     * Key of the draft currently shown in commentEdit. It stays empty until refreshDetails calls
     * loadDraft with the post's id, so the text watcher saves under the empty key before the first
     * successful load.
     */
    private String draftKey = "";   // 键
    private HisCommentCacheManager draftManager;    // 草稿管理
    private boolean scrollToBottom = false, recordMode = false;  // recordMode：录音模式
    private KPSwitchPanelLinearLayout panelRoot;    // 功能菜单
    private String askId;
    /* pendingFlag：已发送消息后刷新时滚动到底部 */
    private boolean pendingFlag = false, loadedFlag = false;
    private com.tbruyelle.rxpermissions2.RxPermissions permissions;  // 权限
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Receives taps from the adapter's rows; index 0 stands for the main post and index n for
     * listData entry n - 1.
     */
    private ConsultDetailAdapter.OnItemActionListener itemListener = new ConsultDetailAdapter.OnItemActionListener() {
        @Override
        public void onAvatarClick(int type, HistoryAskDetailsData mainItem) {
            String targetUserId;
            String senderType;
            String senderName;
            if (type == 0) {
                targetUserId = mainItem.patientUserId;
                senderType = mainItem.senderType;
                senderName = mainItem.senderName;
            } else {
                // Row indexes are shifted by one because the main post occupies index 0; for
                // example type 3 reads listData.get(2).
                targetUserId = listData.get(type - 1).replyUserId;
                // Replies code the patient as "0" (replyUserType); the sender code's patient is "1".
                senderType = "0".equals(listData.get(type - 1).replyUserType) ? "1" : "0";
                senderName = listData.get(type - 1).senderName;
            }
            if (!TextUtils.isEmpty(senderType) && senderType.equals("1")
                    && !TextUtils.isEmpty(comeFrom) && comeFrom.equals("1")) {
                // A userType of 2 opens the COPD patient detail screen; any other value opens the
                // general patient detail screen.
                if (userType == 2) {
                    COPDPatientDetailActivity.start(HistoryAskDetailsActivity.this, targetUserId, senderName);
                } else {
                    PatientDetailsNewActivity.start(HistoryAskDetailsActivity.this, targetUserId, senderName);
                }
            }
        }

        @Override
        public void onDetailClick(String content, int index) {
            // An empty detail text shows a toast instead of an empty dialog; the dialog is reused
            // and only refilled by updateData.
            if (TextUtils.isEmpty(content)) {
                showToast(R.string.no_act_detail_text);
            } else {
                actDetailDialog.updateData(content, index);
                actDetailDialog.show();
            }
        }

        @Override
        public void onThankClick(int pos, HistoryAskDetailsData mainItem) {
            // pos goes to listData unshifted, unlike onAvatarClick, so the adapter must pass the
            // list index here.
            showThanksDialog(pos);
        }
    };

    /**
     * Starts the screen with the extras initData reads back; comeFrom "1" titles it as a message,
     * "2" as a video.
     */
    public static void launch(Context c, String postId, String patientUserId, String comeFrom, int userType) {
        Intent i = new Intent(c, HistoryAskDetailsActivity.class);
        i.putExtra("postId", postId);
        i.putExtra("userId", patientUserId);
        i.putExtra("comeFrom", comeFrom);   // 页面进入来源   1-消息；2-视频
        i.putExtra("userType", userType);
        c.startActivity(i);
    }

    /**
     * Set only by a successful refreshDetails; until then the publish screen receives a null user
     * id.
     */
    private String patientUserId;
    /**
     * Filled asynchronously by fetchUploadToken; sendAudio refuses to upload while it is still
     * empty.
     */
    private String uploadToken;
    private UploadManager uploadManager;
    /**
     * Upload options with an empty progress handler, so no progress is shown while audio uploads.
     */
    private UploadOptions uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
        @Override
        public void progress(String key, double percent) {
        }
    }, null);

    /**
     * Uploads a finished recording and, when the upload succeeds, posts it as an audio reply of
     * the given length. Loading is shown here but hidden by sendReply's callbacks on success, or
     * in this method on upload failure.
     */
    private void sendAudio(Uri audioPath, final int duration) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast("请检查网络连接");
            return;
        }
        // A missing token triggers a new fetch and aborts this reply, so the user must record
        // again once the token has arrived.
        if (TextUtils.isEmpty(uploadToken)) {
            fetchUploadToken();
            showToast("回复失败，请重新进入该页面编辑回复");
            return;
        }
        // Starts empty so that an IOException from reading the Uri falls through to the same
        // "recording failed" message as an empty file.
        byte[] audioBytes = new byte[0];
        try {
            audioBytes = UriReader.readUriBytes(this, audioPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (audioBytes == null || audioBytes.length <= 0) {
            showToast("录音失败,请重新录音");
            return;
        }
        // The object key combines the current time in milliseconds with a random UUID so two
        // recordings never collide, even within the same millisecond.
        final String objectKey = "asthma-pro/pro/img/android/" + System.currentTimeMillis() + "/" + AppUtils.randomUuid() + ".aac";
        showLoading();
        uploadManager.put(audioBytes, objectKey, uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
                // On success the duration becomes the mediaTime string, for example 12 seconds is
                // sent as "12", with replyType "4" for audio and no text.
                if (info.isOK()) { // 上传到七牛成功
                    // 发送回复
                    sendReply("", "4", duration + "", ApiClient.fileUrl("https://media.example/", objectKey), userType);
                } else {
                    hideLoading();
                    // Connectivity is checked again after the failure so the toast tells a lost
                    // network apart from any other upload error.
                    if (NetworkUtils.isNetworkAvailable(HistoryAskDetailsActivity.this)) {
                        showToast("回复失败");
                    } else {
                        showToast("请检查网络连接");
                    }
                }
            }
        }, uploadOptions);
    }

    /**
     * Gives an add-item entry its click behavior; every tap requests storage, camera and audio
     * permissions before opening the publish screen.
     */
    private void setCommentTypeClick(TextView tv) {
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Only an all-granted result opens the publish screen; any denial shows
                        // the permission explanation dialog instead.
                        if (aBoolean) {
                            String type = "";
                            // The tapped view's id picks the publish type; an id outside the four
                            // items would leave type empty.
                            switch (v.getId()) {
                                case R.id.history_ask_details_comment_add_item1:// 行动
                                    type = "act";
                                    break;
                                case R.id.history_ask_details_comment_add_item2:// 教学
                                    type = "teach";
                                    break;
                                case R.id.history_ask_details_comment_add_item3:// 视频
                                    type = "video";
                                    break;
                                case R.id.history_ask_details_comment_add_item4:// 图片
                                    type = "image";
                                    break;
                            }
                            Intent it = new Intent(HistoryAskDetailsActivity.this, ConsultPublishActivity.class);
                            it.putExtra("postId", postId);
                            it.putExtra("type", type);
                            it.putExtra("userId", patientUserId);
                            it.putExtra("userType", userType);
                            startActivity(it);
                        } else {
                            showPermissionDialog(R.string.get_permission_text);
                        }

                    }
                });

            }
        });
    }

    /**
     * Restores the draft saved for the given key and sets the buttons to match it. draftKey is
     * assigned before setText because setText fires the text watcher, which saves or deletes under
     * draftKey.
     */
    private void loadDraft(String key) {
        draftKey = key;
        String draft = draftManager.query(draftKey);
        commentEdit.setText(draft);
        // Puts the caret after the last restored character so typing continues the draft.
        commentEdit.setSelection(draft.length());
        // Whitespace-only drafts count as empty, showing the add button and hiding send, the same
        // rule the text watcher uses.
        if (TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
            if (addButton.getVisibility() != View.VISIBLE) {
                addButton.setVisibility(View.VISIBLE);
            }
            if (sendButton.getVisibility() != View.GONE) {
                sendButton.setVisibility(View.GONE);
            }
        } else {
            if (addButton.getVisibility() != View.GONE) {
                addButton.setVisibility(View.GONE);
            }
            if (sendButton.getVisibility() != View.VISIBLE) {
                sendButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps touch gestures on the record button onto the recorder.
     */
    private RecordAudioView.RecordAudioListener recordListener = new RecordAudioView.RecordAudioListener() {
        @Override
        public void startRecord() {
            // Recording starts only when both permissions are already held; otherwise they are
            // requested and this press records nothing, so the user presses again after granting.
            if (permissions.isGranted(Manifest.permission.RECORD_AUDIO) && permissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                audioRecorder.startRecord();
            } else {
                permissions.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (!aBoolean) {
                                    showPermissionDialog(R.string.get_permission_text);
                                }
                            }
                        });
            }
        }

        @Override
        public void onSlide(float deltaY) {
            // deltaY is the finger's vertical travel; moving up by more than 200, for example
            // -250, arms cancellation, while -150 or any downward move resumes normal recording.
            if (deltaY < -200) {
                audioRecorder.prepareCancel();
            } else {
                audioRecorder.resumeRecord();
            }
        }

        @Override
        public void cancelRecord() {
            audioRecorder.cancelRecord();
        }

        @Override
        public void stopRecord() {
            audioRecorder.stopRecord();
        }
    };
    /**
     * Recorder state callbacks that update the record button and the recording dialog; setState
     * values 0, 1 and 2 select the dialog's appearance for released, recording and stopped.
     */
    private PlayerControl audioCallback = new PlayerControl() {
        @Override
        public void prepare() {
            audioButton.setBackgroundResource(R.drawable.audio_btn_un_press);
            recordingDialog.dismiss();
        }

        @Override
        public void reset() {
            audioButton.setBackgroundResource(R.drawable.audio_btn_press);
            recordingDialog.setState(1);
            recordingDialog.show();
        }

        @Override
        public void start() {
            // Stops any reply audio that is playing so playback does not run during a recording.
            AudioPlayView.stopPlayback();
        }

        @Override
        public void stop() {
            audioButton.setBackgroundResource(R.drawable.audio_btn_un_press);
            recordingDialog.setState(2);
            // The stopped state stays on screen for one second before the dialog closes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    recordingDialog.dismiss();
                }
            }, 1000);
        }

        @Override
        public void pause() {
            recordingDialog.setState(1);
        }

        @Override
        public void release() {
            recordingDialog.setState(0);
        }

        @Override
        public void seekTo(int position) {
        }

        @Override
        public void setVolume(int vol) {

        }

        @Override
        public void setSource(Uri audioPath, int duration) {
            Logger.d("audioPath is " + audioPath + " duration is " + duration);
            audioButton.setBackgroundResource(R.drawable.audio_btn_un_press);
            recordingDialog.dismiss();
            // 发送录音
            sendAudio(audioPath, duration);
        }

    };

    /**
     * 发送回复
     * replyType：1-文本、4-音频
     */
    private void sendReply(String replyContent, String replyType, String mediaTime, String mediaUrl, final int userType) {
        // Posts the reply for this post; the empty third argument is passed through unchanged, and
        // the user type is sent as a string, for example 2 becomes "2".
        ApiClient.getInstance(this).requestReplyMsg(postId, replyContent, "", replyType, mediaTime, mediaUrl, String.valueOf(userType), new retrofit2.Callback<CommonData>() {
            @Override
            public void onResponse(retrofit2.Call<CommonData> call, retrofit2.Response<CommonData> response) {
                if (response.isSuccessful()) {
                    CommonData replyMsg = response.body();
                    Logger.t("dev").d("replyMsg:" + new Gson().toJson(replyMsg));
                    // errorCode is parsed from text, and only a parsed 0 counts as success.
                    if (AppUtils.parseInt(replyMsg.errorCode) == 0) {
                        postEvent.MsgReplyPost(postId);  //分发广播,刷新首页进行中
                        // Must be set before refreshDetails so the reloaded list scrolls to the
                        // new reply.
                        pendingFlag = true;
                        refreshDetails();
                        // The draft is deleted before the edit is cleared; clearing then fires the
                        // text watcher, which deletes again and switches back to the add button.
                        draftManager.delete(draftKey);
                        commentEdit.setText("");
                        //将输入框的内容清空,且隐藏发送信息的按钮,显示添加行动
                        showToast("发送成功");
                    } else {
                        // Falls back to a generic network message when the server gives no error
                        // text.
                        showToast(TextUtils.isEmpty(replyMsg.errorMsg) ? "网络异常" : replyMsg.errorMsg);
                    }
                } else {
                    showToast("网络异常");
                }
                // Runs after every response, successful or not, ending the loading started by the
                // caller.
                hideLoading();
            }

            @Override
            public void onFailure(retrofit2.Call<CommonData> call, Throwable t) {
                showToast("网络异常");
                hideLoading();
            }
        });
    }

    /**
     * Tells the server the patient is no longer new and broadcasts the post so other screens
     * refresh.
     */
    private void markNewPatient(String patientUserId) {
        ApiClient.getInstance(this).requestUpdateUserToOld(patientUserId, new retrofit2.Callback<CommonData>() {
            @Override
            public void onResponse(retrofit2.Call<CommonData> call, retrofit2.Response<CommonData> response) {
                if (response.isSuccessful()) {
                    CommonData data = response.body();
                    // A non-zero code only shows the server's message; the broadcast is still sent
                    // for any successful HTTP response.
                    if (AppUtils.parseInt(data.errorCode) != 0) {
                        showToast(data.errorMsg);
                    }
                    postEvent.MsgReplyPost(postId);  //分发广播,刷新首页进行中
                }
                hideLoading();
            }

            @Override
            public void onFailure(retrofit2.Call<CommonData> call, Throwable t) {
                showToast(R.string.network_error);
                hideLoading();
            }
        });
    }

    /**
     * Builds a one-off full-screen dialog for a patient's thank-you reply from listData at
     * position.
     */
    private void showThanksDialog(int position) {
        final BaseDialog dialog = new BaseDialog(this, R.style.fullScreenNoTitleStyle);
        // 填充对话框
        View dlgView = LayoutInflater.from(this).inflate(R.layout.thanks_dialog, null);
        TextView sender = (TextView) dlgView.findViewById(R.id.red_packet_sender);
        RelativeLayout layout = (RelativeLayout) dlgView.findViewById(R.id.red_packet_out);
        CircleImageView senderAvatar = (CircleImageView) dlgView.findViewById(R.id.red_packet_sender_avatar);
        ImageView thanksIcon = (ImageView) dlgView.findViewById(R.id.red_packet_thanks_icon);
        TextView thanksText = (TextView) dlgView.findViewById(R.id.red_packet_thanks_icon_text);
        TextView price = (TextView) dlgView.findViewById(R.id.red_packet_price);
        TextView priceTail = (TextView) dlgView.findViewById(R.id.red_packet_price_penny);
        TextView content = (TextView) dlgView.findViewById(R.id.red_packet_thanks_text);
        CircleImageView avatar = (CircleImageView) dlgView.findViewById(R.id.red_packet_get_avatar);
        TextView docName = (TextView) dlgView.findViewById(R.id.red_packet_doc_name);

        String senderName = listData.get(position).senderName;                  // 患者名字
        String senderPic = listData.get(position).senderPic;                    // 患者头像
        String contentText = listData.get(position).replyContent;               // 示谢留言
        String doctorName = listData.get(position).doctorName;                  // 医生名字
        String doctorPic = listData.get(position).doctorPic;                    // 医生头像
        String thankPrice = listData.get(position).thankPrice;                  // 打赏价格
        // Each field is only written when present, so missing data leaves the layout's default
        // text or image in place.
        if (!TextUtils.isEmpty(doctorName)) {
            docName.setText(doctorName);
        }
        if (!TextUtils.isEmpty(doctorPic)) {
            Picasso.with(this).load(doctorPic).into(avatar);
        }
        // thankType values 1 to 4 pick flower, coffee, cake or the fourth gift icon with its text;
        // any other value, including an unparseable one, leaves the default icon.
        final int thankType = AppUtils.parseInt(listData.get(position).thankType);   // 示谢类型

        if (!TextUtils.isEmpty(senderName)) {
            sender.setText("发自：" + senderName);
        }
        if (!TextUtils.isEmpty(senderPic)) {
            Picasso.with(this).load(senderPic).into(senderAvatar);
        }
        if (!TextUtils.isEmpty(contentText)) {
            content.setText(contentText);
        }
        if (!TextUtils.isEmpty(thankPrice)) {
            // The price is shown in two views; for example "12.50" is split by AppUtils into an
            // integer part and a fractional part.
            price.setText(AppUtils.integerPart(thankPrice));
            priceTail.setText(AppUtils.fractionPart(thankPrice));
        }
        if (thankType == 1) {
            thanksIcon.setImageResource(R.mipmap.thanks_doc_flower_black_icon);
            thanksText.setText(R.string.thanks_flower_text);
        } else if (thankType == 2) {
            thanksIcon.setImageResource(R.mipmap.thanks_doc_coffee_black_icon);
            thanksText.setText(R.string.thanks_coffee_text);
        } else if (thankType == 3) {
            thanksIcon.setImageResource(R.mipmap.thanks_doc_cake_black_icon);
            thanksText.setText(R.string.thanks_cake_text);
        } else if (thankType == 4) {
            thanksIcon.setImageResource(R.mipmap.thanks_doc_flay_black_icon);
            thanksText.setText(R.string.thanks_flay_text);
        }
        //添加按钮监听
        dlgView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The card gets its own click listener so taps on it are consumed there; only taps around
        // the card reach the root view and close the dialog.
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        layout.setEnabled(false);
        dialog.setContentView(dlgView);
        dialog.show();
    }

    /**
     * Reads the launch extras and creates the objects initViews and the network calls depend on,
     * so it must run before initViews.
     */
    private void initData() {
        permissions = new com.tbruyelle.rxpermissions2.RxPermissions(this);    // 权限
        postEvent = new PostEvent();
        postId = getIntent().getStringExtra("postId");
        userId = getIntent().getStringExtra("userId");
        comeFrom = getIntent().getStringExtra("comeFrom");
        needRefresh = getIntent().getStringExtra("needRefresh");
        userType = getIntent().getIntExtra("userType", 1);
        listData = new ArrayList<>();

        // The adapter is created once; later loads hand it new data through setData.
        adapter = new ConsultDetailAdapter(this, userType, itemListener);
        // 上传与录音初始化
        uploadManager = new UploadManager(ApiClient.uploadConfig());
        audioRecorder = AudioRecorder.create(this);
        audioRecorder.setFileDir("");
        // audioCallback receives every recorder state change, including the finished file that
        // leads to sendAudio.
        audioRecorder.setPlayerControl(audioCallback);
        // 草稿箱管理初始化
        draftManager = new HisCommentCacheManager(this);
        // 获取版本号
        token = DeviceInfo.getVersionName(this);
        // The version name has its dots removed before being sent as the appVersion with the detail
        // request. An empty id is left as is.
        if (!TextUtils.isEmpty(token)) {
            token = token.replace(".", "");
        }
    }

    /**
     * Binds the layout and wires the send bar, the add panel, the list and the dialogs; it uses
     * the adapter and listeners made in initData.
     */
    private void initViews() {
        // 弹窗初始化
        actDetailDialog = new ActDetailDialog(this, R.style.fullLoadingStyle);
        recordingDialog = new AudioDialog(this, R.style.fullScreenTranslucentDialogStyle);

        panelRoot = (KPSwitchPanelLinearLayout) findViewById(R.id.panel_root);
        // The panel keeps its own height instead of following the measured keyboard height.
        panelRoot.setIgnoreRecommendHeight(true);
        sendBar = (RelativeLayout) findViewById(R.id.send_message_bar_layout);
        attachPanel = (RelativeLayout) findViewById(R.id.my_panel);
        // 返回上一页
        backButton = (ImageView) findViewById(R.id.history_ask_details_video_back);
        backButton.setOnClickListener(this);
        // 标题
        titleView = (TextView) findViewById(R.id.history_ask_details_video_title);
        // 制定采取的行动
        addButton = (ImageView) sendBar.findViewById(R.id.history_ask_details_comment_add_tv);
        addButton.setOnClickListener(this);
        // 备注
        commentEdit = (EditText) sendBar.findViewById(R.id.history_ask_details_comment_edit_et);
        // 发送按钮
        sendButton = (TextView) sendBar.findViewById(R.id.history_ask_details_comment_send_tv);
        sendButton.setOnClickListener(this);
        // 录音切换图标
        changeButton = (ImageView) sendBar.findViewById(R.id.history_ask_details_comment_change_iv);
        changeButton.setOnClickListener(this);
        // 录音按钮
        audioButton = (RecordAudioView) sendBar.findViewById(R.id.history_ask_detail_audio_btn);
        audioButton.setRecordAudioOnclick(recordListener);
        // 对应的模块
        addItem1 = (TextView) attachPanel.findViewById(R.id.history_ask_details_comment_add_item1);
        addItem2 = (TextView) attachPanel.findViewById(R.id.history_ask_details_comment_add_item2);
        addItem3 = (TextView) attachPanel.findViewById(R.id.history_ask_details_comment_add_item3);
        addItem4 = (TextView) attachPanel.findViewById(R.id.history_ask_details_comment_add_item4);
        setCommentTypeClick(addItem1);
        setCommentTypeClick(addItem2);
        setCommentTypeClick(addItem3);
        setCommentTypeClick(addItem4);
        // 输入内容变化时保存草稿并切换按钮
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    draftManager.update(draftKey, s.toString().trim());
                } else {
                    draftManager.delete(draftKey);
                }
                // Non-empty text hides the add button and shows send; empty text reverses this, so
                // exactly one of the two is visible.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    if (addButton.getVisibility() != View.GONE) {
                        addButton.setVisibility(View.GONE);
                    }
                    if (sendButton.getVisibility() != View.VISIBLE) {
                        sendButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (addButton.getVisibility() != View.VISIBLE) {
                        addButton.setVisibility(View.VISIBLE);
                    }
                    if (sendButton.getVisibility() != View.GONE) {
                        sendButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cn.dreamtobe.kpswitch.util.KeyboardUtil.attach(this, panelRoot, new cn.dreamtobe.kpswitch.util.KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isVisable) {

            }
        });

        // Lets addButton toggle attachPanel against the soft keyboard without the layout jumping.
        cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.attach(panelRoot, commentEdit, new cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(View v, boolean isBoom) {
                // Tapping the trigger while in record mode first switches back to the text field,
                // so recordMode stays in step with what is shown.
                if (commentEdit.getVisibility() == View.INVISIBLE) {
                    recordMode = false;
                    commentEdit.setVisibility(View.VISIBLE);
                    audioButton.setVisibility(View.INVISIBLE);
                    changeButton.setImageResource(R.mipmap.history_ask_details_record_on_icon);
                }
                // When the switch brings up the panel, the edit loses focus so the keyboard stays
                // down; otherwise it takes focus so the keyboard can return.
                if (isBoom) {
                    commentEdit.clearFocus();
                } else {
                    commentEdit.requestFocus();
                }
            }
        }, new cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.SubPanelAndTrigger(attachPanel, addButton));
        // 列表
        listView = (PullUpListView) findViewById(R.id.history_ask_details_listView);
        // The false argument is passed to the list's bottom style setter unchanged.
        listView.setOnBottomStyle(false);
        // 列表底部留白
        View responseView = new View(this);
        // Adds 50dp of empty space below the last row so it can scroll clear of the bottom of the
        // list.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.getInstance(this).dpToPx(50));
        responseView.setLayoutParams(layoutParams);
        listView.addFooterView(responseView);

        if (!TextUtils.isEmpty(comeFrom)) {
            if ("1".equals(comeFrom)) {
                titleView.setText("消息详情");
            } else if ("2".equals(comeFrom)) {
                titleView.setText("视频详情");
            }
        }
        // 当用户触摸该视图的时候，功能面板消失
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the panel and keyboard when a touch on the list ends; returning false
                // leaves the touch to the list so scrolling still works.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
                }
                return false;
            }
        });

        listView.setAdapter(adapter);
    }

    // 获取上传标识 token
    private void fetchUploadToken() {
        // Asynchronous: uploadToken is only set when the response parses with error code 0, and
        // failures leave it unchanged.
        ApiClient.getInstance(this).requestQiNiuToken(new retrofit2.Callback<QiNiuTokenData>() {
            @Override
            public void onResponse(retrofit2.Call<QiNiuTokenData> call, retrofit2.Response<QiNiuTokenData> response) {
                if (response.isSuccessful()) {
                    QiNiuTokenData uploadTokenData = response.body();
                    Logger.t("dev").d("getUploadToken:" + uploadTokenData.errorCode);
                    if (AppUtils.parseInt(uploadTokenData.errorCode) == 0) {
                        uploadToken = uploadTokenData.token;
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<QiNiuTokenData> call, Throwable t) {

            }
        });
    }

    /**
     * 加载详情
     */
    private void refreshDetails() {
        // Loads the post and its replies; the result replaces detailData and listData and restores
        // the draft for the post's id.
        showLoading();
        ApiClient.getInstance(this).requestHistoryAskDetails(token, userId, postId, String.valueOf(userType), new retrofit2.Callback<HistoryAskDetailsData>() {
            @Override
            public void onResponse(retrofit2.Call<HistoryAskDetailsData> call, retrofit2.Response<HistoryAskDetailsData> response) {
                if (response.isSuccessful()) {
                    HistoryAskDetailsData body = response.body();
                    // Any non-zero error code keeps the previous data and only ends the loading.
                    if (AppUtils.parseInt(body.errorCode) == 0) {
                        detailData = body; // 主数据
                        patientUserId = body.patientUserId;// 患者id
                        // The draft is keyed by the post's id from the response, so each post
                        // keeps its own draft.
                        loadDraft(detailData.id);
                        // A non-empty isNew other than "0" marks the patient as no longer new.
                        if (!TextUtils.isEmpty(body.isNew) && !body.isNew.equals("0")) {
                            markNewPatient(patientUserId);
                        }
                        if (!TextUtils.isEmpty(body.id)) {
                            askId = body.id;
                        }
                        adapter.setData(detailData);
                        ArrayList<HistoryAskDetailsListData> data = body.dataList;
                        if (data != null) {
                            listData = data;
                            // Scrolls only after a successful send, not on the first load; the
                            // target position equals the reply count, so it lands at or near the
                            // end of the list.
                            if (pendingFlag) {
                                pendingFlag = false;
                                listView.setSelection(listData.size());
                            }
                        }
                    }
                }
                hideLoading();
            }

            @Override
            public void onFailure(retrofit2.Call<HistoryAskDetailsData> call, Throwable t) {
                hideLoading();
            }

        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_ask_details_video_back:
                finish();
                break;
            case R.id.history_ask_details_comment_change_iv:
                // Toggles between the text field and the record button, which occupy the same
                // place in the send bar.
                recordMode = !recordMode;
                if (recordMode) {
                    changeButton.setImageResource(R.mipmap.history_ask_details_keybord_on_icon);
                    audioButton.setVisibility(View.VISIBLE);
                    commentEdit.setVisibility(View.INVISIBLE);
                    // Entering record mode hides the keyboard and closes the panel if it is open,
                    // leaving only the record button.
                    hideKeyboard(commentEdit);
                    if (panelRoot.getVisibility() == View.VISIBLE) {
                        cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
                    }
                } else {
                    changeButton.setImageResource(R.mipmap.history_ask_details_record_on_icon);
                    audioButton.setVisibility(View.INVISIBLE);
                    commentEdit.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.history_ask_details_comment_send_tv:
                // Trimmed text is sent, so whitespace-only input is refused with a toast.
                String comment = commentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(comment)) {
                    showToast("内容不能为空");
                } else {
                    // Loading is shown here and hidden by sendReply's callbacks; "1" marks a text
                    // reply with no media.
                    showLoading();
                    sendReply(comment, "1", "", "", userType);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_ask_details);
        // initData must run before initViews, and both before the two network calls, whose
        // callbacks use the views and managers they create.
        initData();
        initViews();
        // The token request and the detail load run at the same time; audio cannot be sent until
        // the token has arrived.
        fetchUploadToken();
        refreshDetails();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any reply audio still playing when the screen goes away.
        AudioPlayView.stopPlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Also stops playback when the screen leaves the foreground, so audio does not continue
        // behind another screen.
        AudioPlayView.stopPlayback();
    }
}

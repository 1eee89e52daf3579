/*
 * Composes and publishes a consult post, which can be plain text, text with up to six photos, a
 * voice recording, or text paired with one of three attachment modes (teach, video, act), each
 * sent with its own content type code. Taps on the bottom buttons set the mode flags and
 * photoPaths. The submit click then dispatches on those flags, and each path ends in
 * submitPostData. Photos go up one at a time through a chain on the main-thread handler: message 0
 * advances uploadIndex, a background thread uploads that photo to Qiniu, and the shared completion
 * callback posts message 0 again until the list is exhausted. Voice goes from AudioRecorder's
 * setSource callback to uploadAudio and then to a type 4 post. The Qiniu upload token is fetched
 * once in initData, and initData must run before initViews because the views read userType, type
 * and photoAdapter.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.squareup.picasso.Picasso;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.audio.AudioRecorder;
import com.dalvizo.asthmanagerdoc.audio.PlayerControl;
import com.dalvizo.asthmanagerdoc.data.FlupData;
import com.dalvizo.asthmanagerdoc.data.QiNiuTokenData;
import com.dalvizo.asthmanagerdoc.data.TeachListCData;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.util.UriReader;
import com.dalvizo.asthmanagerdoc.util.NetworkUtils;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;
import com.dalvizo.asthmanagerdoc.util.ErrorFormatter;
import com.dalvizo.asthmanagerdoc.otto.PreviewRemoveOttoModel;
import com.dalvizo.asthmanagerdoc.otto.TeachOM;
import com.dalvizo.asthmanagerdoc.otto.RefreshListEvent;
import com.dalvizo.asthmanagerdoc.imageselecter.util.BitmapDecoder;
import com.dalvizo.asthmanagerdoc.view.AudioDialog;
import com.dalvizo.asthmanagerdoc.view.IMMListenerRelativeLayout;
import com.dalvizo.asthmanagerdoc.view.MyGridView;
import com.dalvizo.asthmanagerdoc.view.RecordAudioView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.orhanobut.logger.Logger;

/**
 * Each of setTeachMode, setVideoMode and setActMode clears the other two mode flags, and
 * refreshPhotoArea clears all three, so at most one mode is set when the submit click dispatches
 * on them.
 */
public class ConsultPublishActivity extends BaseActivity implements View.OnClickListener {
    // 话术模式
    private boolean teachMode = false;
    // 视频模式
    private boolean videoMode = false;
    // 每周一动模式
    private boolean actMode = false;
    // 照片上传计数
    private int uploadIndex = -1;
    //真正显示键盘的界面
    private IMMListenerRelativeLayout rootView;
    //底部评论框 点击键盘录音显示
    private RelativeLayout commentBottomLayout;
    //录音的本次按钮
    private RelativeLayout bottomRelativeLayout;
    //录音布局
    private RecordAudioView recordBtn;
    //录音界面
    private AudioDialog recordDialog;
    //普通消息的顶部线,点击不穿透用
    private View commentTopView;
    /**
     * 录音可收起来的布局自定义图标
     */
    private ImageView bottomChangeIcon;
    /**
     * 话术布局
     */
    private RelativeLayout teachLayout;
    /**
     * teachImage, teachTitle and teachDetails are filled by teachSelect from the chosen teach
     * item; a field whose incoming value is empty keeps its earlier content.
     */
    private ImageView teachImage;
    private TextView teachTitle;
    private TextView teachDetails;
    private ImageView teachCancel;
    /**
     * 视频布局
     */
    private RelativeLayout videoLayout;
    /**
     * Clicking it reaches onClick, which turns video mode off and reopens the keyboard; actCancel
     * and teachCancel work the same way for their modes.
     */
    private ImageView videoCancel;
    /**
     * 每周一动布局
     */
    private RelativeLayout actLayout;
    private ImageView actCancel;
    /**
     * 新布局话题
     */
    private TextView titleBack, titleSubmit;
    /**
     * Shows photoPaths through PhotoGridAdapter; tapping the trailing add cell opens the image
     * selector, and tapping a photo opens PreviewActivity.
     */
    private MyGridView photoGrid;
    /**
     * Its text decides whether submit is enabled and whether the record toggle is offered; the
     * three modes prefill it with template text when it is empty.
     */
    private EditText contentEdit;
    private RelativeLayout photoLayout;// 图片，显示，隐藏
    private LinearLayout bottomChangeLayout;//字体输入的时候改变图标的整个容器

    /**
     * Clickable only while the draft is empty: no text, no photos and no mode set.
     */
    private ImageView recordToggle;//左图片右字的一个地方

    /**
     * Visible only when audioMode is true and the draft has no photos and no mode.
     */
    private LinearLayout bottomItemsLayout;//打开的时候就显示的底部功能键布局 录音也在这

    /**
     * actButton's label depends on userType: 2 uses the alternative string, and any other value
     * uses the default one.
     */
    private TextView actButton;
    private TextView teachButton;
    private TextView videoButton;
    private TextView photoButton;

    /**
     * Results for request code 0 are resolved as this folder followed by cameraFileName.
     */
    public static final String dcimPath = Environment.getExternalStorageDirectory() + "/DCIM/";

    /**
     * Receives the act tip text when act mode turns on while the editor is empty; the string
     * chosen depends on userType.
     */
    private TextView actTextView;
    // 键盘显示状态
    private boolean audioMode = false;

    /**
     * Created in initData with recordListener as its PlayerControl; recordAudioListener forwards
     * the record button's gestures to it.
     */
    private AudioRecorder audioRecorder;

    /**
     * Holds a reference to the activity's photo list, so whenever photoPaths is reassigned
     * setPhotos must be called again before notifyDataSetChanged.
     */
    private PhotoGridAdapter photoAdapter;

    //页面加载数据
    private String type;//接收类型

    /**
     * Read from the "postId" extra and sent unchanged with every publish request; start() does not
     * set that extra.
     */
    private String postId;
    private String userId;
    /**
     * Defaults to 1 when the extra is missing; the value 2 switches the act labels and templates,
     * and the value is sent to the server as a string.
     */
    private int userType;
    /**
     * The trimmed editor text captured at submit time; the text, photo, teach, video and act paths
     * send it, while the voice path sends an empty content.
     */
    private String content;
    private String cameraFileName;
    /**
     * Caps the selector's choice count; when the list holds exactly this many photos the grid
     * drops its add cell and the add buttons show a limit toast.
     */
    private final int MAX_COUNT = 6;
    /**
     * Local file paths in display order; uploadPhoto reads them by index, and the selector result
     * replaces the whole list.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    // 七牛token
    private String uploadToken;

    /**
     * Qiniu object keys, not full URLs, added in upload order during one submit attempt;
     * joinImageUrls turns them into URLs, and onClick clears the list before each new chain.
     */
    List<String> uploadedUrls = new ArrayList<>();

    /**
     * Taken from the chosen TeachOM; 1 makes submitTeachPost send type 9 with the id as wikiId,
     * and any other value sends type 6 with the id as videoLessionId.
     */
    private int teachPosField = 0;
    private String teachIdField = "";

    /**
     * Created during construction on the main thread, so every message runs there. Code 0 advances
     * the photo upload chain, 1 reacts to the keyboard showing, 2 to it hiding, and 3 toggles the
     * keyboard from onResume.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // uploadIndex is reset to -1 before the chain starts. With two photos the
                    // chain goes -1→0 (upload 0), then 1 (upload 1), then 2, which is at least the
                    // size, so it submits. With no photos the first message gives 0 and submits at
                    // once.
                    uploadIndex++;
                    if (uploadIndex >= photoPaths.size()) {
                        submitTextPost();
                    } else {
                        uploadPhoto(uploadIndex);
                    }
                    break;
                case 1:
                    // Sent 100 ms after the keyboard appears; audioMode set to true makes
                    // updateBottomBar show the bottom change bar, and the recording panel is
                    // hidden.
                    audioMode = true;
                    refreshRecordButton();
                    updateBottomBar();
                    if (commentBottomLayout.getVisibility() != View.GONE) {
                        commentBottomLayout.setVisibility(View.GONE);
                    }
                    contentEdit.setCursorVisible(true);
                    // Same empty-draft rule as refreshRecordButton: the record toggle is offered
                    // only with no text, no photos and no mode.
                    if (TextUtils.isEmpty(contentEdit.getText().toString()) && photoPaths.size() <= 0 && !teachMode && !videoMode && !actMode) {
                        recordToggle.setImageResource(R.mipmap.history_ask_details_record_on_icon);
                        recordToggle.setClickable(true);
                    } else {
                        recordToggle.setImageResource(R.mipmap.history_ask_details_record_off_icon);
                        recordToggle.setClickable(false);
                    }
                    break;
                case 2:
                    // With audioMode false, updateBottomBar hides both bottom layouts, and the
                    // keyboard icon is made clickable so the user can reopen input.
                    audioMode = false;
                    refreshRecordButton();
                    updateBottomBar();
                    contentEdit.setCursorVisible(false);
                    bottomChangeIcon.setImageResource(R.mipmap.history_ask_details_keybord_on_icon);
                    bottomChangeIcon.setClickable(true);
                    break;
                case 3://键盘切换现实
                    // After toggling, the cursor moves to the end of any existing text; an empty
                    // field skips setSelection.
                    toggleKeyboard();
                    String str = contentEdit.getText().toString();
                    if (!TextUtils.isEmpty(str)) {
                        contentEdit.setSelection(str.length());
                    }
                    break;

            }
        }
    };

    /*********************************************************
     *                       七牛上传开始
     **********************************************************/

    // 七牛上传
    private UploadManager uploadManager;


    /**
     * One callback is shared by every photo upload. The chain continues only when info.isOK() is
     * true. Otherwise it stops with a toast, the loading state is cleared, and the remaining
     * photos are not sent.
     */
    private UpCompletionHandler imageUploadCallback = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            // A success posts message 0, so the next photo starts only after the previous one has
            // finished.
            if (info.isOK()) {
                handler.sendEmptyMessage(0);
            } else {
                showToast(getResources().getString(R.string.con_java_tips12));
                // Submit is enabled again so the user can retry; the retry restarts the chain from
                // the first photo.
                titleSubmit.setEnabled(true);
                hideLoading();
            }
        }
    };

    /**
     * Joins the keys with commas and no trailing comma. For keys a and b it yields fileUrl(base,
     * a) + "," + fileUrl(base, b), and an empty list yields "".
     */
    private String joinImageUrls(List<String> mImages) {
        int count = mImages.size();
        if (count <= 0) {
            return "";
        }

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < count; i++) {
            if (i == count - 1) {
                // The last element is appended without the separator, and every earlier element is
                // followed by one comma.
                buffer.append(ApiClient.fileUrl("https://media.example/", mImages.get(i)));
            } else {
                buffer.append(ApiClient.fileUrl("https://media.example/", mImages.get(i)) + ",");
            }
        }

        return buffer.toString();
    }

    /**
     * Shared by the audio and photo uploads; its progress handler only logs each key with its
     * reported fraction.
     */
    private UploadOptions uploadOptions = new UploadOptions(null, null, false,
            new com.qiniu.android.storage.UpProgressHandler() {
                @Override
                public void progress(String key, double percent) {
                    Log.i("qiniu", key + ": " + percent);
                }
            }, null);


    /**
     * Sets only userId and userType, so type and postId read back as null: no mode is preselected
     * and postId is sent as null.
     */
    public static void start(Context context, String userId, int userType) {
        Intent starter = new Intent(context, ConsultPublishActivity.class);
        starter.putExtra("userId", userId);
        starter.putExtra("userType", userType);
        context.startActivity(starter);
    }

    private void uploadAudio(final Uri audioUri, final int duration) {
        // Without a token this recording is not uploaded; a new token is requested and a toast is
        // shown, and a later recording can use the token once the request has stored it.
        if (TextUtils.isEmpty(uploadToken)) {
            fetchUploadToken();
            showToast(getResources().getString(R.string.con_java_tips9));
            return;
        }

        byte[] uploadBytes = null;
        try {
            // An IOException leaves uploadBytes null, which falls through to the toast below.
            uploadBytes = UriReader.readUriBytes(this, audioUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (uploadBytes == null) {
            showToast(getResources().getString(R.string.con_java_tips10));
            return;
        }
        // The key uses a fixed prefix, a folder named by the current millisecond time and a random
        // UUID with an .aac suffix, so two recordings do not share a key.
        final String audioFileName = "asthma-pro/pro/img/android/" + System.currentTimeMillis() + "/"
                + AppUtils.randomUuid() + ".aac";
        // The completion handler either publishes the post or clears loading; nothing is published
        // while the upload is still pending.
        uploadManager.put(uploadBytes, audioFileName, uploadToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        Logger.d("upload info is " + info.error);
                        if (info.isOK()) {
                            // Voice posts send the duration as the audio length, with the audio URL.
                            submitPost("" + duration, ApiClient.fileUrl("https://media.example/", audioFileName));
                        } else {
                            hideLoading();
                            // The failure toast depends on connectivity: the upload message when
                            // the network is up, the generic network error otherwise.
                            if (NetworkUtils.isNetworkAvailable(ConsultPublishActivity.this)) {
                                showToast(getResources().getString(R.string.con_java_tips9));
                            } else {
                                showToast(getResources().getString(R.string.network_error));
                            }
                        }
                    }
                }, uploadOptions);
    }

    /**
     * Builds a type 4 post with no text and no images, carrying only the voice duration and the
     * audio URL.
     */
    private void submitPost(String audioLength, String audioUrl) {
        String mContent = "";
        String mImgUrls = "";
        // Type 4 marks a voice post; the text, image and lesson fields are sent empty.
        String mContentType = "4";
        String mAudioLength = "" + audioLength;
        String mAudioUrl = audioUrl;
        String mVideoLessionId = "";
        String mWikiId = "";
        submitPostData(mContent, mImgUrls, mContentType, mAudioLength, mAudioUrl, mVideoLessionId, mWikiId, String.valueOf(userType));
    }

    /**
     * Every publish path ends here. The argument order is content, imgUrls, contentType,
     * audioLength, audioUrl, videoLessionId, wikiId, userType; the teach id goes in videoLessionId
     * or wikiId.
     */
    private void submitPostData(String content, String imgUrls, String contentType, String audioLength, String audioUrl,
                                String videoLessionId, String wikiId, String userType) {
        // The voice path reaches here without passing through onClick, so the loading indicator is
        // shown here as well.
        showLoading();
        ApiClient.getInstance(this).requestConsultPub(userId, postId, content, imgUrls, contentType, audioLength, audioUrl, videoLessionId, wikiId, userType, new Callback<FlupData>() {
            @Override
            public void onResponse(Call<FlupData> call, Response<FlupData> response) {
                // Only a successful HTTP response is parsed; its errorCode is read as an integer,
                // and 0 means published.
                if (response.isSuccessful()) {
                    FlupData ret = response.body();
                    // 0成功 
                    if (AppUtils.parseInt(ret.errorCode) == 0) {
                        titleSubmit.setEnabled(true);
                        // Posts RefreshListEvent on the shared bus so screens subscribed to it can
                        // reload their lists.
                        SharedClientHolder.getInstance().post(new RefreshListEvent());
                        showToast(getResources().getString(R.string.con_java_tips17));
                        setResult(RESULT_OK);

                        String newPostId = ret.postId;
                        String pageType = ConsultPublishActivity.this.type;
                        // The details screen opens only for screens started with the act, teach,
                        // video or image type and only when the server returned a post id;
                        // otherwise the screen just finishes.
                        if (!TextUtils.isEmpty(pageType) && ("act".equals(pageType) || "teach".equals(pageType) || "video".equals(pageType) || "image".equals(pageType))) {
                            if (!TextUtils.isEmpty(newPostId)) {// 显示话题详情
                                HistoryAskDetailsActivity.launch(ConsultPublishActivity.this, newPostId, userId, "3", ConsultPublishActivity.this.userType);
                            }

                        }
                        finish();
                    } else {
                        // On a server-side error the screen stays open with the draft intact and a
                        // formatted message.
                        titleSubmit.setEnabled(true);
                        showToast(ErrorFormatter.formatError(ret));
                    }
                }
                // Runs for every response, including non-2xx ones that show no toast, so the
                // button and the loading state are always reset.
                titleSubmit.setEnabled(true);
                hideLoading();
            }

            @Override
            public void onFailure(Call<FlupData> call, Throwable t) {
                // A transport failure shows the fixed network message and leaves the draft in
                // place for a retry.
                showToast(ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode));
                titleSubmit.setEnabled(true);
                hideLoading();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 录音回调
     */
    private PlayerControl recordListener = new PlayerControl() {

        @Override
        public void start() {

        }

        @Override
        public void setVolume(int value) {

        }

        // Receives the finished recording's uri and duration, closes the dialog and hands both to
        // uploadAudio.
        @Override
        public void setSource(Uri uri, int duration) {
            Logger.d("audioPath is " + uri + " duration is " + duration);
            recordBtn.setBackgroundResource(R.drawable.audio_btn_un_press);
            recordDialog.dismiss();
            uploadAudio(uri, duration);
        }

        @Override
        public void seekTo(int position) {

        }

        // Shows the recording dialog in state 1 with the pressed button background.
        @Override
        public void reset() {
            recordBtn.setBackgroundResource(R.drawable.audio_btn_press);
            recordDialog.setState(1);
            recordDialog.show();
        }

        // Puts the dialog into state 0 without dismissing it.
        @Override
        public void release() {
            recordDialog.setState(0);

        }

        // Restores the unpressed background and closes the dialog.
        @Override
        public void prepare() {
            recordBtn.setBackgroundResource(R.drawable.audio_btn_un_press);
            recordDialog.dismiss();

        }

        @Override
        public void pause() {
            recordDialog.setState(1);

        }

        // Switches the dialog to state 2, then dismisses it after 1000 ms on a new main-thread
        // Handler.
        @Override
        public void stop() {

            recordBtn.setBackgroundResource(R.drawable.audio_btn_un_press);
            recordDialog.setState(2);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    recordDialog.dismiss();
                }
            }, 1000);
        }
    };
    /**
     * Created in initData; used for the audio permissions and for the storage and camera
     * permissions.
     */
    private com.tbruyelle.rxpermissions2.RxPermissions permissionHelper;

    /**
     * Must run before initViews: it sets userType and type, which initViews reads, and it creates
     * photoAdapter, which initViews attaches to the grid. The bus registration here lets
     * teachSelect and delSelectPhoto receive events until onDestroy unregisters.
     */
    private void initData() {
        permissionHelper = new com.tbruyelle.rxpermissions2.RxPermissions(this);
        SharedClientHolder.getInstance().register(this);

        photoAdapter = new PhotoGridAdapter(this);
        // The token arrives asynchronously; an upload started before it arrives sees a null token.
        fetchUploadToken();// 获取uploadToken
        photoAdapter.setPhotos(photoPaths);
        //图片上传的管理
        uploadManager = new UploadManager(ApiClient.uploadConfig());
        //页面传值
        Intent intent = getIntent();
        // postId is read through a second getIntent() call, which returns the same intent.
        if (intent != null) {
            userId = intent.getStringExtra("userId");
            type = intent.getStringExtra("type");
            postId = getIntent().getStringExtra("postId");
            // The default of 1 applies when the extra is missing.
            userType = intent.getIntExtra("userType", 1);
        }
        //录音的管理
        audioRecorder = AudioRecorder.create(this);
        // Routes the recorder's state changes to recordListener, which drives the dialog and the
        // upload.
        audioRecorder.setPlayerControl(recordListener);

    }

    /**
     * 录音状态监听
     */
    private RecordAudioView.RecordAudioListener recordAudioListener = new RecordAudioView.RecordAudioListener() {

        // Starts recording only when both permissions are already granted. Otherwise it requests
        // them, and a grant does not start recording in this call; the next press finds them
        // granted.
        @Override
        public void startRecord() {
            //权限检查
            if (permissionHelper.isGranted(Manifest.permission.RECORD_AUDIO) && permissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                audioRecorder.startRecord();
            } else {
                permissionHelper.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean agree) throws Exception {
                                if (!agree) {
                                    showPermissionDialog(R.string.get_permission_text);
                                }
                            }
                        });
            }
        }

        @Override
        public void onSlide(float direction) {
            // A value below -200, for example -250, prepares cancellation; any other value, such
            // as -150, resumes recording, so sliding back undoes the cancel.
            if (direction < -200) {
                // 取消
                audioRecorder.prepareCancel();
            } else {
                audioRecorder.resumeRecord();
            }

        }

        // Discards the recording through the recorder.
        @Override
        public void cancelRecord() {
            audioRecorder.cancelRecord();
        }

        // Stopping ends in the recorder's callbacks, where setSource starts the upload.
        @Override
        public void stopRecord() {
            audioRecorder.stopRecord();
        }
    };

    /**
     * Finds the views, wires the listeners and keyboard callbacks, then applies the preselected
     * type from the intent.
     */
    private void initViews() {

        // The dialog is created before the record button's listener is attached, because
        // recordListener's callbacks use it.
        recordDialog = new AudioDialog(this, R.style.fullScreenTranslucentDialogStyle);

        titleBack = (TextView) findViewById(R.id.consult_publish_title_back);
        titleBack.setOnClickListener(this);

        titleSubmit = (TextView) findViewById(R.id.consult_publish_title_btn);
        titleSubmit.setOnClickListener(this);
        //图片
        photoGrid = (MyGridView) findViewById(R.id.consult_publish_photos_grid_view);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(photoItemClickListener);
        //内容输入框
        contentEdit = (EditText) findViewById(R.id.consult_publish_content);//输入框

        actTextView = (TextView) findViewById(R.id.consult_publish_act_tv);
        // At creation the editor is empty, so submit starts disabled.
        String mContent = contentEdit.getText().toString();
        if (TextUtils.isEmpty(mContent)) {
            titleSubmit.setEnabled(false);
        } else {
            titleSubmit.setEnabled(true);
        }
        // onTextChanged enables submit on any change, then afterTextChanged resets it from the
        // text's emptiness through refreshRecordButton, so the final state follows the text.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                titleSubmit.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshRecordButton();
            }
        });
        // Focus changes and clicks also refresh the toggle and the bottom bar, so they reflect the
        // current draft.
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                refreshRecordButton();
            }
        });
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshRecordButton();
            }
        });


        // Reports the soft keyboard's visibility; its callbacks feed handler messages 1 and 2.
        rootView = (IMMListenerRelativeLayout) findViewById(R.id.consult_publish_root_view);
        commentBottomLayout = (RelativeLayout) findViewById(R.id.history_ask_details_comment_bottom_ll);
        commentTopView = findViewById(R.id.history_ask_details_comment_top_view);
        bottomChangeIcon = (ImageView) findViewById(R.id.consult_publish_bottom_change_iv);
        bottomRelativeLayout = (RelativeLayout) findViewById(R.id.history_ask_details_comment_bottom_rl);
        recordBtn = (RecordAudioView) findViewById(R.id.consult_ask_record_audio_btn);
        recordBtn.setRecordAudioOnclick(recordAudioListener);

        photoLayout = (RelativeLayout) findViewById(R.id.consult_publish_photo_relative);
        teachLayout = (RelativeLayout) findViewById(R.id.consult_publish_teach_relative);
        teachImage = (ImageView) findViewById(R.id.consult_publish_teach_iv);
        teachTitle = (TextView) findViewById(R.id.consult_publish_teach_title);
        teachDetails = (TextView) findViewById(R.id.consult_publish_teach_details);
        teachCancel = (ImageView) findViewById(R.id.consult_publish_teach_cancel);
        videoLayout = (RelativeLayout) findViewById(R.id.consult_publish_video_relative);
        videoCancel = (ImageView) findViewById(R.id.consult_publish_video_cancel);

        actLayout = (RelativeLayout) findViewById(R.id.consult_publish_act_relative);
        actCancel = (ImageView) findViewById(R.id.consult_publish_act_cancel);

        bottomChangeLayout = (LinearLayout) findViewById(R.id.consult_publish_bottom2_change_ll);
        recordToggle = (ImageView) findViewById(R.id.consult_publish_bottom_change_iv2);
        bottomItemsLayout = (LinearLayout) findViewById(R.id.consult_publish_bottom2_change_item_ll);
        actButton = (TextView) findViewById(R.id.consult_publish_bottom2_item1);
        // Both branches use the same drawable; only the label string differs for userType 2.
        if (userType == 2) {
            Drawable drawable = getResources().getDrawable(R.mipmap.consult_publish_act);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            actButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            actButton.setText(R.string.con_copd_cat_btn_tips);
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.consult_publish_act);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            actButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            actButton.setText(R.string.con_act_btn_tips);
        }
        teachButton = (TextView) findViewById(R.id.consult_publish_bottom2_item2);
        videoButton = (TextView) findViewById(R.id.consult_publish_bottom2_item3);
        photoButton = (TextView) findViewById(R.id.consult_publish_bottom2_item4);

        bottomChangeIcon.setOnClickListener(this);
        recordToggle.setOnClickListener(this);
        teachCancel.setOnClickListener(this);
        videoCancel.setOnClickListener(this);
        actCancel.setOnClickListener(this);
        actButton.setOnClickListener(this);
        teachButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        photoButton.setOnClickListener(this);

        commentTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Each keyboard change is acted on after 100 ms, through handler messages 1 and 2, instead
        // of inside the layout callback.
        rootView.setIMMListener(new IMMListenerRelativeLayout.IMMListener() {
            @Override
            public void onKeyboardShown() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);
                    }
                }, 100);
            }

            @Override
            public void onKeyboardHidden() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(2);
                    }
                }, 100);
            }
        });

        // Applies the intent type. act and video switch on their modes directly, teach opens
        // TeatActivity, whose choice comes back through teachSelect, and image opens the selector.
        // Here photoPaths is still empty, so the limit branch is not taken.
        if (!TextUtils.isEmpty(type)) {
            if ("act".equals(type)) {
                setActMode(true);
            } else if ("teach".equals(type)) {
                openActivity(TeatActivity.class);
            } else if ("video".equals(type)) {
                setVideoMode(true);
            } else if ("image".equals(type)) {
                if (photoPaths.size() >= MAX_COUNT) {
                    showToast(getResources().getString(R.string.con_java_tips1));
                } else {
                    openImageSelector();
                    hideKeyboard(contentEdit);
                }
            }
        }
    }


    /**
     * Uses request code 1; onActivityResult replaces photoPaths with the selector's
     * "select_result" list.
     */
    private void openImageSelector() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", true);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", MAX_COUNT);
        // 设置选择模式
        intent.putExtra("select_count_mode", 1);
        // 默认选择
        if (photoPaths != null && photoPaths.size() > 0) {
            // Passing the current paths preselects them, so reopening the selector keeps the
            // earlier choice.
            intent.putExtra("default_list", photoPaths);
        }
        startActivityForResult(intent, 1);
    }

    /**
     * 根据输入内容刷新发送按钮和录音图标
     */
    private void refreshRecordButton() {
        // Submit follows the text alone: with empty text and two photos it stays disabled and the
        // record toggle is off.
        String mContent = contentEdit.getText().toString();
        titleSubmit.setEnabled(!TextUtils.isEmpty(mContent));
        if (TextUtils.isEmpty(mContent) && photoPaths.size() <= 0 && !teachMode && !videoMode && !actMode) {
            recordToggle.setImageResource(R.mipmap.history_ask_details_record_on_icon);
            recordToggle.setClickable(true);
        } else {
            recordToggle.setImageResource(R.mipmap.history_ask_details_record_off_icon);
            recordToggle.setClickable(false);
        }
        updateBottomBar();

    }

    /**
     * Shows the photo area whenever there is at least one photo and hides the recording panel. It
     * also clears every mode, since photos and attachment modes are not combined.
     */
    private void refreshPhotoArea() {
        if (photoPaths.size() > 0) {
            if (photoLayout.getVisibility() != View.VISIBLE) {
                photoLayout.setVisibility(View.VISIBLE);
            }
            if (commentBottomLayout.getVisibility() != View.GONE) {
                commentBottomLayout.setVisibility(View.GONE);
            }
        } else {
            if (photoLayout.getVisibility() != View.GONE) {
                photoLayout.setVisibility(View.GONE);
            }
        }
        teachMode = false;
        if (teachLayout.getVisibility() != View.GONE) {
            teachLayout.setVisibility(View.GONE);
        }
        videoMode = false;
        if (videoLayout.getVisibility() != View.GONE) {
            videoLayout.setVisibility(View.GONE);
        }
        actMode = false;
        if (actLayout.getVisibility() != View.GONE) {
            actLayout.setVisibility(View.GONE);
        }
        updateBottomBar();
    }

    /**
     * Two layers. The change bar follows audioMode only, while the function buttons also need an
     * empty draft, meaning no photos and no mode.
     */
    private void updateBottomBar() {
        if (audioMode) {
            if (bottomChangeLayout.getVisibility() != View.VISIBLE) {
                bottomChangeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (bottomChangeLayout.getVisibility() != View.GONE) {
                bottomChangeLayout.setVisibility(View.GONE);
            }
        }

        if (audioMode && photoPaths.size() <= 0 && !teachMode && !videoMode && !actMode) {
            if (bottomItemsLayout.getVisibility() != View.VISIBLE) {
                bottomItemsLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (bottomItemsLayout.getVisibility() != View.GONE) {
                bottomItemsLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Position equal to the list size is the add cell, which getCount supplies only below six
     * photos; any other position opens PreviewActivity, and removals come back as
     * PreviewRemoveOttoModel.
     */
    private AdapterView.OnItemClickListener photoItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            if (photoPaths.size() == position) {//相机

                permissionHelper.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean agree) throws Exception {
                                if (agree) {
                                    // The limit is checked again after the permission result,
                                    // before opening the selector.
                                    if (photoPaths.size() >= MAX_COUNT) {
                                        showToast(getResources().getString(R.string.con_java_tips11));
                                    } else {
                                        openImageSelector();
                                        hideKeyboard(contentEdit);
                                    }
                                } else {
                                    showPermissionDialog(R.string.get_permission_text);
                                }
                            }
                        });
            } else {
                //跳到第二个页面
                Intent intent = new Intent(ConsultPublishActivity.this, PreviewActivity.class);
                // The preview receives the path list and the tapped index, and reports deletions
                // by that index.
                intent.putStringArrayListExtra("previewList", photoPaths);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        }
    };

    /**
     * Stores the token only when errorCode parses to 0. HTTP errors and failures leave the
     * previous value unchanged, and no message is shown.
     */
    private void fetchUploadToken() {
        ApiClient.getInstance(this).requestQiNiuToken(new Callback<QiNiuTokenData>() {

            @Override
            public void onResponse(Call<QiNiuTokenData> call, Response<QiNiuTokenData> response) {
                if (response.isSuccessful()) {
                    QiNiuTokenData ret = response.body();
                    Logger.t("upload").d(
                            "getUploadToken errorCode:" + ret.errorCode);
                    if (AppUtils.parseInt(ret.errorCode) == 0) {
                        uploadToken = ret.token;
                    }
                }
            }

            @Override
            public void onFailure(Call<QiNiuTokenData> call, Throwable t) {
            }
        });
    }

    /**
     * Decodes the photo on a new thread with the limits 1200 and 900, encodes it with
     * AppUtils.toPngBytes, and puts it under a key that records its width and height. The key is
     * added to uploadedUrls before the put, and because the chain is sequential the list follows
     * photo order.
     */
    private void uploadPhoto(final int index) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (photoPaths.size() > 0) {
                    long currentTime = System.currentTimeMillis();
                    String path = photoPaths.get(index);
                    byte[] uploadBytes = null;
                    int width = 0;
                    int height = 0;
                    try {
                        // A decode failure or exception leaves width and height at 0 and bytes
                        // null; the key is still built and the put still runs.
                        final Bitmap bitmap = BitmapDecoder.decodeFile(path, 1200.0F, 900.0F);
                        if (bitmap != null) {
                            width = bitmap.getWidth();
                            height = bitmap.getHeight();
                        }
                        uploadBytes = AppUtils.toPngBytes(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Example key: prefix, time folder, UUID, then "__1200__900__.jpg" for a
                    // 1200×900 bitmap.
                    String fileName = "asthma-pro/pro/img/android/" + currentTime + "/" + AppUtils.randomUuid()
                            + "__" + width + "__" + height + "__" + ".jpg";
                    uploadedUrls.add(fileName);
                    uploadManager.put(uploadBytes, fileName,
                            uploadToken, imageUploadCallback, uploadOptions);
                }
            }
        }).start();

    }

    /*********************************************************
     *                       七牛上传结束
     **********************************************************/

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consult_publish_title_back://只是返回
                hideKeyboard(contentEdit);
                finish();
                break;
            case R.id.consult_publish_title_btn://发送按钮
                // When offline, nothing changes: the button stays enabled and no loading is shown.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    showToast("网络异常");
                    return;
                }
                // Disabled so a second tap cannot start another publish while one is in flight;
                // every completion path enables it again.
                titleSubmit.setEnabled(false);
                content = contentEdit.getText().toString().trim();
                showLoading();
                hideKeyboard(contentEdit);
                // The checks run in order: teach, video, act, then text with optional photos.
                if (teachMode) {// 话术
                    submitTeachPost();
                } else if (videoMode) {
                    submitVideoPost();
                } else if (actMode) {
                    submitActPost();
                } else {
                    // A retry starts the photo chain again from the first photo.
                    uploadIndex = -1;
                    uploadedUrls.clear();
                    // Message 0 starts the chain; without photos the handler submits the text post
                    // immediately.
                    handler.sendEmptyMessage(0);
                }
                break;
            case R.id.consult_publish_teach_cancel://话术的取消
                // Position 0 is passed, and turning off clears the template text only if the
                // editor still holds it unchanged.
                setTeachMode(false, 0);
                showKeyboard(contentEdit);
                break;
            case R.id.consult_publish_video_cancel:
                setVideoMode(false);
                showKeyboard(contentEdit);
                break;
            case R.id.consult_publish_act_cancel:
                setActMode(false);
                showKeyboard(contentEdit);
                break;
            case R.id.consult_publish_bottom_change_iv://点击键盘图标显示键盘
                showKeyboard(contentEdit);
                break;
            case R.id.consult_publish_bottom_change_iv2://点击喇叭按钮
                // The recording panel appears only for an empty draft; otherwise it is hidden, so
                // voice is never combined with other content.
                hideKeyboard(contentEdit);
                if (TextUtils.isEmpty(contentEdit.getText().toString()) && photoPaths.size() <= 0 && !teachMode && !videoMode && !actMode) {
                    if (commentBottomLayout.getVisibility() != View.VISIBLE) {
                        commentBottomLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (commentBottomLayout.getVisibility() != View.GONE) {
                        commentBottomLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.consult_publish_bottom2_item1://每周一动
                setActMode(true);
                break;
            case R.id.consult_publish_bottom2_item2://话术
                // The selection returns asynchronously through teachSelect rather than
                // onActivityResult.
                openActivity(TeatActivity.class);
                break;
            case R.id.consult_publish_bottom2_item3://视频
                setVideoMode(true);
                break;
            case R.id.consult_publish_bottom2_item4://图片
                // The same permission and limit flow as the grid's add cell, with a different
                // limit message.
                permissionHelper.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean agree) throws Exception {
                                if (agree) {
                                    if (photoPaths.size() >= MAX_COUNT) {
                                        showToast(getResources().getString(R.string.con_java_tips1));
                                    } else {
                                        openImageSelector();
                                        hideKeyboard(contentEdit);
                                    }
                                } else {
                                    showPermissionDialog(R.string.get_permission_text);
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * The type follows photoPaths, not uploadedUrls: type 2 when photos exist, with the joined
     * URLs, and type 1 otherwise.
     */
    private void submitTextPost() {// type 1 表示文字，2图文
        String mType;
        if (photoPaths.size() > 0) {
            mType = "2";
        } else {
            mType = "1";
        }
        submitPostData(content, joinImageUrls(uploadedUrls), mType, "", "", "", "", String.valueOf(userType));
    }

    private void submitTeachPost() {
        // Example: pos 1 with id X sends type 9 and wikiId X; pos 0 sends type 6 and
        // videoLessionId X.
        if (teachPosField == 1) {
            submitPostData(content, "", "9", "", "", "", teachIdField, String.valueOf(userType));
        } else {
            submitPostData(content, "", "6", "", "", teachIdField, "", String.valueOf(userType));
        }
    }

    private void submitVideoPost() {// 7 视频 8 周一动 9 教学
        // Type 7 carries only the text; no video id is sent.
        submitPostData(content, "", "7", "", "", "", "", String.valueOf(userType));
    }

    private void submitActPost() {
        // Type 8 carries only the text.
        submitPostData(content, "", "8", "", "", "", "", String.valueOf(userType));
    }

    /**
     * 设置话术
     */

    private void setTeachMode(boolean bool, int pos) {
        // Only the photo area is hidden; photoPaths itself is kept.
        if (photoLayout.getVisibility() != View.GONE) {
            photoLayout.setVisibility(View.GONE);
        }
        teachMode = bool;
        String mContent = contentEdit.getText().toString();
        String baozhang = getResources().getString(R.string.con_java_tips13);
        String zaozhao = getResources().getString(R.string.con_java_tips14);
        // A template is inserted only into an empty editor. For pos 1 the first string is used and
        // the editor gets focus; for other values the second string is used without requesting
        // focus.
        if (teachMode) {
            if (TextUtils.isEmpty(mContent)) {
                if (pos == 1) {
                    contentEdit.setText(baozhang);
                    contentEdit.requestFocus();
                    contentEdit.setSelection(baozhang.length());
                } else {
                    contentEdit.setText(zaozhao);
                    contentEdit.setSelection(zaozhao.length());
                }
            }
            if (teachLayout.getVisibility() != View.VISIBLE) {
                teachLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (teachLayout.getVisibility() != View.GONE) {
                teachLayout.setVisibility(View.GONE);
            }
            // When teach mode is turned off, the editor is cleared only if it still holds one of
            // the two templates exactly, so the user's own edits survive.
            if (!TextUtils.isEmpty(mContent) && (mContent.equals(baozhang) || mContent.equals(zaozhao))) {
                contentEdit.setText("");
            }
        }
        videoMode = false;
        if (videoLayout.getVisibility() != View.GONE) {
            videoLayout.setVisibility(View.GONE);
        }
        actMode = false;
        if (actLayout.getVisibility() != View.GONE) {
            actLayout.setVisibility(View.GONE);
        }
        updateBottomBar();
    }

    /**
     * 视频切换
     */
    private void setVideoMode(boolean bool) {
        // Works like setTeachMode for the video template: it inserts the template when turning on
        // into an empty editor and removes it when turning off if it is unchanged.
        if (photoLayout.getVisibility() != View.GONE) {
            photoLayout.setVisibility(View.GONE);
        }
        if (photoLayout.getVisibility() != View.GONE) {
            photoLayout.setVisibility(View.GONE);
        }
        teachMode = false;
        if (teachLayout.getVisibility() != View.GONE) {
            teachLayout.setVisibility(View.GONE);
        }
        videoMode = bool;
        String mContent = contentEdit.getText().toString();
        String shipin = getResources().getString(R.string.con_java_tips15);
        if (videoMode) {
            if (TextUtils.isEmpty(mContent)) {
                contentEdit.setText(shipin);
                contentEdit.requestFocus();
                contentEdit.setSelection(shipin.length());
            }
            if (videoLayout.getVisibility() != View.VISIBLE) {
                videoLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (videoLayout.getVisibility() != View.GONE) {
                videoLayout.setVisibility(View.GONE);
            }
            // Edited text is kept; only the exact video template is cleared.
            if (!TextUtils.isEmpty(mContent) && shipin.equals(mContent)) {
                contentEdit.setText("");
            }
        }
        actMode = false;
        if (actLayout.getVisibility() != View.GONE) {
            actLayout.setVisibility(View.GONE);
        }
        updateBottomBar();
    }

    /**
     * 每周一动
     */
    private void setActMode(boolean bool) {
        if (photoLayout.getVisibility() != View.GONE) {
            photoLayout.setVisibility(View.GONE);
        }
        teachMode = false;
        if (teachLayout.getVisibility() != View.GONE) {
            teachLayout.setVisibility(View.GONE);
        }
        videoMode = false;
        if (videoLayout.getVisibility() != View.GONE) {
            videoLayout.setVisibility(View.GONE);
        }
        actMode = bool;
        String mContent = contentEdit.getText().toString();
        String shipin;
        String act;
        // userType 2 selects both alternative strings: one prefills the editor, the other fills
        // actTextView.
        if (userType == 2) {
            shipin = getResources().getString(R.string.con_java_tips16_copd_cat);
            act = getResources().getString(R.string.con_copd_cat_tips);
        } else {
            shipin = getResources().getString(R.string.con_java_tips16);
            act = getResources().getString(R.string.con_act_tips);
        }
        if (actMode) {

            // actTextView is updated only when the editor was empty, together with the template.
            if (TextUtils.isEmpty(mContent)) {
                contentEdit.setText(shipin);
                actTextView.setText(act);
                contentEdit.requestFocus();
                contentEdit.setSelection(shipin.length());
            }
            if (actLayout.getVisibility() != View.VISIBLE) {
                actLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (actLayout.getVisibility() != View.GONE) {
                actLayout.setVisibility(View.GONE);
            }
            // Edited text is kept; only the exact act template for this userType is cleared.
            if (!TextUtils.isEmpty(mContent) && shipin.equals(mContent)) {
                contentEdit.setText("");
            }
        }
        updateBottomBar();
    }

    /*********************************************************
     *                        图片网格的适配器
     **********************************************************/
    private class PhotoGridAdapter extends BaseAdapter {

        /**
         * The same list object as the activity's photoPaths, set through setPhotos.
         */
        private List<String> photos;
        private Context context;
        private LayoutInflater inflater;

        public PhotoGridAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        public void setPhotos(List<String> photos) {
            this.photos = photos;
        }

        @Override
        public int getCount() {
            // 0 photos give 1 cell (add only), 3 give 4, and 6 give 6 with no add cell; a null
            // list also gives 1.
            int count = 1;
            if (photos != null) {
                int size = photos.size();
                if (size == MAX_COUNT) {//上传最大个数的时候隐藏 多余的按钮
                    count = size;
                } else if (size > 0) {
                    count = size + 1;
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; getView reads paths from the photos list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through the holder. The cell whose position equals the list size
         * shows the add icon, and every other cell shows its photo center-cropped to 96×96 with a
         * placeholder color.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhotoViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.publish_grid_item, null);
                holder = new PhotoViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (PhotoViewHolder) convertView.getTag();
            }
            // The image view is looked up on every bind, not only when the holder is created.
            holder.image = (ImageView) convertView.findViewById(R.id.publish_item_grid_image);
            int size = photos.size();
            if (size == MAX_COUNT) {
                Picasso.with(context).load(new File(photos.get(position))).placeholder(R.color.invalidate_color).resize(96, 96).centerCrop().into(holder.image);
            } else if (size == position) {
                Picasso.with(context).load(R.mipmap.add_photo_icon).into(holder.image);
            } else {
                Picasso.with(context).load(new File(photos.get(position))).placeholder(R.color.invalidate_color).resize(96, 96).centerCrop().into(holder.image);
            }

            return convertView;
        }

        private class PhotoViewHolder {
            public ImageView image;
        }
    }

    /*********************************************************
     *                       Activity回调部分
     **********************************************************/

    /**
     * 删除预览图片事件响应方法
     */
    @com.squareup.otto.Subscribe
    public void delSelectPhoto(PreviewRemoveOttoModel removeOttoModel) {
        int position = removeOttoModel.getPosition();
        photoPaths.remove(position);
        photoAdapter.setPhotos(photoPaths);
        photoAdapter.notifyDataSetChanged();
        refreshRecordButton();
        refreshPhotoArea();
    }

    /**
     * Ignores any result other than RESULT_OK. Code 0 appends one camera path, and code 1 replaces
     * the whole list with the selector's result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    String cameraPath = dcimPath + cameraFileName;
                    photoPaths.add(cameraPath);
                    photoAdapter.setPhotos(photoPaths);
                    photoAdapter.notifyDataSetChanged();
                    refreshRecordButton();
                    refreshPhotoArea();
                    break;
                case 1:
                    if (data != null) {
                        // Assigns a new list object, so the adapter must be given it again through
                        // setPhotos before the refresh.
                        photoPaths = data.getStringArrayListExtra("select_result");
                        photoAdapter.setPhotos(photoPaths);
                        photoAdapter.notifyDataSetChanged();
                        refreshRecordButton();
                        refreshPhotoArea();
                    }
                    break;
            }
        }
    }

    @com.squareup.otto.Subscribe
    public void teachSelect(TeachOM teachOM) {
        // Fills the teach card from the bus event and stores the id and position used by
        // submitTeachPost, then turns teach mode on and toggles the keyboard.
        TeachListCData teachListCData = teachOM.teachListCData;
        if (!TextUtils.isEmpty(teachListCData.preImg)) {
            Picasso.with(this).load(teachListCData.preImg).into(teachImage);
        }
        if (!TextUtils.isEmpty(teachListCData.title)) {
            teachTitle.setText(teachListCData.title);
        }
        if (!TextUtils.isEmpty(teachListCData.contentDesc)) {
            teachDetails.setText(teachListCData.contentDesc);
        }
        this.teachIdField = teachListCData.id;
        this.teachPosField = teachOM.pos;
        setTeachMode(true, teachOM.pos);
        toggleKeyboard();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initViews, as initViews depends on the intent values and the
        // adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consult_room_publish);
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so events stop after destruction.
        SharedClientHolder.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        // With no photos and no mode, message 3 is posted after 100 ms to toggle the keyboard for
        // text entry.
        super.onResume();

        if (!(photoPaths.size() > 0 || teachMode) && !videoMode && !actMode) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(3);
                }
            }, 100);
        }
    }

    @Override
    protected void onPause() {
        // Delegates to BaseActivity without extra work.
        super.onPause();
    }
}

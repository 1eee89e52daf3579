/*
 * Lets the doctor write a reply to a post and choose whether the patient must pay to see it
 * (payType 1) or can see it free (payType 0). onCreate runs initData, which reads the post id and
 * the stored doctor type and registers the event bus, and then initViews, which wires the views
 * and restores a draft cached under the post id. A doctor type of 3 forces free mode; otherwise
 * loadDocInfo asks the server whether paid replies are allowed. While the doctor types, the draft
 * cache and the send button follow the text. Sending calls sendReply with the current payType, and
 * on success the draft is deleted, a ReplyPayMsgEvent is posted and the screen closes.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.DocInfoData;
import com.dalvizo.asthmanagerdoc.data.ReplyPayData;
import com.dalvizo.asthmanagerdoc.db.HisCommentCacheManager;
import com.dalvizo.asthmanagerdoc.otto.ReplyPayMsgEvent;
import com.dalvizo.asthmanagerdoc.otto.PostEvent;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.ErrorFormatter;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.util.UserInfoKeys;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReplyPayMsgActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView sendButton;
    private View divider;
    private EditText messageEdit;
    private LinearLayout feeLayout;
    private ImageView feeImage;
    private LinearLayout freeLayout;
    private ImageView freeImage;
    private TextView feeText;
    private TextView freeText;
    /**
     * Registered in initData and unregistered in onDestroy.
     */
    private PostEvent postEvent;
    private String postId;
    /**
     * Stays empty until loadDraft sets it to the post id; every draft cache read, write and delete
     * uses this key.
     */
    private String draftKey = "";
    private HisCommentCacheManager commentCache;
    /**
     * Doctor type read from preferences, with "0" as the default; only the value 3 changes
     * behaviour, in onCreate.
     */
    private int payMode;
    // 1 有偿  0 无偿
    private int payType = 1;

    /**
     * Restores the cached draft for the key, places the cursor after it, and enables send only if
     * the text is not blank.
     */
    private void loadDraft(String cacheKey) {
        draftKey = cacheKey;
        String content = commentCache.query(draftKey);
        messageEdit.setText(content);
        messageEdit.setSelection(content.length());
        if (!TextUtils.isEmpty(messageEdit.getText().toString().trim())) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    private void sendReply(String postId, String content, final int status) {
        // status carries payType, so 1 requests a paid reply and 0 a free one.
        ApiClient.getInstance(this).requestReplyPayMsg(postId, content, String.valueOf(status), new Callback<ReplyPayData>() {
            @Override
            public void onResponse(Call<ReplyPayData> call, Response<ReplyPayData> response) {
                hideLoading();
                if (response.isSuccessful()) {
                    ReplyPayData replyPayData = response.body();
                    int errorCode = AppUtils.parseInt(replyPayData.errorCode);
                    if (errorCode == 0) {
                        // The draft is removed only after the server accepts the reply, so a
                        // failed send keeps the text for a later attempt.
                        commentCache.delete(draftKey);
                        postEvent.postObject(new ReplyPayMsgEvent());
                        finish();

                        // finish() does not stop this callback, so the toast still appears after
                        // the screen closes.
                        if (status == 1) {
                            int moneyValue = AppUtils.parseInt(replyPayData.needPayMoney);
                            // Integer division by 100, e.g. a needPayMoney of 2550 shows as 25 in
                            // the message.
                            int money = moneyValue / 100;
                            String message = "您选择了有偿回答，患者支付" + money + "元后才可查看回复内容";
                            showToast(message);
                        } else {

                            showToast("您选择了无偿回答，患者可直接查看您的回复信息");
                        }
                    } else {
                        // Non-2xx responses fall outside this branch and only hide the loading
                        // indicator.
                        String message = ErrorFormatter.formatError(replyPayData);
                        showToast(message);
                    }
                }
            }

            @Override
            public void onFailure(Call<ReplyPayData> call, Throwable t) {
                hideLoading();
                String message = ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode);
                showToast(message);
            }
        });
    }

    /**
     * A value of 1 highlights the fee option, and any other value highlights the free option; the
     * text of the other option is deselected.
     */
    private void updatePayModeSelection(int payM) {
        if (payM == 1) {
            feeImage.setSelected(true);
            feeText.setSelected(true);
            freeText.setSelected(false);
        } else {
            freeImage.setSelected(true);
            freeText.setSelected(true);
            feeText.setSelected(false);
        }
    }

    private void initData() {
        postEvent = new PostEvent();
        postEvent.busRegister(this);
        commentCache = new HisCommentCacheManager(this);
        postId = getIntent().getStringExtra("postId");
        String payModeString = PreferenceUtils.getString(this, UserInfoKeys.doctorTypeKey, "0");
        // The stored type is a string and is parsed to an int before onCreate checks it.
        payMode = AppUtils.parseInt(payModeString);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.reply_msg_back);
        sendButton = (TextView) findViewById(R.id.reply_send_btn);
        divider = findViewById(R.id.reply_msg_line);
        messageEdit = (EditText) findViewById(R.id.reply_msg_edit);
        feeLayout = (LinearLayout) findViewById(R.id.reply_fee_li);
        feeImage = (ImageView) findViewById(R.id.reply_fee_img);
        freeLayout = (LinearLayout) findViewById(R.id.reply_free_li);
        freeImage = (ImageView) findViewById(R.id.reply_free_img);
        feeText = (TextView) findViewById(R.id.reply_fee_text);
        freeText = (TextView) findViewById(R.id.reply_free_text);

        // Send starts disabled; loadDraft enables it again if the restored draft is not blank.
        sendButton.setEnabled(false);

        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        freeLayout.setOnClickListener(this);
        feeLayout.setOnClickListener(this);

        // The draft is loaded before the TextWatcher is attached, so restoring the text does not
        // write it back into the cache.
        loadDraft(postId);


        messageEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed text is saved under draftKey after each change, and blank text
                // deletes the entry, so a draft of only spaces is never kept.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    commentCache.update(draftKey, s.toString().trim());
                } else {
                    commentCache.delete(draftKey);
                }
                if (TextUtils.isEmpty(s.toString().trim())) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void loadDocInfo() {
        // Sets payType from the server: a payPostMsgStatus of 1 allows paid replies, and any other
        // value forces free mode and disables the fee option so it stops taking clicks. Until the
        // response arrives, payType keeps its default of 1.
        ApiClient.getInstance(this).requestDocInfo(new Callback<DocInfoData>() {
            @Override
            public void onResponse(Call<DocInfoData> call, Response<DocInfoData> response) {
                if (response.isSuccessful()) {
                    DocInfoData docInfoData = response.body();
                    int error = AppUtils.parseInt(docInfoData.errorCode);
                    if (error == 0) {
                        int status = AppUtils.parseInt(docInfoData.payPostMsgStatus);
                        if (status == 1) {

                            payType = 1;
                        } else {
                            payType = 0;
                            feeLayout.setEnabled(false);
                        }
                        updatePayModeSelection(payType);
                    } else {
                        String message = ErrorFormatter.formatError(docInfoData);
                        showToast(message);
                    }
                }
            }

            @Override
            public void onFailure(Call<DocInfoData> call, Throwable t) {
                String message = ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode);
                showToast(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reply_msg_back:
                finish();
                break;
            case R.id.reply_send_btn:
                // The text is trimmed before sending; send is enabled only when this trimmed text
                // is not blank.
                String content = messageEdit.getText().toString().trim();
                showLoading();
                sendReply(postId, content, payType);
                break;
            // payType is set on every click, while the highlight changes only if the option was
            // not already selected.
            case R.id.reply_fee_li:
                payType = 1;
                if (!feeImage.isSelected()) {
                    feeImage.setSelected(true);
                    feeText.setSelected(true);
                    freeImage.setSelected(false);
                    freeText.setSelected(false);
                }
                break;
            case R.id.reply_free_li:
                payType = 0;
                if (!freeImage.isSelected()) {
                    feeImage.setSelected(false);
                    feeText.setSelected(false);
                    freeImage.setSelected(true);
                    freeText.setSelected(true);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.replay_pay_msg);
        initData();
        initViews();

        // 类型为 3 时只能无偿回答
        if (payMode == 3) {
            payType = 0;
            feeLayout.setEnabled(false);
            updatePayModeSelection(payType);
        } else {
            loadDocInfo();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches busRegister in initData.
        postEvent.busUnregister(this);
    }
}

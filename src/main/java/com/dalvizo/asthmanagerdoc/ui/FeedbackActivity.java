/*
 * Collects free-text feedback and sends it to the server; the screen also has a back button and a
 * row that opens a call dialog. The submit button is enabled only while the text box holds text,
 * and one click handler dispatches all three controls by view id. A successful reply with error
 * code 0 clears the text and closes the screen; any other outcome shows a toast and keeps the
 * text.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.CommonData;
import com.dalvizo.asthmanagerdoc.util.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private TextView feedbackBackBtn;
    private TextView submitBtn;
    private EditText feedbackEdit;
    private LinearLayout phoneLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);
        bindViews();
    }

    private void bindViews() {
        //返回按钮
        feedbackBackBtn = findViewById(R.id.feedback_back_btn);
        feedbackBackBtn.setOnClickListener(this);
        //提交按钮
        submitBtn = findViewById(R.id.feedback_submit_btn);
        submitBtn.setOnClickListener(this);
        //反馈文本框
        feedbackEdit = findViewById(R.id.feedback_edit);
        phoneLayout = findViewById(R.id.feedback_phone_layout);
        phoneLayout.setOnClickListener(this);
        // Sets the initial button state, since the watcher below only fires on later edits.
        if (TextUtils.isEmpty(feedbackEdit.getText().toString())) {
            submitBtn.setEnabled(false);
        } else {
            submitBtn.setEnabled(true);
        }
        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Toggles the button on each edit to match whether the box is empty.
                if (TextUtils.isEmpty(s)) {
                    submitBtn.setEnabled(false);
                } else {
                    submitBtn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_back_btn:
                finish();
                break;
            case R.id.feedback_phone_layout:
                AppUtils.showCallDialog(this);
                break;
            case R.id.feedback_submit_btn:
                // Repeats the emptiness check before anything is sent.
                String content = feedbackEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    showToast(R.string.feedback_toast_text);
                    return;
                }
                submitFeedback(content);
                // The keyboard is hidden right after the request starts, without waiting for the
                // reply.
                hideKeyboard(feedbackEdit);
                break;
        }
    }

    private void submitFeedback(String content) {
        showLoading();
        ApiClient.getInstance(this).requestFeedback(content, new Callback<CommonData>() {
            @Override
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                // Error code 0 clears the box, confirms and closes the screen, and any other code
                // shows the server's message as it is. A failed HTTP status or a network failure
                // shows the network-error string, and loading is hidden on every path.
                if (response.isSuccessful()) {
                    CommonData data = response.body();
                    int errorCode = AppUtils.parseInt(data.errorCode);
                    if (errorCode == 0) {
                        feedbackEdit.setText("");
                        showToast("发送成功");
                        finish();
                    } else {
                        showToast(data.errorMsg);
                    }
                } else {
                    showToast(R.string.network_error);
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

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Lets the user edit a text remark for another user and send it to the server. start passes the
 * user id and the current remark; onCreate prefills the field with it. A TextWatcher keeps a
 * countdown from 140 and enables the submit button only while the field has text. A successful
 * submit posts an EditRemarksOM carrying the new text through SharedClientHolder and closes the
 * screen.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.CommonData;
import com.dalvizo.asthmanagerdoc.otto.EditRemarksOM;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditRemarksActivity extends BaseActivity {

    private EditText editText;
    private TextView countText;
    private Button submitButton;

    private String userId;
    /**
     * The remark passed in by start, used only to prefill the field.
     */
    private String contentStr;

    public static void start(Context context, String userId, String mark) {
        Intent intent = new Intent(context, EditRemarksActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("contentStr", mark);
        context.startActivity(intent);
    }

    /**
     * Empty text is rejected before any request. Only a successful response with errorCode 0 posts
     * the new content and finishes the screen; a non-zero errorCode shows a toast and keeps the
     * screen open for another try.
     */
    private void submitRemark(final String content) {
        if (TextUtils.isEmpty(content)) {
            showToast("类容不能为空");
            return;
        }
        showLoading();
        ApiClient.getInstance(this).requestUpdateDocRemark(userId, content, new Callback<CommonData>() {
            @Override
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                if (response.isSuccessful()) {
                    CommonData data = response.body();
                    if (AppUtils.parseInt(data.errorCode) == 0) {
                        // The content captured when submit was pressed is what gets posted, not
                        // the field's current text.
                        SharedClientHolder.getInstance().post(new EditRemarksOM(content));
                        finish();
                        showToast("提交成功");
                    } else {
                        showToast("网络异常");
                    }
                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<CommonData> call, Throwable t) {
                showToast("网络异常");
                hideLoading();
            }
        });
    }

    private void initParams() {
        Intent it = getIntent();
        if (it != null) {
            userId = it.getStringExtra("userId");
            contentStr = it.getStringExtra("contentStr");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_remarks);
        initParams();
        findViewById(R.id.edit_remark_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        editText = (EditText) findViewById(R.id.edit_remark_edit);
        countText = (TextView) findViewById(R.id.edit_remark_edit_count);
        submitButton = (Button) findViewById(R.id.edit_remark_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitRemark(editText.getText().toString());
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                if (!TextUtils.isEmpty(content)) {
                    // Shows the characters left out of 140; for example, 25 typed characters give
                    // 115.
                    countText.setText((140 - content.length()) + "");
                    submitButton.setEnabled(true);
                } else {
                    countText.setText("140");
                    submitButton.setEnabled(false);
                }
            }
        });
        if (!TextUtils.isEmpty(contentStr)) {
            // setText fires the watcher, so the count and the submit button match the prefilled
            // text; the cursor then moves to the end.
            editText.setText(contentStr);
            Editable etext = editText.getText();
            Selection.setSelection(etext, etext.length());
        }
    }
}

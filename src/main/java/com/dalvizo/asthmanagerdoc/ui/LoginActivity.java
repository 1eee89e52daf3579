/*
 * Signs a doctor in by mobile number and SMS code. Two text watchers keep the login button enabled
 * only while both fields hold non-blank text. The code button requests an SMS, and on success it
 * stays disabled until the countdown's finish callback re-enables it. Login validates the number,
 * calls the server, and routes by review status: a welcome page, the main screen, or the apply
 * screen. Errors go to a status line that a delayed Handler message hides two seconds later.
 * Pending hides are cancelled on pause and destroy.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.dalvizo.asthmanagerdoc.AppHelper;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.CommonData;
import com.dalvizo.asthmanagerdoc.data.LoginData;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.CountdownButton;
import com.dalvizo.asthmanagerdoc.util.UserInfoKeys;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private com.tbruyelle.rxpermissions2.RxPermissions permissions;
    private AppHelper userSession;
    private CountdownButton smsCounter;
    private EditText accountInput, codeInput;
    private TextView statusText;
    private Button codeButton, loginButton;
    /**
     * Trimmed copies of the two inputs, refreshed on every keystroke by updateLoginButton.
     */
    private String account, code;
    /**
     * Message 1 is the only one handled; it hides the status line. It is delivered on the thread
     * that created this Handler, which is where the view may be touched.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    statusText.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

    /**
     * Kept as a single instance so removeCallbacks can find and cancel the exact task that
     * postDelayed queued.
     */
    private Runnable hideStatusTask = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };

    /**
     * Loading shows for the whole call, and every reply path ends in hideLoading. A server error
     * message is preferred when non-empty; otherwise a fixed fallback text is shown.
     */
    private void requestCode(String mobile) {
        showLoading();
        ApiClient.getInstance(this).requestSendCode(mobile, String.valueOf(3), new Callback<CommonData>() {
            @Override
            public void onResponse(Call<CommonData> call, Response<CommonData> response) {
                if (response.isSuccessful()) {
                    CommonData data = response.body();
                    Logger.t("dev").d("getCode:" + new Gson().toJson(data));
                    if (AppUtils.parseInt(data.errorCode) == 0) {
                        showToast("获取验证码成功");
                        // Disabled here and re-enabled only by the countdown listener set in
                        // onCreate, so a second SMS cannot be requested while the countdown runs.
                        codeButton.setEnabled(false);
                        smsCounter.start();
                    } else {
                        showStatus(TextUtils.isEmpty(data.errorMsg) ? "获取验证码失败" : data.errorMsg, true);
                    }
                } else {
                    showStatus("获取验证码失败", true);
                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<CommonData> call, Throwable t) {
                hideLoading();
                showStatus("网络异常", true);
            }
        });
    }

    private void login(String mobile, String smsCode) {
        showLoading();
        ApiClient.getInstance(this).requestDocLogin(mobile, smsCode, new Callback<LoginData>() {
            @Override
            public void onResponse(Call<LoginData> call, Response<LoginData> response) {
                if (response.isSuccessful()) {
                    LoginData data = response.body();
                    Logger.t("dev").d("loginData:" + new Gson().toJson(data));
                    if (AppUtils.parseInt(data.errorCode) == 0) {
                        String doctorStatus = data.doctorStatus; //审核状态
                        // User info is saved for every successful login, before branching on
                        // review status.
                        UserInfoKeys.saveUserInfo(LoginActivity.this, data);
                        // Only status "1" leaves this screen. Of its two branches, only the
                        // direct-to-main one writes the login state and user id into the session.
                        if ("1".equals(doctorStatus)) {
                            String showWelcome = data.showWelcome; //为 1 时展示引导页
                            if (!TextUtils.isEmpty(showWelcome) && "1".equals(showWelcome)) {
                                FirstShowActivity.start(LoginActivity.this, data.showWelcomePage);
                            } else {
                                userSession.setLoginState("logined");
                                userSession.setUserId(data.userId);
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            }
                            finish();
                        } else {
                            // Any other review status, including null, opens the apply screen with
                            // a slide-in transition. This activity is not finished, so the user
                            // can return to it.
                            ApplyActivity.start(LoginActivity.this, doctorStatus, 1);
                            overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_anim);
                        }
                    } else {
                        showStatus(TextUtils.isEmpty(data.errorMsg) ? "登录失败" : data.errorMsg, true);
                    }
                } else {
                    showStatus("网络异常", true);
                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<LoginData> call, Throwable t) {
                hideLoading();
                showStatus("网络异常", true);
            }
        });
    }

    /**
     * With isShow true, any pending hide is cancelled before a new one is queued, so the 2000 ms
     * timer restarts from the latest message. An empty str keeps the previous text but still shows
     * the line. With isShow false, the line is hidden at once.
     */
    private void showStatus(String str, boolean isShow) {
        if (isShow) {
            cancelHideStatus();
            handler.postDelayed(hideStatusTask, 2000);
            statusText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(str)) {
                statusText.setText(str);
            }
        } else {
            statusText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only onTextChanged does work: each keystroke in either field re-checks whether login may be
     * pressed.
     */
    private void watchInput(EditText input) {
        input.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                updateLoginButton();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void cancelHideStatus() {
        if (hideStatusTask != null) {
            handler.removeCallbacks(hideStatusTask);
        }
    }

    private void updateLoginButton() {
        // Trimming means input made only of spaces counts as empty and keeps the button disabled.
        account = accountInput.getText().toString().trim();
        code = codeInput.getText().toString().trim();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(code)) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                // Clears any earlier message before validation, so only the newest error is
                // visible.
                showStatus("", false);
                // The untrimmed text is what gets validated and sent. A number with surrounding
                // spaces therefore fails the pattern below even though the button was enabled.
                String mobile = accountInput.getText().toString();
                String smsCode = codeInput.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    showStatus("请输入合法的手机号", true);
                    break;
                }
                // Requires exactly 11 digits starting with 1 and a second digit from 3 to 9. For
                // example, 13812345678 passes, while 12345678901 fails on its second digit.
                if (!AppUtils.matchesRegex(mobile, "^((1[3456789][0-9])|(15[^4,\\D])|(18[0,1-9]))\\d{8}$")) {
                    showStatus("请输入合法的手机号", true);
                    break;
                }
                if (TextUtils.isEmpty(smsCode)) {
                    showStatus("验证码为空", true);
                    break;
                }
                login(mobile, smsCode);
                break;
            case R.id.login_code_btn:
                // The field text goes to the server as typed, without the local pattern check; any
                // rejection comes back through the status line.
                requestCode(accountInput.getText().toString());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        permissions = new com.tbruyelle.rxpermissions2.RxPermissions(this);
        userSession = AppHelper.getInstance(this);
        accountInput = findViewById(R.id.login_account_edit);
        codeInput = findViewById(R.id.login_code_edit);
        codeButton = findViewById(R.id.login_code_btn);
        codeButton.setOnClickListener(this);
        loginButton = findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);
        statusText = findViewById(R.id.login_status_text);
        watchInput(accountInput);
        watchInput(codeInput);

        // The three permissions are requested together, and RxPermissions emits a single result
        // that is true only when all are granted, so refusing any one shows the dialog.
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (!granted) {
                            showPermissionDialog(R.string.get_permission_text);
                        }
                    }
                });
        // Drives the code button's text during the wait. Its finish callback below is the only
        // place the button is re-enabled after a successful send.
        smsCounter = new CountdownButton(codeButton, "获取", 60, 1);
        smsCounter.setListener(new CountdownButton.CountdownListener() {
            @Override
            public void onCountdownFinished() {
                codeButton.setEnabled(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the queued hide so it cannot run against this activity after it is gone.
        cancelHideStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Also cancelled when paused, so a hide queued just before leaving does not fire while the
        // screen is in the background.
        cancelHideStatus();
    }
}

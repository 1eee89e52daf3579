/*
 * Splash screen that first asks the server for an ad image sized to the display and then, after a
 * one-second delay, picks the next screen. Every outcome of the ad request (HTTP failure, network
 * failure or success) sends message 0 to handler, which schedules delayedNavigate. A successful
 * response with error code 0 stores the ad URL in preferences. Navigation goes to AdActivity if a
 * stored ad URL is non-empty, to LoginActivity if no user id is stored, and to MainActivity if the
 * cached doctor status is "1"; otherwise checkLogin asks the server.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalvizo.asthmanagerdoc.AppHelper;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.AdPicData;
import com.dalvizo.asthmanagerdoc.data.LoginData;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.DisplayUtils;
import com.dalvizo.asthmanagerdoc.util.PrefKeys;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.util.UserInfoKeys;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.orhanobut.logger.Logger;

public class WelcomeActivity extends BaseActivity
{
    private AppHelper appHelper;

    /**
     * Created at field initialisation, so it runs on the main thread; message 0 is the only one it
     * acts on, and every outcome of loadAdPic sends it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    delayedNavigate();
                    break;
            }
        }
    };

    /**
     * Width and height are sent as decimal strings; the result affects only the stored ad URL,
     * never whether navigation happens.
     */
    private void loadAdPic(int width, int height) {
        ApiClient.getInstance(this).requestAdPic(String.valueOf(width),
                String.valueOf(height), new Callback<AdPicData>() {
            @Override
            public void onResponse(Call<AdPicData> call, Response<AdPicData> response) {
                if (!response.isSuccessful()) {
                    handler.sendEmptyMessage(0);
                    return;
                }

                AdPicData adPicData = response.body();
                // Only error code 0 writes the preference. A null or empty url is stored as "",
                // which delayedNavigate treats as no ad, and any other code leaves an earlier
                // stored URL as it was.
                if (AppUtils.parseInt(adPicData.errorCode) == 0) {
                    String url = adPicData.url;
                    PreferenceUtils.putValue(WelcomeActivity.this, PrefKeys.extraAdPicUrlKey,
                            TextUtils.isEmpty(url) ? "" : url);
                }
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(Call<AdPicData> call, Throwable t) {
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Asks the server to confirm the session when the cached doctor status is not "1"; every
     * branch ends by finishing this activity.
     */
    private void checkLogin() {
        ApiClient.getInstance(this).requestAuth(new Callback<LoginData>() {
            @Override
            public void onResponse(Call<LoginData> call, Response<LoginData> response) {
                // An unsuccessful HTTP response goes to login, as a network failure does in
                // onFailure.
                if (!response.isSuccessful()) {
                    openActivity(LoginActivity.class);
                    finish();
                    return;
                }

                LoginData loginData = response.body();
                Logger.t("hcy").d("getAuth:" + new Gson().toJson(loginData));
                if (AppUtils.parseInt(loginData.errorCode) == 0) {
                    // User info is saved whenever the error code is 0, before any routing.
                    UserInfoKeys.saveUserInfo(WelcomeActivity.this, loginData);
                    String status = loginData.doctorStatus;
                    // Routing by doctorStatus: a non-empty value other than "1", such as "2",
                    // opens ApplyActivity with that status and 0. "1" opens FirstShowActivity when
                    // showWelcome is "1", else MainActivity. An empty status goes to login.
                    if (!TextUtils.isEmpty(status) && !"1".equals(status)) {
                        ApplyActivity.start(WelcomeActivity.this, status, 0);
                    } else if (!TextUtils.isEmpty(status) && "1".equals(status)) {
                        String showWelcome = loginData.showWelcome;
                        if (!TextUtils.isEmpty(showWelcome) && "1".equals(showWelcome)) {
                            FirstShowActivity.start(WelcomeActivity.this, loginData.showWelcomePage);
                        } else {
                            openActivity(MainActivity.class);
                        }
                    } else {
                        openActivity(LoginActivity.class);
                    }
                } else {
                    openActivity(LoginActivity.class);
                }
                finish();
            }

            @Override
            public void onFailure(Call<LoginData> call, Throwable t) {
                openActivity(LoginActivity.class);
                finish();
            }
        });
    }

    /**
     * Waits 1000 ms after loadAdPic finishes; the handler already runs on the UI thread, so
     * runOnUiThread executes the body there immediately.
     */
    private void delayedNavigate() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String userId = (String) PreferenceUtils.getValue(WelcomeActivity.this, UserInfoKeys.userIdKey, "");
                        // The ad check comes first, so a stored ad URL sends even users with a
                        // stored id to AdActivity.
                        String adPicUrl = PreferenceUtils.getString(WelcomeActivity.this, PrefKeys.extraAdPicUrlKey, "");
                        if (!TextUtils.isEmpty(adPicUrl)) {
                            openActivity(AdActivity.class);
                            finish();
                        } else if (TextUtils.isEmpty(userId)) {
                            openActivity(LoginActivity.class);
                            finish();
                        } else {
                            String doctorStatus = (String) PreferenceUtils.getValue(WelcomeActivity.this, UserInfoKeys.doctorStatusKey, "");
                            // A cached status of "1" skips the server check; any other value,
                            // including empty, goes through checkLogin.
                            if (!TextUtils.isEmpty(doctorStatus) && "1".equals(doctorStatus)) {
                                openActivity(MainActivity.class);
                                finish();
                            } else {
                                checkLogin();
                            }
                        }
                    }
                });
            }
        }, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        appHelper = AppHelper.getInstance(this);
        loadAdPic(DisplayUtils.getInstance(this).getWidth(),
                DisplayUtils.getInstance(this).getHeight());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending message 0 and the 1000 ms runnable, so neither can navigate after the
        // splash is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}

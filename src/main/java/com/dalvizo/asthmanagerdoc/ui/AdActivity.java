/*
 * Splash screen that shows an ad image whose URL is stored in preferences, then routes the user
 * after a 2-second delay. If no user id is stored it opens LoginActivity. If the stored doctor
 * status is "1" it opens MainActivity; otherwise requestAuth asks the server and routes by the
 * reply. onDestroy clears pending handler work so a delayed navigation cannot fire after the
 * activity is gone.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.LoginData;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.PrefKeys;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.util.UserInfoKeys;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Timer;
import java.util.TimerTask;
import com.orhanobut.logger.Logger;

public class AdActivity extends BaseActivity {

	private SimpleDraweeView adImage;
	private String adUrl;
	private Timer timer;

	/**
	 * Message 0 opens MainActivity and closes the splash screen; the handler is created with the
	 * activity, so it runs on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 0:
					openActivity(MainActivity.class);
					finish();
					break;
			}
		}
	};
	/**
	 * Posts message 0 to the handler, so the navigation does not run on the timer's own thread.
	 */
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			handler.sendEmptyMessage(0);
		}
	};


	private void initState() {
		// An empty default means no ad URL is stored, and loadAdImage then leaves the view without
		// an image.
		adUrl = (String) PreferenceUtils.getValue(this, PrefKeys.extraAdPicUrlKey, "");
		timer = new Timer();
	}

	private void loadAdImage() {
		adImage = (SimpleDraweeView) findViewById(R.id.ad_imageView);

		if (!TextUtils.isEmpty(adUrl)) {
			// FULL_FETCH as the lowest permitted level lets Fresco fetch from the network, not
			// only from its caches. Passing the old controller lets the view reuse it.
			ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(adUrl))
					.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH).build();
			com.facebook.drawee.controller.AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
					.setImageRequest(request)
					.setOldController(adImage.getController())
					.build();
			adImage.setController(draweeController);
		}
	}

	private void delayedNavigate(){
		// runOnUiThread runs the body at once when the caller is already on the UI thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String userId = (String) PreferenceUtils.getValue(AdActivity.this, UserInfoKeys.userIdKey, "");
						if (!TextUtils.isEmpty(userId)) {
							String isAuther = (String) PreferenceUtils.getValue(AdActivity.this, UserInfoKeys.doctorStatusKey, "");
							// Only a stored status of exactly "1" skips the server check; any
							// other value, including empty, triggers requestAuth.
							if (!TextUtils.isEmpty(isAuther) && "1".equals(isAuther)) {
								openActivity(MainActivity.class);
								finish();
							} else {
								requestAuth();
							}
						} else {
							openActivity(LoginActivity.class);
							finish();
						}
					}
				});
			}
		}, 2000);
	}

	/**
	 * Routes by the auth reply. A non-empty status other than "1" opens ApplyActivity with entry
	 * type 0. Status "1" opens the welcome page or MainActivity, depending on showWelcome. An
	 * empty status, a non-zero error code, an HTTP error or a network failure all go to
	 * LoginActivity.
	 */
	private void requestAuth() {
		ApiClient.getInstance(this).requestAuth(new Callback<LoginData>() {
			@Override
			public void onResponse(Call<LoginData> call, Response<LoginData> response) {
				if (response.isSuccessful()) {
					LoginData result = response.body();
					Logger.d("getAuth:" + new Gson().toJson(result));
					int ret = AppUtils.parseInt(result.errorCode);
					if (ret == 0) {
						// The user info is saved before routing, so the next screen can read the
						// fresh values from preferences.
						UserInfoKeys.saveUserInfo(AdActivity.this, result);

						String status = result.doctorStatus;
						if (!TextUtils.isEmpty(status) && !"1".equals(status)) {
							// Entry type 0 makes ApplyActivity's close and back actions return to
							// LoginActivity.
							ApplyActivity.start(AdActivity.this, status, 0);
						} else if (!TextUtils.isEmpty(status) && "1".equals(status)) {
							String showWelcome = result.showWelcome;
							if (!TextUtils.isEmpty(showWelcome) && "1".equals(showWelcome)) {
								FirstShowActivity.start(AdActivity.this, result.showWelcomePage);
							} else {
								openActivity(MainActivity.class);
							}
						} else {
							openActivity(LoginActivity.class);
						}
					} else {
						openActivity(LoginActivity.class);
					}
				} else {
					openActivity(LoginActivity.class);
				}
				// Runs after every branch above, so the splash screen closes whatever the outcome.
				finish();
			}

			@Override
			public void onFailure(Call<LoginData> call, Throwable t) {
				openActivity(LoginActivity.class);
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_layout);

		initState();
		loadAdImage();
		delayedNavigate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes all pending callbacks and messages, including the 2-second runnable
		// and any message 0.
		handler.removeCallbacksAndMessages(null);
		if(timer != null)
		{
			timer.cancel();
		}
		if(timerTask != null)
		{
			timerTask.cancel();
		}
	}
}

/*
 * Settings screen for a signed-in doctor: it toggles push delivery, opens the about and feedback
 * pages, logs out, and manages the paid text-consultation feature. onCreate reads stored
 * preferences, sends every row's taps to the single onClick dispatcher, then calls loadDocInfo,
 * whose response drives the consultation rows through updateApplyState. Bus events re-run
 * updateApplyState, replace the price text, or reload the info. The activity is registered on the
 * bus from onCreate until onDestroy. docInfo is null until a successful response arrives, and the
 * apply row ignores taps until then.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;
import com.google.gson.Gson;
import com.dalvizo.asthmanagerdoc.AppHelper;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.CommonData;
import com.dalvizo.asthmanagerdoc.data.DocInfoData;
import com.dalvizo.asthmanagerdoc.db.HisCommentCacheManager;
import com.dalvizo.asthmanagerdoc.otto.LoginOutOtto;
import com.dalvizo.asthmanagerdoc.otto.ApplySuccessOM;
import com.dalvizo.asthmanagerdoc.otto.PostEvent;
import com.dalvizo.asthmanagerdoc.otto.PushNotifiyReceivedOtto;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.ErrorFormatter;
import com.dalvizo.asthmanagerdoc.util.FileCache;
import com.dalvizo.asthmanagerdoc.util.PrefKeys;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;
import com.dalvizo.asthmanagerdoc.util.UserInfoKeys;
import com.dalvizo.asthmanagerdoc.view.BaseDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SetActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout pushRow;

	private RelativeLayout aboutUsRow;

	private RelativeLayout feedbackRow;

	private RelativeLayout applyConsultFeeRow;

	private RelativeLayout consultFeePriceRow;

	private ImageView backButton;

	private TextView accountPhoneText;

	private ImageView pushSwitchImage;

	private TextView finishButton;

	private TextView priceValueText;

	private AppHelper userSession;

	/**
	 * Mirrors both the push switch image and the stored pushKey preference; each tap of the push
	 * row flips all three together.
	 */
	private boolean pushEnabled;

	private int storedMode;

	/**
	 * Price per consultation shown in the price row, starting at 20. It is later set from the
	 * server value divided by 100 or from an Integer bus event, and is sent to PriceActivity as
	 * the "price" extra.
	 */
	private int consultFee = 20;

	/**
	 * Last body from a successful doctor-info response; onClick reads it to pick which dialog the
	 * apply row opens.
	 */
	private DocInfoData docInfo;

	private TextView consultFeeStateText;

	private TextView consultFeePriceText;

	/**
	 * Doctor type read from preferences with "0" as default; in state 1 a value of 3 keeps the
	 * price row disabled.
	 */
	private int applyStatus;

	private HisCommentCacheManager hisCommentCache;

	private PostEvent eventBus;

	/**
	 * The agreement box starts checked, so submit is usable at once. The text view keeps its
	 * layout text when protocolDesc is empty, which is the case for the only caller in onClick.
	 */
	private void showAgreeDialog(String protocolDesc) {
		final BaseDialog dialog = new BaseDialog(SetActivity.this,
				R.style.fullLoadingStyle);
		View agreeBookView = LayoutInflater.from(SetActivity.this).inflate(
				R.layout.doc_agree_book, null);
		dialog.setContentView(agreeBookView);
		LinearLayout agreeBtnLi = (LinearLayout) agreeBookView
				.findViewById(R.id.doc_book_agree_li);
		final ImageView agreeBtn = (ImageView) agreeBookView
				.findViewById(R.id.doc_book_agree_btn);
		TextView contentTv = (TextView) agreeBookView
				.findViewById(R.id.doc_book_content);
		final Button submitBtn = (Button) agreeBookView
				.findViewById(R.id.doc_book_agree_submit_btn);

		if (!TextUtils.isEmpty(protocolDesc)) {
			contentTv.setText(protocolDesc);
		}

		// 默认选中
		agreeBtn.setSelected(true);

		agreeBtnLi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submit is enabled only while the box is checked, so unchecking blocks opening
				// PayApplyUserInfoActivity.
				agreeBtn.setSelected(!agreeBtn.isSelected());
				submitBtn.setEnabled(agreeBtn.isSelected());
			}
		});

		submitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openActivity(PayApplyUserInfoActivity.class);
			}
		});

		dialog.show();
	}

	/**
	 * Maps the server's apply state to the state label and the enabled flags of the apply row,
	 * price row and price label. State 0 and any unknown value give the same result. In state 1 a
	 * price of 25 shows "25 元/次". State 2 disables all three views, and state 3 re-enables only
	 * the apply row.
	 */
	private void updateApplyState(int state, int price) {
		if (state == 0) {
			consultFeeStateText.setText(R.string.apply_state_1);
			consultFeePriceRow.setEnabled(false);
			applyConsultFeeRow.setEnabled(true);
			consultFeePriceText.setEnabled(false);
			priceValueText.setText("");
		} else if (state == 1) {
			consultFeeStateText.setText(R.string.apply_state_3);
			consultFeePriceText.setEnabled(true);
			// This is the field read from preferences, not the local applyStatus in loadDocInfo
			// that shadows it.
			if (applyStatus == 3) {
				consultFeePriceRow.setEnabled(false);
			} else {
				consultFeePriceRow.setEnabled(true);
			}
			priceValueText.setText(price+" 元/次");
		} else if (state == 2) {
			consultFeeStateText.setText(R.string.apply_state_2);
			consultFeePriceRow.setEnabled(false);
			consultFeePriceText.setEnabled(false);
			applyConsultFeeRow.setEnabled(false);
			priceValueText.setText("");
		} else if (state == 3) {
			consultFeeStateText.setText(R.string.apply_state_4);
			consultFeePriceRow.setEnabled(false);
			consultFeePriceText.setEnabled(false);
			priceValueText.setText("");
			// 可以再次点击申请开通
			applyConsultFeeRow.setEnabled(true);
		} else {
			consultFeeStateText.setText(R.string.apply_state_1);
			consultFeePriceRow.setEnabled(false);
			applyConsultFeeRow.setEnabled(true);
			consultFeePriceText.setEnabled(false);
			priceValueText.setText("");
		}
	}

	private void showLogoutDialog() {
		final BaseDialog logoutDialog = new BaseDialog(SetActivity.this,
				R.style.commonDialogStyleNoBg);
		View dialogContent = View.inflate(SetActivity.this,
				R.layout.dialog_login_out, null);
		View okTv = dialogContent
				.findViewById(R.id.login_out_ok_tv);
		View cancelTv = dialogContent
				.findViewById(R.id.login_out_cancel_tv);
		okTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The server logout is sent without waiting for its result, and the local session
				// is cleared right after, whatever the request returns.
				logoutDialog.dismiss();
				logout();

				// 记录登录状态
				userSession.setLoginState("no_login");
				userSession.setUserToken("");

				// 清除缓存的用户信息、缓存的图片
				PreferenceUtils.clearAll(SetActivity.this);
				FileCache.clearCache(SetActivity.this);

				// 退出登录刷新状态
				SharedClientHolder.getInstance().post(new LoginOutOtto());
				hisCommentCache.deleteAll();

				openActivity(LoginActivity.class);
				finish();
			}
		});
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logoutDialog.dismiss();
			}
		});

		logoutDialog.setContentView(dialogContent);
		logoutDialog.show();
	}

	/**
	 * The response body is only logged and failures are ignored, so logout never blocks or alters
	 * the local sign-out.
	 */
	private void logout() {
		ApiClient client = ApiClient.getInstance(this);
		client.requestLogout(new Callback<CommonData>() {

			@Override
			public void onResponse(Call<CommonData> call, Response<CommonData> response) {
				Logger.t("jdoe").d(
						"loginOut:" + new Gson().toJson(response.body()));

			}

			@Override
			public void onFailure(Call<CommonData> call, Throwable t) {
			}
		});
	}

	private void showNoApplyDialog() {
		final BaseDialog dialog = new BaseDialog(SetActivity.this,
				R.style.fullLoadingStyle);
		View noApplyView = LayoutInflater.from(SetActivity.this).inflate(
				R.layout.no_apply_dialog, null);
		dialog.setContentView(noApplyView);

		// A tap on the dim background dismisses the dialog.
		noApplyView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		LinearLayout contentLi = (LinearLayout) noApplyView
				.findViewById(R.id.no_apply_li);
		// The content block gets an empty click listener so taps inside it are consumed and do not
		// reach the background listener. A disabled clickable view still consumes touches.
		contentLi.setEnabled(false);
		contentLi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		Button submitBtn = (Button) noApplyView
				.findViewById(R.id.no_apply_btn);
		submitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * A non-successful HTTP response changes nothing. When errorCode is 0 and canOpenPayPostMsg is
	 * 1, the state and price go to updateApplyState. Otherwise the rows show the not-opened state,
	 * without touching the apply row, or an error toast is shown.
	 */
	private void loadDocInfo() {
		ApiClient client = ApiClient.getInstance(this);
		client.requestDocInfo(new Callback<DocInfoData>() {

			@Override
			public void onResponse(Call<DocInfoData> call, Response<DocInfoData> response) {
				if (response.isSuccessful()) {
					docInfo = response.body();
					if (AppUtils.parseInt(docInfo.errorCode) == 0) {
						if (AppUtils.parseInt(docInfo.canOpenPayPostMsg) == 1) {
							int applyStatus = AppUtils
									.parseInt(docInfo.payPostMsgStatus);
							int price = AppUtils.parseInt(docInfo.postMsgPrice);
							// Integer division drops any remainder, e.g. 2550 becomes 25. The next
							// line clamps a negative result to 0.
							consultFee = price/100;
							updateApplyState(applyStatus,
									(consultFee > 0 ? consultFee : 0));
						} else {
							consultFeeStateText.setText(R.string.apply_state_1);
							consultFeePriceRow.setEnabled(false);
							consultFeePriceText.setEnabled(false);
							priceValueText.setText("");
						}
					} else {
						showToast(ErrorFormatter
								.formatError(docInfo));
					}
				}
			}

			@Override
			public void onFailure(Call<DocInfoData> call, Throwable t) {
				consultFeePriceRow.setEnabled(false);
				consultFeePriceText.setEnabled(false);
				priceValueText.setText("");
				showToast(ErrorFormatter
						.networkErrorMessage(ErrorFormatter.networkErrorCode));
			}
		});
	}


	@Subscribe
	public void applyStatusEvent(ApplySuccessOM event) {
		// Redraws the rows for the new state. When that state is 1, 20 is shown as the price, not
		// the loaded consultFee.
		updateApplyState(event.getApplyStatus(), 20);
	}

	@Subscribe
	public void getPriceValueEvent(Integer price) {
		// Negative prices are ignored, so consultFee and the text keep their previous value.
		if (price >= 0) {
			consultFee = price;
			priceValueText.setText(consultFee+" 元/次");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_back_btn:
			this.finish();
			break;
		case R.id.set_push_rl:
			// Stops or resumes JPush to match the switch, then saves the new value so onCreate
			// restores it next time.
			if (pushEnabled) {
				JPushInterface.stopPush(this);
				pushSwitchImage.setSelected(false);
			} else {
				JPushInterface.resumePush(this);
				pushSwitchImage.setSelected(true);
			}
			pushEnabled = !pushEnabled;
			PreferenceUtils.putValue(SetActivity.this, PrefKeys.pushKey,
					pushEnabled);
			break;
		case R.id.set_about_us_rl:// 关于我们
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.set_finish:
			showLogoutDialog();
			break;
		case R.id.set_feedback_rl:
			openActivity(FeedbackActivity.class);
			break;
		case R.id.set_apply_consult_fee_rl:// 申请图文问诊
			// Taps are ignored until loadDocInfo has stored a response.
			if (docInfo == null) {
				break;
			}
			if (AppUtils.parseInt(docInfo.canOpenPayPostMsg) == 1) {
				int applyStatus = AppUtils
						.parseInt(docInfo.payPostMsgStatus);
				// States 1 and 2 fall through, so a tap there does nothing.
				if (applyStatus == 0 || applyStatus == 3
						|| applyStatus == 4) {
					// 状态为 0、3、4 时显示申请页
					showAgreeDialog("");
				}
			} else {
				showNoApplyDialog();
			}
			break;
		case R.id.set_consult_fee_price_rl:// 图文问诊价格
			// PriceActivity starts from the currently shown price.
			Intent it = new Intent(this, PriceActivity.class);
			it.putExtra("price", consultFee);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		// Registering first lets bus events that arrive while the screen loads reach this
		// activity.
		eventBus = new PostEvent();
		eventBus.busRegister(this);

		applyStatus = AppUtils
				.parseInt((String) PreferenceUtils.getValue(this,
						UserInfoKeys.doctorTypeKey, "0"));
		hisCommentCache = new HisCommentCacheManager(this);
		// The casts need the stored values to have the same types as the defaults given, or they
		// throw ClassCastException.
		storedMode = (Integer) PreferenceUtils.getValue(this,
				PrefKeys.priceKey, 1);
		userSession = AppHelper.getInstance(SetActivity.this);

		pushRow = (RelativeLayout) findViewById(R.id.set_push_rl);
		aboutUsRow = (RelativeLayout) findViewById(R.id.set_about_us_rl);
		feedbackRow = (RelativeLayout) findViewById(R.id.set_feedback_rl);
		applyConsultFeeRow = (RelativeLayout) findViewById(R.id.set_apply_consult_fee_rl);
		consultFeePriceRow = (RelativeLayout) findViewById(R.id.set_consult_fee_price_rl);
		backButton = (ImageView) findViewById(R.id.set_back_btn);
		accountPhoneText = (TextView) findViewById(R.id.set_account_phone);
		pushSwitchImage = (ImageView) findViewById(R.id.set_push_switch_iv);
		finishButton = (TextView) findViewById(R.id.set_finish);
		priceValueText = (TextView) findViewById(R.id.consult_fee_price_value);
		consultFeePriceText = (TextView) findViewById(R.id.set_consult_fee_price);
		// The price label stays disabled until a loaded state enables it.
		consultFeePriceText.setEnabled(false);
		consultFeeStateText = (TextView) findViewById(R.id.set_consult_fee_state);

		backButton.setOnClickListener(this);
		pushRow.setOnClickListener(this);
		feedbackRow.setOnClickListener(this);
		aboutUsRow.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		applyConsultFeeRow.setOnClickListener(this);
		consultFeePriceRow.setOnClickListener(this);

		// Push is treated as on when no value has been saved yet.
		pushEnabled = (Boolean) PreferenceUtils.getValue(this,
				PrefKeys.pushKey, true);
		pushSwitchImage.setSelected(pushEnabled);

		String accountPhone = (String) PreferenceUtils.getValue(this,
				UserInfoKeys.accountKey, "");
		if (!TextUtils.isEmpty(accountPhone)) {
			accountPhoneText.setText(accountPhone);
		}

		// Called last because its callback uses the views found above.
		loadDocInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops bus events from reaching this activity and its views after it is
		// gone.
		eventBus.busUnregister(this);
	}

	@Subscribe
	public void pushNotifiyReciedEvent(PushNotifiyReceivedOtto event) {
		loadDocInfo();
	}
	    
}

/*
 * Shows the payment screen for a store order and drives payment from start to result. Points
 * (worth pointRatio cents each) and withdrawable balance can be applied as deductions, and an
 * external payment way is needed only when they cannot cover the price in cents. onCreate reads
 * the extras, binds the views, then sets the initial deduction and pay-way state; the checkbox
 * listeners redo that math on each change. Paying calls the server; an external charge goes to
 * Pingpp, and its result comes back in onActivityResult. From there the code polls the server,
 * waits about 7.5 seconds, polls again, and then falls back to a dialog asking the user what to
 * do.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.util.UserInfoKeys;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.GetPayResultFromData;
import com.dalvizo.asthmanagerdoc.data.PayDoctorMallOrderData;
import com.dalvizo.asthmanagerdoc.otto.FinishEvent;
import com.dalvizo.asthmanagerdoc.producttype.ProductType;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;
import com.dalvizo.asthmanagerdoc.util.ErrorFormatter;
import com.dalvizo.asthmanagerdoc.util.NetworkUtils;
import com.dalvizo.asthmanagerdoc.util.PrefKeys;
import com.dalvizo.asthmanagerdoc.view.ConfirmCardView;
import com.dalvizo.asthmanagerdoc.view.ConfirmRechargePhoneView;
import com.dalvizo.asthmanagerdoc.view.FullScreenDialog;
import com.dalvizo.asthmanagerdoc.view.PayDeductionView;
import com.dalvizo.asthmanagerdoc.view.PayWayView;
import com.dalvizo.asthmanagerdoc.view.RealOrderDetailView;
import com.dalvizo.asthmanagerdoc.view.RoundProgressBar;
import com.pingplusplus.android.Pingpp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Timer;
import java.util.TimerTask;

public class StoreOrderPayActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView backButton;

	private FrameLayout cardContainer;

	private TextView priceText;

	private Button payButton;

	private PayWayView payWayView;

	private PayDeductionView deductionView;
	
	private ImageView dividerView;

	/**
	 * Read from preferences; sent as the user id in every payment request.
	 */
	private String userId = "";

	private String orderId = "";
	
	private String thumb = "";

	private String productName = "";

	/**
	 * Set from the server's payment reply and used only to query the payment result afterwards.
	 */
	private String payId = "";

	/**
	 * The value "1" makes the matching pay way visible; any other value hides it.
	 */
	private String canWxPay = "";

	private String canAlipay = "";

	/**
	 * Order price in cents, as the centsToDecimal calls show; parsed from a string extra.
	 */
	private int price = 0;

	private int doctorPoint = 0;

	/**
	 * Cents per point, read from preferences with a default of 10.
	 */
	int pointRatio = 0;

	private int doctorBalance = 0;

	private String rechargePhone = "";

	private ProductType productType = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.store_order_pay_activity);

		readIntentExtras();

		bindViews();

		initPayState();
	}

	@Override
	protected void onDestroy() {
		// Stops the polling timer so no progress tick or retry query runs after the activity is
		// gone.
		if (null != pollTimer) {
			pollTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * The numeric values travel as strings and are parsed with Integer.parseInt in
	 * readIntentExtras, so callers must pass plain integer text.
	 */
	public static void start(Context ctx, String orderId,String thumb, String price,
			String productName, String phoneNumber, ProductType productType,
			String doctorPoint, String doctorBalance, String canAlipay,
			String canWx) {
		Intent i = new Intent(ctx, StoreOrderPayActivity.class);

		i.putExtra("orderId", orderId);
		i.putExtra("thumb", thumb);
		i.putExtra("productType", productType);
		i.putExtra("price", price);
		i.putExtra("productName", productName);
		i.putExtra("rechargePhone", phoneNumber);
		i.putExtra("doctorPoint", doctorPoint);
		i.putExtra("doctorBalance", doctorBalance);
		i.putExtra("canAlipay", canAlipay);
		i.putExtra("canWx", canWx);

		ctx.startActivity(i);
	}

	private void readIntentExtras() {
		// All reads share one try, so the first failing read skips every later one and those
		// fields keep their initial values.
		try {
			productType = (ProductType) getIntent().getSerializableExtra(
					"productType");

			orderId = getIntent().getStringExtra("orderId");
			
			thumb = getIntent().getStringExtra("thumb");

			price = Integer.parseInt(getIntent().getStringExtra("price"));

			productName = getIntent().getStringExtra("productName");

			rechargePhone = getIntent().getStringExtra("rechargePhone");

			doctorPoint = Integer.parseInt(getIntent().getStringExtra(
					"doctorPoint"));

			doctorBalance = Integer.parseInt(getIntent().getStringExtra(
					"doctorBalance"));

			canWxPay = getIntent().getStringExtra("canWx");

			canAlipay = getIntent().getStringExtra("canAlipay");

			pointRatio = PreferenceUtils.getInt(this, PrefKeys.POINT_RATE, 10);

			userId = PreferenceUtils.getString(this, UserInfoKeys.userIdKey, "");

		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * JD and GAS get the same summary card, PHONE shows the recharge number, and REAL gets a
	 * detail view; any other type adds nothing to the container.
	 */
	private void addProductView(ProductType productType) {
		if (productType == ProductType.JD) {
			ConfirmCardView confirmCardView = new ConfirmCardView(this);
			confirmCardView.setData("", "产品名称：" + productName, "产品数量：1",
					"需支付：￥" + AppUtils.centsToDecimal(price + ""));
			cardContainer.addView(confirmCardView);
		} else if (productType == ProductType.GAS) {
			ConfirmCardView confirmCardView = new ConfirmCardView(this);
			confirmCardView.setData("", "产品名称：" + productName, "产品数量：1",
					"需支付：￥" + AppUtils.centsToDecimal(price + ""));
			cardContainer.addView(confirmCardView);
		} else if (productType == ProductType.PHONE) {
			ConfirmRechargePhoneView view = new ConfirmRechargePhoneView(this);
			view.setData("充值号码：" + rechargePhone,
					"需支付：￥" + AppUtils.centsToDecimal(price + ""));
			cardContainer.addView(view);
		} else if (productType == ProductType.REAL) {
			RealOrderDetailView view = new RealOrderDetailView(this);
			view.bindOrderDetail("", "产品名称：" + productName, "产品数量：1",
					"需要支付：" + AppUtils.centsToDecimal(String.valueOf(price)));
			cardContainer.addView(view);
		}
	}

	private void bindViews() {
		backButton = (ImageView) findView(R.id.store_pay_back_iv);
		backButton.setOnClickListener(this);

		cardContainer = (FrameLayout) findView(R.id.story_pay_frame);

		priceText = (TextView) findView(R.id.store_pay_price_tv);

		payButton = (Button) findView(R.id.store_pay_bt);
		payButton.setOnClickListener(this);

		deductionView = (PayDeductionView) findView(R.id.store_pay_deduction_way);
		payWayView = (PayWayView) findView(R.id.store_pay_pay_way);
		dividerView = (ImageView) findView(R.id.store_pay_divider_2);
		
		// Needs productName, price and rechargePhone, so readIntentExtras must run before
		// bindViews.
		addProductView(productType);

		// Picking either pay way only re-checks whether the pay button may be enabled.
		payWayView.setOnPayWayClickListener(new PayWayView.PayWayClickListener() {
			@Override
			public void onWxSelected(boolean isSelected) {
				payButton.setEnabled(canSubmit(deductionView, payWayView));
			}

			@Override
			public void onAliSelected(boolean isSelected) {
				payButton.setEnabled(canSubmit(deductionView, payWayView));
			}
		});

		deductionView
				.setOnPayDeductionClickListener(new PayDeductionView.DeductionListener() {
					@Override
					public void onPointChanged(boolean isSelected) {
						// The balance label is rebuilt with the point value taken off the price
						// first; unchecking points passes 0 points, so the label then uses the
						// full price.
						deductionView.setLabels(
								"",
								buildBalanceDeductionText(isSelected ? doctorPoint : 0,
										doctorBalance, price, pointRatio, true));

						// When the selected deductions fall short, both pay ways are offered with
						// way 2 as the default; otherwise the pay ways are configured as off.
						if (!coversPrice(isSelected ? doctorPoint : 0,
								deductionView.getBalanceDeduction() ? doctorBalance : 0,
								price, pointRatio)) {
							payWayView.configure("", true, true);
							payWayView.setDefPayWay(2);
						} else {
							payWayView.configure("", false, false);
						}

						priceText.setText(AppUtils.formatRemaining(
								isSelected ? doctorPoint : 0,
								deductionView.getBalanceDeduction() ? doctorBalance :0,
								price, pointRatio));

						payButton.setEnabled(canSubmit(deductionView, payWayView));
					}

					@Override
					public void onBalanceChanged(boolean isSelected) {
						// Same rule as for points, but the balance toggle decides the balance term
						// and the current point checkbox decides the point term.
						if (!coversPrice(deductionView.getPointDeduction() ? doctorPoint : 0,
								isSelected ? doctorBalance : 0, price, pointRatio)) {
							payWayView.configure("", true, true);
							payWayView.setDefPayWay(2);
						} else {
							payWayView.configure("", false, false);
						}

						priceText.setText(AppUtils.formatRemaining(
								deductionView.getPointDeduction() ? doctorPoint : 0,
								isSelected ? doctorBalance : 0, price,
								pointRatio));

						payButton.setEnabled(canSubmit(deductionView, payWayView));
					}
				});
	}

	private void initPayState() {
		// Must run after bindViews because it calls into payWayView and the other bound views.
		payWayView.setPayWayVisibility(canWxPay.equals("1"),
				canAlipay.equals("1"));

		refreshPayState(doctorPoint, doctorBalance, price, pointRatio);
	}

	/**
	 * Chooses between a full and a partial point deduction. Example with ratio 10 and price 1000:
	 * 150 points are worth 1500 and cover the price, so the text uses 1000 / 10 = 100 points and
	 * the whole price. With 50 points, worth 500, it uses 50 points and 500 cents.
	 */
	private String buildPointDeductionText(int doctorPoint, int price, int ratio){
		StringBuffer stringBuffer = new StringBuffer();
    	
    	if (doctorPoint * ratio >= this.price){
    		stringBuffer.append(price / ratio).append("积分抵扣")
    		.append(AppUtils.centsToDecimal(String.valueOf(price))).append("元");
    	} else {
    		stringBuffer.append(doctorPoint).append("积分抵扣")
    		.append(AppUtils.centsToDecimal(String.valueOf(doctorPoint * ratio))).append("元");
    	}
    	
    	return stringBuffer.toString().trim();
    }
	
	/**
	 * Works on the remainder after points when isPointChecked. Example: price 1000, 50 points at
	 * ratio 10 gives a remainder of 500; a balance of 800 exceeds it, so 500 is shown. A balance
	 * of 300 would show all 300.
	 */
	private String buildBalanceDeductionText(int doctorPoint, int doctorBalance,
			int price, int pointRatio, boolean isPointChecked){
		StringBuffer stringBuffer = new StringBuffer();
    	
    	if (isPointChecked)
    		price -= doctorPoint * pointRatio;
    	
		if (doctorBalance > price) {
			stringBuffer.append(AppUtils.centsToDecimal(String.valueOf(price)))
			.append("可提现金额抵扣").append(AppUtils.centsToDecimal(String.valueOf(price)))
			.append("元");
		} else {
			stringBuffer.append(AppUtils.centsToDecimal(String.valueOf(doctorBalance)))
			.append("可提现金额抵扣")
			.append(AppUtils.centsToDecimal(String.valueOf(doctorBalance))).append("元");
		}
		
		return stringBuffer.toString().trim();
	}
	
	private boolean canSubmit(PayDeductionView deductionView, PayWayView payWayView){
		// Allowed once a pay way is chosen (status above 0) or at least one deduction is checked,
		// so a fully covered order can be paid with no external way.
		return (payWayView.getPayStatus() > 0 || deductionView.getBalanceDeduction() || deductionView
				.getPointDeduction());
	}
	
	/**
	 * True when points alone, balance alone, or both together reach the price. Example: price
	 * 1000, 50 points at ratio 10 = 500, balance 600, sum 1100 ≥ 1000, so true.
	 */
	private boolean coversPrice(int doctorPoint, int doctorBalance, int price,
			int pointRatio){
		if (doctorPoint * pointRatio >= price
				|| doctorBalance >= price
				|| (doctorPoint * pointRatio + doctorBalance >= price))
			return true;
		
		return false;
	}
	
	/**
	 * Sets the first state from the full point and balance amounts. When points alone cover the
	 * price, only the point option is offered. When only the two together do, each option is
	 * offered if its amount is positive. When they can't cover the price, the deduction block is
	 * hidden if both amounts are zero or below, and pay ways are configured on with way 2 as
	 * default.
	 */
	private void refreshPayState(int doctorPoint, int doctorBalance, int price,
			int pointRatio) {
		boolean isCoversPrice = coversPrice(doctorPoint, doctorBalance, price,
				pointRatio);
    	
    	if (isCoversPrice) {
    		if (doctorPoint * pointRatio >= price){
    			// The balance option and its text are left off because points already cover the
    			// whole price.
    			deductionView.setOptions(true, false, buildPointDeductionText(doctorPoint, price, pointRatio), "");
    		} else {
    			deductionView.setOptions(doctorPoint > 0, doctorBalance > 0,
    					buildPointDeductionText(doctorPoint, price, pointRatio),
    					buildBalanceDeductionText(doctorPoint, doctorBalance, price, pointRatio, true));
    		}
    		
    		payWayView.configure("剩余金额支付方式", false, false);
    		priceText.setText(AppUtils.formatRemaining(doctorPoint, doctorBalance, price, pointRatio));
    	} else {
    		if (doctorPoint <= 0 && doctorBalance <=0){
    			deductionView.setVisibility(View.GONE);
    			dividerView.setVisibility(View.GONE);
    			deductionView.setOptions(false, false, "", "");
    		} else {
    			deductionView.setOptions(doctorPoint > 0, doctorBalance > 0, 
    					buildPointDeductionText(doctorPoint, price, pointRatio),
    					buildBalanceDeductionText(doctorPoint, doctorBalance, price, pointRatio, true));
    		}
    		
			payWayView.configure("剩余金额支付方式", true, true);
			payWayView.setDefPayWay(2);
			
			priceText.setText(AppUtils.formatRemaining(doctorPoint, doctorBalance, price, pointRatio));
		}

		payButton.setEnabled(canSubmit(deductionView, payWayView));
	}

	/**
	 * The point and balance values are "1"/"0" flags and wayType is the pay-way status as text.
	 * The caller shows the loading indicator, and each branch here either hides it or hands off to
	 * Pingpp, whose return path hides it.
	 */
	private void requestPayment(String uId, String point, String balance,
			final String wayType, String orderId) {
		ApiClient.getInstance(this).payDoctorMallOrder(uId, point, balance, wayType, orderId,
				new Callback<PayDoctorMallOrderData>() {
					@Override
					public void onResponse(Call<PayDoctorMallOrderData> call,
							Response<PayDoctorMallOrderData> response) {
						if (response.isSuccessful()) {
							PayDoctorMallOrderData data = response.body();

							// The body is read without a null check, so a successful HTTP reply is
							// expected to carry a body.
							if (AppUtils.parseInt(data.errorCode) == 0) { // 服务器成功响应

								// Way "0" means no external payment, so server success already
								// means the order is paid and the success screen opens directly.
								if (wayType.equals("0")) {
									StoreOrderPaySuccessActivity.start(
											StoreOrderPayActivity.this, productType,
											StoreOrderPayActivity.this.orderId, thumb, productName,
											String.valueOf(price), rechargePhone);
									StoreOrderPayActivity.this.finish();
									hideLoading();
								} else {
									// Stored before starting Pingpp so the result query after
									// onActivityResult can find this payment.
									payId = data.payId;
									String chargeItem = data.chargeItem;
									Pingpp.createPayment(
											StoreOrderPayActivity.this,
											chargeItem);
								}
							} else {
								hideLoading();

								// A server-reported error opens the failure screen but leaves this
								// activity open, so the user can come back and try again.
								PayFailActivity.start(StoreOrderPayActivity.this,
										productType, StoreOrderPayActivity.this.orderId, thumb, productName,
										String.valueOf(price), rechargePhone);

								showToast(ErrorFormatter.formatError(data));
							}
						} else {
							hideLoading();

							PayFailActivity.start(StoreOrderPayActivity.this,
									productType, StoreOrderPayActivity.this.orderId, thumb, productName,
									String.valueOf(price), rechargePhone);
						}
					}

					@Override
					public void onFailure(Call<PayDoctorMallOrderData> call,
							Throwable throwable) {
						hideLoading();

						showToast(ErrorFormatter
								.networkErrorMessage(ErrorFormatter.networkErrorCode));
						
						PayFailActivity.start(StoreOrderPayActivity.this,
								productType, StoreOrderPayActivity.this.orderId,
								StoreOrderPayActivity.this.thumb,
								StoreOrderPayActivity.this.productName,
								String.valueOf(StoreOrderPayActivity.this.price),
								StoreOrderPayActivity.this.rechargePhone);
						hideLoading();
					}
				});
	}

	/**
	 * Drives the waiting dialog's progress; replaced on each showWaitingDialog call and cancelled
	 * in onDestroy.
	 */
	private Timer pollTimer;

	private int waitProgress = 0;

	/**
	 * Blocks the user for a fixed wait, then queries the result again. Ticks come every 50 ms, and
	 * at 150 ticks (about 7.5 seconds) the timer stops, the dialog closes and queryPayResultRetry
	 * runs. The dialog can't be cancelled, and a first back-key press is consumed.
	 */
	public void showWaitingDialog() {
		final FullScreenDialog dialog = new FullScreenDialog(this,
				R.style.fullScreenWhiteDialogStyle);

		View content = View.inflate(this, R.layout.dialog_wait_pay_result_layout,
				null);

		final RoundProgressBar progressBar = (RoundProgressBar) content
				.findViewById(R.id.dialog_wait_time_pb);

		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					return true;
				}

				return false;
			}
		});

		dialog.setCancelable(false);
		dialog.setContentView(content);
		dialog.show();

		pollTimer = new Timer();

		// Reset so a second wait, started from the unknown-result dialog, counts again from zero.
		waitProgress = 0;

		TimerTask updateTask = new TimerTask() {
			@Override
			public void run() {
				// Timer tasks run on a background thread, so the progress update and the follow-up
				// query are posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						progressBar.setProgress(waitProgress);
						waitProgress++;

						if (waitProgress == 150) {
							if (null != pollTimer) {
								pollTimer.cancel();
							}
							dialog.dismiss();

							queryPayResultRetry();
						}
					}
				});
			}
		};

		pollTimer.schedule(updateTask, 0, 50);
	}

	/**
	 * Last step when the result is still unknown. OK starts another wait-and-retry round, Cancel
	 * posts a FinishEvent on the shared bus and closes this screen, and the tip text opens a call
	 * dialog.
	 */
	private void showUnknownPayDialog() {
		View content = View.inflate(this, R.layout.dev_pay_dialog_unknown_layout,
				null);

		final FullScreenDialog dialog = new FullScreenDialog(this,
				R.style.fullScreenDialogStyle);

		TextView okButton = (TextView) content
				.findViewById(R.id.dev_pay_ok_tv);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shown before this dialog is dismissed; each is a separate dialog, so the order
				// only affects what is briefly on top.
				showWaitingDialog();
				dialog.dismiss();
			}
		});

		TextView cancelButton = (TextView) content
				.findViewById(R.id.dev_pay_cancel_tv);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				SharedClientHolder.getInstance().post(new FinishEvent());
				StoreOrderPayActivity.this.finish();
			}
		});

		TextView contactService = (TextView) content
				.findViewById(R.id.dev_pay_content_tips);
		contactService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.showCallDialog(StoreOrderPayActivity.this);
			}
		});

		dialog.setContentView(content);
		dialog.show();
	}

	/**
	 * First result query after Pingpp reports success. payStatus "1" means paid and "2" means
	 * failed; any other status falls back to orderStatus "1" as paid. Every unresolved case,
	 * including errors and network failure, shows the waiting dialog, which leads to
	 * queryPayResultRetry.
	 */
	private void queryPayResult() {
		showLoading();

		ApiClient.getInstance(this).getPayResult(payId, new Callback<GetPayResultFromData>() {

			@Override
			public void onResponse(Call<GetPayResultFromData> call,
					Response<GetPayResultFromData> response) {
				if (response.isSuccessful()) {
					GetPayResultFromData data = response.body();

					if (AppUtils.parseInt(data.errorCode) == 0) {

						String payStatus = data.payStatus;

						if (!TextUtils.isEmpty(payStatus)
								&& ("1").equals(payStatus)) {
							
							StoreOrderPaySuccessActivity.start(StoreOrderPayActivity.this,
									productType, orderId, thumb, productName,
									String.valueOf(price), rechargePhone);
							
							StoreOrderPayActivity.this.finish();
						} else if (!TextUtils.isEmpty(payStatus)
								&& ("2").equals(payStatus)) {

							// Unlike success, failure leaves this activity open under the failure
							// screen.
							PayFailActivity.start(StoreOrderPayActivity.this,
									productType, orderId, thumb, productName,
									String.valueOf(price), rechargePhone);
						} else {
							String orderStatus = data.orderStatus;
							if (!TextUtils.isEmpty(orderStatus)
									&& ("1").equals(orderStatus)) {
								StoreOrderPaySuccessActivity.start(
										StoreOrderPayActivity.this, productType,
										orderId, thumb, productName,
										String.valueOf(price),
										rechargePhone);
								StoreOrderPayActivity.this.finish();
							} else {
								showWaitingDialog();
							}
						}
					} else {
						showWaitingDialog();
					}
				} else {
					showWaitingDialog();
				}

				hideLoading();
			}

			@Override
			public void onFailure(Call<GetPayResultFromData> call, Throwable throwable) {
				showToast(NetworkUtils.isNetworkAvailable(StoreOrderPayActivity.this) ? "获取支付结果失败"
						: "网络异常");

				showWaitingDialog();
				hideLoading();
			}
		});
	}

	/**
	 * Same decision rules as queryPayResult, but each unresolved case shows showUnknownPayDialog
	 * instead of waiting again. This ends the automatic retries, and the loop repeats only if the
	 * user presses OK in that dialog.
	 */
	private void queryPayResultRetry() {
		showLoading();

		ApiClient.getInstance(this).getPayResult(payId, new Callback<GetPayResultFromData>() {

			@Override
			public void onResponse(Call<GetPayResultFromData> call,
					Response<GetPayResultFromData> response) {
				if (response.isSuccessful()) {
					GetPayResultFromData data = response.body();

					if (AppUtils.parseInt(data.errorCode) == 0) {

						String payStatus = data.payStatus;

						if (!TextUtils.isEmpty(payStatus)
								&& ("1").equals(payStatus)) {
							StoreOrderPaySuccessActivity.start(
									StoreOrderPayActivity.this, productType,
									orderId, thumb, productName,
									String.valueOf(price), rechargePhone);
							StoreOrderPayActivity.this.finish();
						} else if (!TextUtils.isEmpty(payStatus)
								&& ("2").equals(payStatus)) {
							PayFailActivity.start(StoreOrderPayActivity.this,
									productType, orderId, thumb, productName,
									String.valueOf(price), rechargePhone);
						} else {
							String orderStatus = data.orderStatus;
							if (!TextUtils.isEmpty(orderStatus)
									&& ("1").equals(orderStatus)) {
								StoreOrderPaySuccessActivity.start(
										StoreOrderPayActivity.this, productType,
										orderId, thumb, productName,
										String.valueOf(price),
										rechargePhone);
								StoreOrderPayActivity.this.finish();
							} else {
								showUnknownPayDialog();
							}
						}
					} else {
						showUnknownPayDialog();
					}
				} else {
					showUnknownPayDialog();
				}

				hideLoading();
			}

			@Override
			public void onFailure(Call<GetPayResultFromData> call, Throwable throwable) {
				showToast(NetworkUtils.isNetworkAvailable(StoreOrderPayActivity.this) ? "获取支付结果失败"
						: "网络异常");

				showUnknownPayDialog();

				hideLoading();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Clears the loading shown when the payment request was sent, which the Pingpp branch left
		// visible.
		hideLoading();

		// Only RESULT_OK for the Pingpp request code leads to a server check; any other result or
		// request code goes straight to the unknown-result dialog.
		if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				data.getExtras().getString("pay_result");

				queryPayResult();
			} else {
				showUnknownPayDialog();
			}
		} else {
			showUnknownPayDialog();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.store_pay_back_iv:
			finish();
			break;
		case R.id.store_pay_bt:

			// Status 2 requires WeChat to be installed; without it the click stops with a toast
			// and no request is sent.
			if (payWayView.getPayStatus() == 2) {
				if (!AppUtils.isWxInstalled(this)) {
					showToast("请安装微信或者选用其他付款方式");
					break;
				}
			}

			showLoading();

			// Sends the checkbox states as "1"/"0" and the selected pay-way status as text. Status
			// 0 (no way chosen) is passed as "0", which requestPayment treats as fully covered by
			// deductions.
			requestPayment(userId, deductionView.getPointDeduction() ? "1" : "0",
					deductionView.getBalanceDeduction() ? "1" : "0",
					String.valueOf(payWayView.getPayStatus()), orderId);

			break;
		}
	}
}

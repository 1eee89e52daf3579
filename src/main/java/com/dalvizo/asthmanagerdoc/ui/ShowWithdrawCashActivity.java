/*
 * Shows the details and progress of one cash withdrawal request and lets the user modify, repeat
 * or revoke it. Launch extras are read into fields by readExtras, bindViews wires the views, and
 * showDetails renders those fields and then calls showStatus, which maps the status code to step
 * icons, tip text and button visibility. The same fields are later overwritten from four other
 * sources: a revoke response, a bank-info reload triggered by a RefreshCashOtto event, results
 * from the edit screen, and EditBnakInfoOtto events. Each of these is followed by a partial or
 * full redraw, and bindViews must run before any render method because they all dereference the
 * view fields.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.GetBankInfoData;
import com.dalvizo.asthmanagerdoc.data.RevokeWithdrawCashData;
import com.dalvizo.asthmanagerdoc.otto.EditBnakInfoOtto;
import com.dalvizo.asthmanagerdoc.otto.RefreshCashOtto;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.PrefKeys;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;
import com.dalvizo.asthmanagerdoc.util.crypto.AesHelper;
import com.dalvizo.asthmanagerdoc.view.BaseDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the back, modify and revoke views, and what modify opens
 * depends on the current state code.
 */
public class ShowWithdrawCashActivity extends BaseActivity implements OnClickListener {
	private ImageView backButton;
	private TextView titleView, cashTipsView, cashTimeView, personIdView, bankIdView, bankNameView, cashNumView,
			modifyButton, revokeButton, bankRemarkView,userNameView;
	private ImageView point1Image, point2Image, point3Image;
	private SimpleDraweeView bankImgView;
	/**
	 * state holds the withdrawal status as a string code. time is shown as the expected arrival
	 * time for codes 3 and 5 and as the revoke time for 4, and codes 6 and 8 hide the time line.
	 */
	private String state, time, personId, bankCard, bankName, bankId, bankImg, bankRemark;
	/**
	 * Both amounts are integer hundredths that default to 0. cashNum is the amount shown on
	 * screen, and cashAll is the balance handed on to the edit screens.
	 */
	private int cashNum, cashAll;
	private String failMsg;

	/**
	 * Passes both amounts as strings, which readExtras parses back to ints. With
	 * FLAG_ACTIVITY_CLEAR_TOP, activities above an existing instance in the task are cleared.
	 */
	public static void start(Context context,String state,String time,String personId,String bankCard,String bankName,
							 String cashNum, String cashAll,String bankId,String bankImg,String bankRemark){
		Intent intent = new Intent(context, ShowWithdrawCashActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("state",state);
		intent.putExtra("time",time);
		intent.putExtra("personId", personId);
		intent.putExtra("bankCard", bankCard);
		intent.putExtra("bankName", bankName);
		intent.putExtra("cashNum", cashNum);
		intent.putExtra("cashAll", cashAll);
		intent.putExtra("bankId",bankId);
		intent.putExtra("bankImg",bankImg);
		intent.putExtra("bankRemark",bankRemark);
		context.startActivity(intent);
	}

	/**
	 * Same extras as start plus failMsg, which only state "7" displays.
	 */
	public static void startWithFailMsg(Context context,String state,String time,String failMsg,String personId,String bankCard,String bankName,
										String cashNum, String cashAll,String bankId,String bankImg,String bankRemark){
		Intent intent = new Intent(context, ShowWithdrawCashActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("state",state);
		intent.putExtra("time",time);
		intent.putExtra("failMsg",failMsg);
		intent.putExtra("personId", personId);
		intent.putExtra("bankCard", bankCard);
		intent.putExtra("bankName", bankName);
		intent.putExtra("cashNum", cashNum);
		intent.putExtra("cashAll", cashAll);
		intent.putExtra("bankId",bankId);
		intent.putExtra("bankImg",bankImg);
		intent.putExtra("bankRemark",bankRemark);
		context.startActivity(intent);
	}
	/**
	 1、待处理(3):  界面二 状态显示“提现申请待处理” ，提示预计到账时间，显示修改提现资料和撤销申请；
	 2、处理中（5）:  界面二 状态显示“提现申请处理中” ，提示预计到账时间，消失修改提现资料和撤销申请；
	 3、处理成功(6):   界面二 状态显示“提现成功” ，不提示预计到账时间，显示再次提现，消失撤销申请；
	 4、处理失败（7）   界面二 状态显示“提现申请处理失败” ，显示失败原因，显示修改提现资料消失撤销申请；
	 5、提现撤销（4）：  界面二 状态显示“提现申请已撤销” ，提示撤销时间，显示再次提现，消失撤销申请；
	 6、提现申请处理中（8）：    界面二 状态显示“提现申请处理中” ，不提示到账时间，消失修改提现资料和撤销申请；
	 */
	private void showStatus(String state){
		// A null or empty state leaves the step views as they are, and so does any code without a
		// case below.
		if(TextUtils.isEmpty(state)){
			return;
		}
		switch (state) {
			case "3":
				point1Image.setImageResource(R.mipmap.show_withdraw_cash_success);
				point2Image.setImageResource(R.mipmap.show_withdraw_cash_point2);
				point3Image.setImageResource(R.mipmap.show_withdraw_cash_point);
				cashTipsView.setText("提现申请待处理");
				cashTimeView.setText("预计到账时间：" + time);
				cashTimeView.setVisibility(View.VISIBLE);
				// Code 3 is the only state that shows the revoke button. It does not set the
				// modify button's text, so that view keeps whatever text it currently has.
				modifyButton.setVisibility(View.VISIBLE);
				revokeButton.setVisibility(View.VISIBLE);
				break;
			case "5":
				point1Image.setImageResource(R.mipmap.show_withdraw_cash_success);
				point2Image.setImageResource(R.mipmap.show_withdraw_cash_success);
				point3Image.setImageResource(R.mipmap.show_withdraw_cash_point2);
				cashTipsView.setText("提现申请处理中");
				cashTimeView.setText("预计到账时间：" + time);
				cashTimeView.setVisibility(View.VISIBLE);
				modifyButton.setVisibility(View.GONE);
				revokeButton.setVisibility(View.GONE);
				break;
			case "6":
				point1Image.setImageResource(R.mipmap.show_withdraw_cash_success);
				point2Image.setImageResource(R.mipmap.show_withdraw_cash_success);
				point3Image.setImageResource(R.mipmap.show_withdraw_cash_success);
				cashTipsView.setText("提现成功");
				cashTimeView.setVisibility(View.GONE);
				modifyButton.setVisibility(View.VISIBLE);
				modifyButton.setText("再次提现");
				revokeButton.setVisibility(View.GONE);
				break;
			case "7":
				point1Image.setImageResource(R.mipmap.show_withdraw_cash_success);
				point2Image.setImageResource(R.mipmap.show_withdraw_cash_success);
				point3Image.setImageResource(R.mipmap.show_withdraw_cash_fail);
				cashTipsView.setText("提现申请处理失败");
				// For code 7 the time line shows the failure reason instead of a time.
				cashTimeView.setText("失败原因：" + failMsg);
				cashTimeView.setVisibility(View.VISIBLE);
				modifyButton.setVisibility(View.VISIBLE);
				modifyButton.setText("修改提现资料");
				revokeButton.setVisibility(View.GONE);
				break;
			case "4":
				point1Image.setImageResource(R.mipmap.show_withdraw_cash_success);
				point2Image.setImageResource(R.mipmap.show_withdraw_cash_success);
				point3Image.setImageResource(R.mipmap.show_withdraw_cash_fail);
				cashTipsView.setText("提现申请已撤销");
				cashTimeView.setText("撤销时间：" + time);
				cashTimeView.setVisibility(View.VISIBLE);
				modifyButton.setVisibility(View.VISIBLE);
				modifyButton.setText("再次提现");
				revokeButton.setVisibility(View.GONE);
				break;
			// Code 8 is also set locally when the edit screen returns result code 21.
			case "8":
				point1Image.setImageResource(R.mipmap.show_withdraw_cash_success);
				point2Image.setImageResource(R.mipmap.show_withdraw_cash_success);
				point3Image.setImageResource(R.mipmap.show_withdraw_cash_point2);
				cashTipsView.setText("提现申请处理中");
				cashTimeView.setVisibility(View.GONE);
				modifyButton.setVisibility(View.GONE);
				revokeButton.setVisibility(View.GONE);
				break;
		}
	}
	
	private void readExtras(Intent extras) {
		// A null intent leaves every field unchanged.
		if(extras != null) {
			state = extras.getStringExtra("state");
			time = extras.getStringExtra("time");
			failMsg = extras.getStringExtra("failMsg");
			personId = extras.getStringExtra("personId");
			bankCard = extras.getStringExtra("bankCard");
			bankName = extras.getStringExtra("bankName");
			bankId = extras.getStringExtra("bankId");
			bankImg = extras.getStringExtra("bankImg");
			bankRemark = extras.getStringExtra("bankRemark");
			String cashNumStr = extras.getStringExtra("cashNum");
			// Each amount is parsed only when non-empty, so a missing amount keeps the field's
			// previous value. A present value must be a plain decimal integer for Integer.valueOf
			// to parse it.
			if(!TextUtils.isEmpty(cashNumStr)) {
				cashNum = Integer.valueOf(cashNumStr);
			}
			String cashAllStr = extras.getStringExtra("cashAll");
			if(!TextUtils.isEmpty(cashAllStr)) {
				cashAll = Integer.valueOf(cashAllStr);
			}
		}
	}
	
	private void bindViews() {
		backButton = (ImageView) findViewById(R.id.bank_info_back_btn);
		point1Image = (ImageView) findViewById(R.id.point_1);
		point2Image = (ImageView) findViewById(R.id.point_2);
		point3Image = (ImageView) findViewById(R.id.point_3);
		titleView = (TextView) findViewById(R.id.title);
		cashTipsView = (TextView) findViewById(R.id.cash_tips);
		cashTimeView = (TextView) findViewById(R.id.cash_tips_time);
		personIdView = (TextView) findViewById(R.id.tv_id_show);
		bankIdView = (TextView) findViewById(R.id.tv_bank_id_show);
		bankNameView = (TextView) findViewById(R.id.tv_bank_name_show);
		cashNumView = (TextView) findViewById(R.id.tv_cash_num_show);
		modifyButton = (TextView) findViewById(R.id.modify_btn);
		revokeButton = (TextView) findViewById(R.id.revoke_btn);
		bankRemarkView = (TextView) findViewById(R.id.tv_bank_remark_show);
		bankImgView = (SimpleDraweeView) findViewById(R.id.tv_bank_img);
		userNameView = (TextView) findViewById(R.id.tv_user_name_show);
		// These three listeners all route to onClick, which switches on the view id.
		backButton.setOnClickListener(this);
		modifyButton.setOnClickListener(this);
		revokeButton.setOnClickListener(this);
	}
	
	private void showDetails() {
		// Text views are only overwritten by non-empty values, so an empty field keeps the text
		// already shown.
		if(!TextUtils.isEmpty(personId)) {
			personIdView.setText(personId);
		}
		if(!TextUtils.isEmpty(bankCard)) {
			bankIdView.setText(bankCard);
		}
		if(!TextUtils.isEmpty(bankName)) {
			bankNameView.setText(bankName);
		}
		if(!TextUtils.isEmpty(bankRemark)){
			bankRemarkView.setText(bankRemark);
		}

		// The account holder name comes from preferences rather than the intent, with "" as the
		// default when no value is stored.
		String extraBankUserName = (String) PreferenceUtils.getValue(this, PrefKeys.extraBankUserNameKey,"");
		userNameView.setText(extraBankUserName);

		bankImgView.setImageURI(bankImg);

		// Splits hundredths into a whole part and a two-digit fraction, padding single digits. For
		// example, 1205 gives 12 and 5, which become "12.05". 1250 gives "12.50", and 1200 takes
		// the else branch to "12.00".
		int january = cashNum / 100;
		int february = cashNum % 100;
		String cashString;
		if(february > 0) {
			cashString =  (february < 10 ? (january + ".0" + february) : (january + "." + february));
		} else {
			cashString =  (january + ".00");
		}
		cashNumView.setText(cashString);

		// The status is rendered last so it reads the time and failMsg values already set.
		showStatus(state);
	}

	private void showRevokeDialog(){
		// The dialog is made non-cancelable below, so only the cancel and yes buttons close it.
		final BaseDialog dialog = new BaseDialog(this, R.style.commonDialogStyleNoBg);
		final View mView = View.inflate(ShowWithdrawCashActivity.this, R.layout.dialog_revoke_withdraw_cash, null);
		mView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mView.findViewById(R.id.yes).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is closed before the request starts, so the result is reported only
				// by the toasts or by the status redraw.
				dialog.dismiss();
				ApiClient.getInstance(ShowWithdrawCashActivity.this).requestRevokeWithdrawCash(new Callback<RevokeWithdrawCashData>() {

					@Override
					public void onResponse(Call<RevokeWithdrawCashData> call, Response<RevokeWithdrawCashData> response) {
						if(response.isSuccessful()) {
							RevokeWithdrawCashData data = response.body();
							int errorCode = AppUtils.parseInt(data.errorCode);
							if(errorCode == 0) {
								String withdrawStatus = data.withdrawStatus;
								String updateTime = data.updateTime;
								// An empty status from the server falls back to "4", the revoked
								// code, and the returned update time becomes the revoke time that
								// case "4" displays.
								state = TextUtils.isEmpty(withdrawStatus) ? "4" : withdrawStatus;
								time = updateTime;
								showStatus(state);
							} else if(errorCode == 3078){
								showToast(TextUtils.isEmpty(data.errorMsg) ? "网络异常" : data.errorMsg);
							} else { //撤销失败
								showToast(TextUtils.isEmpty(data.errorMsg) ? "网络异常" : data.errorMsg);
							}
						}
						// Runs after both successful and unsuccessful HTTP responses.
						hideLoading();
					}

					@Override
					public void onFailure(Call<RevokeWithdrawCashData> call, Throwable t) {
						showToast("网络异常");
						hideLoading();
					}
				});
			}
		});

		dialog.setCancelable(false);
		dialog.setContentView(mView);
		dialog.show();
	}

	private void loadBankInfo() {
		// Each callback path below ends in hideLoading, so the indicator is cleared on success, on
		// an HTTP error and on a network failure.
		showLoading();
		ApiClient.getInstance(this).requestBankInfo(new Callback<GetBankInfoData>(){

			@Override
			public void onResponse(Call<GetBankInfoData> call, Response<GetBankInfoData> response) {
				if(response.isSuccessful()) {
					GetBankInfoData info = response.body();
					int errorCode = AppUtils.parseInt(info.errorCode);
					if(errorCode == 0) {
						// ID number, card number and bank name arrive encrypted, and each is
						// decrypted only when present. Otherwise the current field value is kept.
						AesHelper aesHelper = AesHelper.getInstance("AES_KEY_PLACEHOLDER");
						String personIdEncrypt = info.idCard;
						if(!TextUtils.isEmpty(personIdEncrypt)) {
							personId = aesHelper.decryptText(personIdEncrypt);
						}
						String bankCardEncrypt = info.bankCard;
						if(!TextUtils.isEmpty(bankCardEncrypt)) {
							bankCard = aesHelper.decryptText(bankCardEncrypt);
						}
						String bankNameEncrypt = info.newBankName;
								if(!TextUtils.isEmpty(bankNameEncrypt)){
							bankName = aesHelper.decryptText(bankNameEncrypt);
						}
						// The balance updates cashAll and the withdrawal amount updates cashNum.
						// Both are integer hundredths like the launch extras.
						String balance = info.balance;
						if(!TextUtils.isEmpty(balance)) {
							cashAll = Integer.valueOf(balance);
						}
						String withdrawBalance = info.withdrawBalance;
						if(!TextUtils.isEmpty(withdrawBalance)) {
							cashNum = Integer.valueOf(withdrawBalance);
						}

						// The server status replaces state even when it is null, and in that case
						// showStatus leaves the step views untouched.
						String status = info.withdrawStatus;
						state = status;
						String ableTime = info.possibleTime;
						failMsg = info.auditInfo;
						String updateTime = info.updateTime;
						// Picks the time that showStatus will label. For example, state "3" with
						// possibleTime T1 and updateTime T2 shows T1 as the expected arrival,
						// while state "4" shows T2 as the revoke time.
						time =  !TextUtils.isEmpty(state) && "3".equals(state) ? ableTime : updateTime;
						// Redraws every detail and the status from the refreshed fields.
						showDetails();
					}
				}
				hideLoading();
			}

			@Override
			public void onFailure(Call<GetBankInfoData> call, Throwable t) {
				hideLoading();
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 is handled here. Result 11 carries a full updated request, and
		// result 21 carries only changed identity and card details.
		if(requestCode == 0) {
			if(resultCode == 11 && data != null) {
				personId = data.getStringExtra("personId");
				bankCard = data.getStringExtra("bankCard");
				bankName = data.getStringExtra("bankName");
				String cash = data.getStringExtra("cash");
				state = data.getStringExtra("state");
				time = data.getStringExtra("time");
				bankId = data.getStringExtra("bankId");
				bankImg = data.getStringExtra("bankImg");
				bankRemark = data.getStringExtra("bankRemark");
				Logger.d("bankImg is " + bankImg + " ");
				// The image is set even when bankImg is null, while the remark view is only
				// updated when a remark is present.
				bankImgView.setImageURI(bankImg);
				if(!TextUtils.isEmpty(bankRemark)){
					bankRemarkView.setText(bankRemark);
				}
				// Reset first so that a result without a cash value shows "0.00" instead of the
				// previous amount.
				cashNum = 0;
				if(!TextUtils.isEmpty(cash)) {
					cashNum = Integer.valueOf(cash);
				}
				if(!TextUtils.isEmpty(personId)) {
					personIdView.setText(personId);
				}
				if(!TextUtils.isEmpty(bankCard)) {
					bankIdView.setText(bankCard);
				}
				if(!TextUtils.isEmpty(bankName)) {
					bankNameView.setText(bankName);
				}
				// Uses the same hundredths-to-text formatting as showDetails.
				int january = cashNum / 100;
				int february = cashNum % 100;
				String cashString;
				if(february > 0) {
					cashString =  (february < 10 ? (january + ".0" + february) : (january + "." + february));
				} else {
					cashString =  (january + ".00");
				}
				cashNumView.setText(cashString);
				// A result without a state is treated as code 3.
				state = TextUtils.isEmpty(state) ? "3" : state;
				showStatus(state);
			} else if(resultCode == 21 && data !=null){
				personId = data.getStringExtra("personId");
				bankCard = data.getStringExtra("bankCard");
				bankName = data.getStringExtra("bankName");
				if(!TextUtils.isEmpty(personId)) {
					personIdView.setText(personId);
				}
				if(!TextUtils.isEmpty(bankCard)) {
					bankIdView.setText(bankCard);
				}
				if(!TextUtils.isEmpty(bankName)) {
					bankNameView.setText(bankName);
				}
				// A result of 21 always moves the screen to code 8, which hides the time line and
				// both buttons.
				state = "8";
				showStatus(state);
			}
		}
		// The superclass is called after the local handling, whichever branch ran.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bank_info_back_btn:
			finish();
			break;
		case R.id.modify_btn:
			// Code 3 edits the pending request in place, passing the current amount and "1", and
			// waits for a result in onActivityResult.
			if("3".equals(state)){ //待处理, 修改
				EditWithdrawCashActivity.startForResult(this, personId, bankCard, bankName, "" + cashNum, ""+cashAll, "1",bankId,bankImg,bankRemark);
			}else if("4".equals(state) || "6".equals(state)){//已撤销，再次提现  //已完成，再次提现
				// Codes 4 and 6 start a new withdrawal with an empty amount. No result is awaited,
				// so this screen is not updated from that flow.
				EditWithdrawCashActivity.start(this, personId, bankCard, bankName, "", ""+cashAll, "",bankId,bankImg,bankRemark);
			}else if("7".equals(state)){//失败，修改提现资料
				// Code 7 opens the bank details screen instead. Codes 5 and 8 hide this button,
				// and any other state makes the click do nothing.
				BankInfoActivity.start(this, personId, bankCard, bankName, ""+cashAll, "1",bankId,bankImg,bankRemark);
			}
			
			break;
		case R.id.revoke_btn:
			showRevokeDialog();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers here and unregisters in onDestroy, so refreshCash and resetBankInfo can only
		// be called between those two points.
		SharedClientHolder.getInstance().register(this);
		setContentView(R.layout.activity_show_withdraw_crash);
		// Extras must be read before showDetails renders them, and bindViews must run before any
		// view is touched.
		readExtras(getIntent());
		bindViews();
		showDetails();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SharedClientHolder.getInstance().unregister(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the fields are updated here, and no view is redrawn. Later clicks and status
		// redraws read the new values.
		readExtras(intent);
	}

	@Subscribe
	public void refreshCash(RefreshCashOtto m) {
		// Each RefreshCashOtto event triggers a full reload from the server.
		loadBankInfo();
	}

	@Subscribe
	public void resetBankInfo(EditBnakInfoOtto m){
		// Replaces only the identity and card fields. State, time and amounts are left as they
		// are, so the status display does not change.
		personId = m.personId;
		bankCard = m.bankCard;
		bankName = m.bankName;
		bankId = m.bankId;
		bankImg = m.bankImg;
		bankRemark = m.bankRemark;
		if(!TextUtils.isEmpty(personId)) {
			personIdView.setText(personId);
		}
		if(!TextUtils.isEmpty(bankCard)) {
			bankIdView.setText(bankCard);
		}
		if(!TextUtils.isEmpty(bankName)) {
			bankNameView.setText(bankName);
		}
		if(!TextUtils.isEmpty(bankRemark)){
			bankRemarkView.setText(bankRemark);
		}
		// The image URI is applied even when bankImg is null, while the text views follow the
		// non-empty rule above.
		bankImgView.setImageURI(bankImg);
	}
}

/*
 * Lets the user enter a withdrawal amount up to an available balance. It then either submits a new
 * withdrawal request or changes an existing one, depending on whether the launch extra comeFrom
 * equals "1". The launch helpers pack every value as a string extra; readIntentExtras copies them
 * into fields, and setupViews fills the views and wires the listeners from those fields, so
 * onCreate must call bindViews, readIntentExtras and setupViews before any of it is shown. Amounts
 * are held as whole hundredths (fen) and displayed as yuan with two decimals. A new request ends
 * in a full-screen dialog that hands over to ShowWithdrawCashActivity after a delay, while an edit
 * returns the new values to the caller as an activity result.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.ApplyWithdrawCashData;
import com.dalvizo.asthmanagerdoc.data.UpdataWithdrawData;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.DecimalInputFilter;
import com.dalvizo.asthmanagerdoc.util.PrefKeys;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.view.BaseDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditWithdrawCashActivity extends BaseActivity {

    private TextView titleText;
    private TextView idText;
    private TextView bankIdText;
    private TextView bankNameText;
    private EditText cashNumEdit;
    private TextView cashAllText;
    private TextView cashAllButton;
    private TextView errorTipsText;
    private TextView successButton;
    private SimpleDraweeView bankImageView;
    private TextView bankRemarkText;
    private TextView userNameText;

    private String personId;
    private String bankCard;
    private String bankName;
    /**
     * Amounts in hundredths: cashNum is the requested amount and cashAll is the most that may be
     * withdrawn; each stays 0 when its launch extra is empty.
     */
    private int cashNum;
    private int cashAll;
    /**
     * The value "1" selects edit mode (title, button text and updateWithdraw); any other value,
     * including null, selects a new application.
     */
    private String comeFrom;
    private String bankId;
    private String bankImg;
    private String bankRemark;

    /**
     * Set from a successful server reply just before handleResult runs, then passed on in the
     * result intent or to the next screen.
     */
    private String withdrawStatus;
    private String possibleTime;
    private BaseDialog successDialog;

    /**
     * Created only when the success dialog is shown; onDestroy uses it to cancel a pending
     * finishTask.
     */
    private Handler handler;

    /**
     * Every value, amounts included, travels as a String extra, and readIntentExtras parses
     * cashNum and cashAll back to int. The caller receives the outcome under request code 0, and
     * handleResult(false) replies with result code 11.
     */
    public static void startForResult(Activity from, String personId, String bankCard,
                                      String bankName, String cashNum, String cashAll, String comeFrom,
                                      String bankId, String bankImg, String bankRemark) {
        Intent intent = new Intent(from, EditWithdrawCashActivity.class);
        intent.putExtra("personId", personId);
        intent.putExtra("bankCard", bankCard);
        intent.putExtra("bankName", bankName);
        intent.putExtra("cashNum", cashNum);
        intent.putExtra("cashAll", cashAll);
        intent.putExtra("comeFrom", comeFrom);
        intent.putExtra("bankId", bankId);
        intent.putExtra("bankImg", bankImg);
        intent.putExtra("bankRemark", bankRemark);
        from.startActivityForResult(intent, 0);
    }

    /**
     * Takes the same extras as startForResult but starts without a request code, so the result set
     * by handleResult(false) is not delivered to the caller.
     */
    public static void start(Context from, String personId, String bankCard,
                             String bankName, String cashNum, String cashAll, String comeFrom,
                             String bankId, String bankImg, String bankRemark) {
        Intent intent = new Intent(from, EditWithdrawCashActivity.class);
        intent.putExtra("personId", personId);
        intent.putExtra("bankCard", bankCard);
        intent.putExtra("bankName", bankName);
        intent.putExtra("cashNum", cashNum);
        intent.putExtra("cashAll", cashAll);
        intent.putExtra("comeFrom", comeFrom);
        intent.putExtra("bankId", bankId);
        intent.putExtra("bankImg", bankImg);
        intent.putExtra("bankRemark", bankRemark);
        from.startActivity(intent);
    }

    /**
     * When isApply is true (a new application), a non-cancelable dialog shows the expected time
     * and finishTask runs 1500 ms later. When it is false (an edit), the updated details go back
     * under result code 11 and the activity closes at once; cash is sent as a string of
     * hundredths, and state and time come from the server.
     */
    private void handleResult(boolean isApply) {
        if (isApply) {
            successDialog = new BaseDialog(this, R.style.fullScreenWhiteDialogStyle);
            View successView = View.inflate(this, R.layout.dialog_withdraw_cash_success_tipas, null);

            TextView contentTips = (TextView) successView.findViewById(R.id.dev_details_content_tips);
            contentTips.setText("预计到账时间：" + possibleTime);
            successDialog.setCancelable(false);
            // Returning true for the back key consumes it, so together with setCancelable(false)
            // the user cannot close the dialog before finishTask does.
            successDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
            successDialog.setContentView(successView);
            successDialog.show();
            handler = new Handler();
            handler.postDelayed(finishTask, 1500);
        } else {
            Intent intent = new Intent();
            intent.putExtra("personId", personId);
            intent.putExtra("bankCard", bankCard);
            intent.putExtra("bankName", bankName);
            intent.putExtra("cash", cashNum + "");
            intent.putExtra("state", withdrawStatus);
            intent.putExtra("time", possibleTime);
            intent.putExtra("bankId", bankId);
            intent.putExtra("bankImg", bankImg);
            intent.putExtra("bankRemark", bankRemark);
            setResult(11, intent);
            finish();
        }
    }

    /**
     * Dismisses the dialog if it is still showing, opens the status screen with the stored status,
     * time and amounts, and finishes so that back navigation skips this form.
     */
    private Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            if (successDialog != null && successDialog.isShowing()) {
                successDialog.dismiss();
                successDialog = null;
            }
            ShowWithdrawCashActivity.start(EditWithdrawCashActivity.this, withdrawStatus, possibleTime, personId, bankCard,
                    bankName, cashNum + "", cashAll + "", bankId, bankImg, bankRemark);
            finish();
        }
    };

    /**
     * cash is in hundredths and is sent as a decimal string. On errorCode 0 the reply's status
     * ("3" when empty) and its expected time are stored, and cashNum is set to the submitted
     * amount before handleResult reads it. Any non-zero code shows the server message, or the
     * fixed network-error text when that message is empty. The body is examined only for a
     * successful HTTP response, and the loading indicator is hidden on every path.
     */
    private void applyWithdraw(final int cash) {
        showLoading();
        ApiClient.getInstance(this).requestApplyWithdraw(cash + "", new Callback<ApplyWithdrawCashData>() {
            @Override
            public void onResponse(Call<ApplyWithdrawCashData> call, Response<ApplyWithdrawCashData> response) {
                if (response.isSuccessful()) {
                    ApplyWithdrawCashData data = response.body();
                    int errorCode = AppUtils.parseInt(data.errorCode);
                    if (errorCode == 0) {
                        withdrawStatus = TextUtils.isEmpty(data.withdrawStatus) ? "3" : data.withdrawStatus;
                        possibleTime = data.possibleTime;
                        cashNum = cash;
                        handleResult(true);
                    } else if (errorCode == 3076) {
                        showToast(TextUtils.isEmpty(data.errorMsg) ? "网络异常" : data.errorMsg);
                    } else if (errorCode == 3077) {
                        showToast(TextUtils.isEmpty(data.errorMsg) ? "网络异常" : data.errorMsg);
                    } else {
                        showToast(TextUtils.isEmpty(data.errorMsg) ? "网络异常" : data.errorMsg);
                    }
                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<ApplyWithdrawCashData> call, Throwable t) {
                showToast("网络异常");
                hideLoading();
            }
        });
    }

    /**
     * Works like applyWithdraw, but for edit mode: it makes the same field updates on errorCode 0,
     * then calls handleResult(false), which returns the values to the caller instead of showing
     * the dialog.
     */
    private void updateWithdraw(final int cash) {
        showLoading();
        ApiClient.getInstance(this).requestUpdataWithdraw(cash + "", new Callback<UpdataWithdrawData>() {
            @Override
            public void onResponse(Call<UpdataWithdrawData> call, Response<UpdataWithdrawData> response) {
                if (response.isSuccessful()) {
                    UpdataWithdrawData data = response.body();
                    int errorCode = AppUtils.parseInt(data.errorCode);
                    if (errorCode == 0) {
                        withdrawStatus = TextUtils.isEmpty(data.withdrawStatus) ? "3" : data.withdrawStatus;
                        possibleTime = data.possibleTime;
                        cashNum = cash;
                        handleResult(false);
                    } else if (errorCode == 3076) {
                        showToast(TextUtils.isEmpty(data.errorMsg) ? "网络异常" : data.errorMsg);
                    } else if (errorCode == 3078) {
                        showToast(TextUtils.isEmpty(data.errorMsg) ? "网络异常" : data.errorMsg);
                    } else {
                        showToast(TextUtils.isEmpty(data.errorMsg) ? "网络异常" : data.errorMsg);
                    }
                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<UpdataWithdrawData> call, Throwable t) {
                showToast("网络异常");
                hideLoading();
            }
        });
    }

    /**
     * Must run after setContentView and before setupViews, which dereferences every view found
     * here.
     */
    private void bindViews() {
        titleText = findViewById(R.id.title);
        idText = findViewById(R.id.tv_id_show);
        bankIdText = findViewById(R.id.tv_bank_id_show);
        bankNameText = findViewById(R.id.tv_bank_name_show);
        cashNumEdit = findViewById(R.id.cash_num_et);
        cashAllText = findViewById(R.id.cash_num_all);
        cashAllButton = findViewById(R.id.cash_num_all_btn);
        errorTipsText = findViewById(R.id.tips_of_error);
        successButton = findViewById(R.id.success_btn);
        bankImageView = findViewById(R.id.tv_bank_img);
        bankRemarkText = findViewById(R.id.tv_bank_remark_show);
        userNameText = findViewById(R.id.tv_userName_show);
    }

    private void setupViews() {
        findViewById(R.id.bank_info_back_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.show_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the bank details screen with comeFrom "1" and the balance as a string of
                // hundredths.
                BankInfoActivity.start(EditWithdrawCashActivity.this, personId, bankCard, bankName, cashAll + "", "1", bankId, bankImg, bankRemark);
            }
        });
        if (TextUtils.isEmpty(comeFrom) || !"1".equals(comeFrom)) {
            titleText.setText("提现");
            successButton.setText("提现");
        } else {
            titleText.setText("修改提现");
            successButton.setText("确认修改");
        }
        if (!TextUtils.isEmpty(personId)) {
            idText.setText(personId);
        }
        if (!TextUtils.isEmpty(bankCard)) {
            bankIdText.setText(bankCard);
        }
        if (!TextUtils.isEmpty(bankName)) {
            bankNameText.setText(bankName);
        }
        if (!TextUtils.isEmpty(bankRemark)){
            bankRemarkText.setText(bankRemark);
        }
        // The account holder name comes from stored preferences, not from the launch extras, and
        // defaults to an empty string.
        final String userName = (String) PreferenceUtils.getValue(this, PrefKeys.extraBankUserNameKey, "");
        userNameText.setText(userName);
        bankImageView.setImageURI(bankImg);

        // Formats hundredths as yuan with two decimals: 1205 gives yuan 12, fen 5 and "12.05";
        // 1250 gives "12.50"; 1200 gives "12.00". With no prefilled amount the submit button
        // starts disabled.
        if (cashNum > 0) {
            int yuan = cashNum / 100;
            int fen = cashNum % 100;
            String cash;
            if (fen > 0) {
                cash = yuan + "." + (fen < 10 ? ("0" + fen) : fen);
            } else {
                cash = yuan + ".00";
            }
            cashNumEdit.setText(cash);
            successButton.setEnabled(true);
        } else {
            successButton.setEnabled(false);
        }

        // The balance uses the same formatting, so a balance of 0 is shown as "0.00".
        int yuan = cashAll / 100;
        int fen = cashAll % 100;
        String cash;
        if (fen > 0) {
            cash = yuan + "." + (fen < 10 ? ("0" + fen) : fen);
        } else {
            cash = yuan + ".00";
        }
        cashAllText.setText("可提现金额：¥" + cash);

        InputFilter[] filters = {new DecimalInputFilter()};
        cashNumEdit.setFilters(filters);
        cashNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables the submit button, even when the amount is above the
                // balance. The entry is converted to hundredths the same way as on submit ("12.5"
                // gives 1250, "12" gives 1200), but only to toggle the over-limit tip; the hard
                // check happens in the click handler.
                String num = s.toString();
                if (!TextUtils.isEmpty(num)) {
                    successButton.setEnabled(true);
                    int fen;
                    if (num.contains(".")) {
                        double cash = Double.valueOf(num) * 100;
                        fen = (int) Math.round(cash);
                    } else {
                        fen = Integer.valueOf(num) * 100;
                    }
                    if (fen > cashAll) {
                        showErrorTips();
                    } else {
                        hideErrorTips();
                    }
                } else {
                    successButton.setEnabled(false);
                    hideErrorTips();
                }
            }
        });
        cashAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fills the field with the full balance in the same two-decimal form, which
                // triggers afterTextChanged and enables the button.
                int yuan = cashAll / 100;
                int fen = cashAll % 100;
                String cash;
                if (fen > 0) {
                    cash = yuan + "." + (fen < 10 ? ("0" + fen) : fen);
                } else {
                    cash = yuan + ".00";
                }
                cashNumEdit.setText(cash);
            }
        });

        successButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation reads the displayed text rather than the fields, so bank details
                // replaced in onActivityResult are checked as shown. The local bankId hides the
                // field of the same name.
                String userId = idText.getText().toString();
                if (TextUtils.isEmpty(userId)) {
                    showToast("身份证号不能为空");
                    return;
                }
                String bankId = bankIdText.getText().toString();
                if (TextUtils.isEmpty(bankId)) {
                    showToast("银行卡号不能为空");
                    return;
                }
                String name = bankNameText.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    showToast("开户行不能为空");
                    return;
                }
                String cashText = cashNumEdit.getText().toString();
                if (TextUtils.isEmpty(cashText)) {
                    showToast("请输入取款金额");
                    return;
                }
                int cash;
                if (cashText.contains(".")) {
                    double cents = Double.valueOf(cashText) * 100;
                    // rounded so that amounts like 1.13 are not truncated to 112 fen
                    cash = (int) Math.round(cents);
                } else {
                    cash = Integer.valueOf(cashText) * 100;
                }
                // An amount above the balance is refused here with a toast, while an amount equal
                // to it is allowed. For example, with a balance of 1000 the entry "10.01" gives
                // 1001 and is refused.
                if (cash > cashAll) {
                    showToast("输入的金额大于可提现金额");
                    return;
                }
                // Uses the same comeFrom rule as the title choice in setupViews.
                if (!TextUtils.isEmpty(comeFrom) && "1".equals(comeFrom)) {
                    updateWithdraw(cash);
                } else {
                    applyWithdraw(cash);
                }
            }
        });
    }

    /**
     * INVISIBLE keeps the tip's layout space, so the form does not shift when the tip toggles.
     */
    private void hideErrorTips() {
        if (errorTipsText.getVisibility() != View.INVISIBLE) {
            errorTipsText.setVisibility(View.INVISIBLE);
        }
    }

    private void showErrorTips() {
        if (errorTipsText.getVisibility() != View.VISIBLE) {
            errorTipsText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.t("hcy").d("requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Only request code 0 with result code 21 and a non-null data intent replaces the bank
        // details; the amounts are left unchanged.
        if (requestCode == 0 && resultCode == 21 && data != null) {
            Logger.t("hcy").d("data != null");
            personId = data.getStringExtra("personId");
            bankCard = data.getStringExtra("bankCard");
            bankName = data.getStringExtra("bankName");
            bankId = data.getStringExtra("bankId");
            bankImg = data.getStringExtra("bankImg");
            bankRemark = data.getStringExtra("bankRemark");

            // The image is always reset, even to a null value. The text views below change only
            // for non-empty values, though the fields above are always overwritten.
            bankImageView.setImageURI(bankImg);
            if (!TextUtils.isEmpty(bankRemark)){
                bankRemarkText.setText(bankRemark);
            }

            if (!TextUtils.isEmpty(personId)) {
                idText.setText(personId);
            }
            if (!TextUtils.isEmpty(bankCard)) {
                // Groups the card number in blocks of four separated by two spaces, with none
                // after the final character: "1234567890" becomes "1234  5678  90", and "12345678"
                // becomes "1234  5678".
                StringBuilder builder = new StringBuilder();
                char[] chars = bankCard.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    if ((i + 1) % 4 == 0 && i < (chars.length - 1)) {
                        builder.append(chars[i]).append("  ");
                    } else {
                        builder.append(chars[i]);
                    }
                }
                bankIdText.setText(builder.toString());
            }
            if (!TextUtils.isEmpty(bankName)) {
                bankNameText.setText(bankName);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_withdraw_cash);
        // The fields must be read from the intent before setupViews formats and displays them.
        readIntentExtras();
        bindViews();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending finishTask from starting the next screen after this activity is gone.
        if (handler != null) {
            handler.removeCallbacks(finishTask);
        }
    }

    /**
     * Amounts are parsed with Integer.valueOf, which throws NumberFormatException on non-numeric
     * text; empty or missing amounts leave the fields at 0.
     */
    public void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            personId = intent.getStringExtra("personId");
            bankCard = intent.getStringExtra("bankCard");
            bankName = intent.getStringExtra("bankName");
            String cash = intent.getStringExtra("cashNum");
            if (!TextUtils.isEmpty(cash)) {
                cashNum = Integer.valueOf(cash);
            }
            cash = intent.getStringExtra("cashAll");
            if (!TextUtils.isEmpty(cash)) {
                cashAll = Integer.valueOf(cash);
            }
            comeFrom = intent.getStringExtra("comeFrom");
            bankId = intent.getStringExtra("bankId");
            bankImg = intent.getStringExtra("bankImg");
            bankRemark = intent.getStringExtra("bankRemark");
        }
    }
}

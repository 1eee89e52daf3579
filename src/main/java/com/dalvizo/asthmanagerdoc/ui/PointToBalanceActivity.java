/*
 * Converts the doctor's points into account balance in whole hundreds of points. loadConfig reads
 * the available points, rate and fee from preferences, where PointDetailActivity stores them after
 * loading its history. initViews shows these values, and a text watcher keeps the convert button's
 * state and the estimated balance in step with the input. Tapping convert checks the input against
 * the points on hand and calls submitConversion. On success, that updates the display, stores the
 * new point and balance values, shows a success dialog and posts a PointsChangedEvent so the point
 * detail page refreshes.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.data.PointToBalanceData;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;
import com.dalvizo.asthmanagerdoc.util.ErrorFormatter;
import com.dalvizo.asthmanagerdoc.util.PrefKeys;
import com.dalvizo.asthmanagerdoc.otto.PointsChangedEvent;
import com.dalvizo.asthmanagerdoc.view.FullScreenDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description : 积分兑换余额
 */
public class PointToBalanceActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backView;
    private TextView pointView;
    private TextView adView;
    private EditText inputView;
    private TextView zeroUnitView;
    private Button allButton;
    private TextView balanceView;
    private Button changeButton;

    private Typeface typeface;

    //兑换成功对话框
    private FullScreenDialog successDialog;

    //积分余额
    private int availablePoints = 0;
    //折算率
    private int rate = 0;
    //余额兑换比例
    private double fee = 0;

    /**
     * Returns an empty hint when fee is zero or below. Otherwise the hint shows (1 - fee) as a
     * whole percent, truncated; for example, fee 0.75 gives (int)(0.25*100) = 25.
     */
    private String buildFeeHint(double fee) {
        String feeHint = "";
        if (fee <= 0)
            return feeHint;
        StringBuffer adBuffer = new StringBuffer();
        adBuffer.append("积分兑换余额，平台收取").append((int) ((1.0 - fee) * 100)).append("%手续费");
        feeHint = adBuffer.toString();
        return feeHint;
    }

    /**
     * The input counts hundreds of points. For example, input "3" with rate 10 and fee 0.5 gives
     * (long)(3*100.0*10*0.5) = 1500, which is then passed to AppUtils.centsToDecimal. The cast truncates any
     * fraction.
     */
    private String estimateBalance(String text, double fee) {
        if (TextUtils.isEmpty(text))
            return "";
        // Input that is not a valid int, such as digits beyond the int range, gives an empty
        // estimate rather than an error.
        int points;
        try {
            points = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return "";
        }
        String money = String.valueOf((long) (points * 100.0 * rate * fee));
        return AppUtils.centsToDecimal(money);
    }

    /**
     * Counts whole hundreds: 250 gives 2, 99 gives 0, and any value under 100, including
     * negatives, gives 0.
     */
    private int convertibleAmount(int points) {
        return points < 100 ? 0 : points / 100;
    }


    /**
     * 兑换处理
     */
    private void submitConversion(int basePoints) {
        showLoading();
        // basePoints is the raw point count, already multiplied by 100 by the caller.
        ApiClient.getInstance(this).pointToBalance(String.valueOf(basePoints), new Callback<PointToBalanceData>() {
            @Override
            public void onResponse(Call<PointToBalanceData> call, Response<PointToBalanceData> response) {
                if (response.isSuccessful()) {
                    PointToBalanceData data = response.body();
                    if (AppUtils.parseInt(data.errorCode) == 0) {
                        // Clearing the input also fires the text watcher, which disables the
                        // button and blanks the estimate; the explicit calls set the same state
                        // directly.
                        inputView.setText("");
                        changeButton.setEnabled(false);
                        balanceView.setText("        ");

                        pointView.setText(data.doctorPoint);
                        successDialog.show();

                        // If the returned total does not parse, availablePoints keeps its old
                        // value while the label shows the server text.
                        try {
                            availablePoints = Integer.parseInt(data.doctorPoint);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 兑换后的积分和余额存储
                        PreferenceUtils.putValue(PointToBalanceActivity.this, PrefKeys.DOCTOR_POINT, data.doctorPoint);
                        // Preferences are written before the event is posted, because the
                        // subscriber in PointDetailActivity re-reads DOCTOR_POINT when it handles
                        // the event.
                        PreferenceUtils.putValue(PointToBalanceActivity.this, PrefKeys.DOCTOR_BALANCE, data.doctorBalance);
                        // 通知调整积分页面积分的显示
                        SharedClientHolder.getInstance().post(new PointsChangedEvent());
                    } else {
                        showToast(ErrorFormatter.formatError(data));
                    }
                } else {
                    // Unlike PointDetailActivity, this page shows the network error toast for a
                    // non-2xx response.
                    showToast(ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode));
                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<PointToBalanceData> call, Throwable t) {
                hideLoading();
                showToast(ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode));
            }
        });
    }

    /**
     * 从本地配置文件读相关配置信息
     */
    private void loadConfig() {
        // The stored values must be numeric strings: parse errors are not caught here, so they
        // surface from onCreate. The defaults are a zero fee, zero points and a rate of 10.
        String feeString = PreferenceUtils.getString(this, PrefKeys.POINT_FEE_RATE, "0");
        fee = Double.parseDouble(feeString);
        String pointRemain = PreferenceUtils.getString(this,PrefKeys.DOCTOR_POINT, "0");
        availablePoints = Integer.parseInt(pointRemain);
        rate = PreferenceUtils.getInt(this, PrefKeys.POINT_RATE, 10);
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        typeface = Typeface.createFromAsset(getAssets(), "fonts/text_otf.otf");

        backView = findView(R.id.point_to_balance_back_iv);
        backView.setOnClickListener(this);
        pointView = findView(R.id.point_to_balance_point_tv);
        pointView.setTypeface(typeface);
        pointView.setText(String.valueOf(availablePoints));
        adView = findView(R.id.point_to_balance_ad_tv);
        // No hint is shown when the stored fee is not positive.
        adView.setText(buildFeeHint(fee));
        inputView = findView(R.id.point_to_balance_edit);
        zeroUnitView = findView(R.id.point_to_balance_zero_unit_tv);
        allButton = findView(R.id.point_to_balance_all_btn);
        allButton.setOnClickListener(this);
        balanceView = findView(R.id.point_to_balance_balance_tv);

        changeButton = findView(R.id.point_to_balance_change_bt);
        changeButton.setOnClickListener(this);

        // Sets the starting button state from whatever text the field has when the layout is
        // inflated; after that, the watcher below keeps it in sync.
        if (TextUtils.isEmpty(inputView.getText().toString().trim())) {
            changeButton.setEnabled(false);
        } else {
            changeButton.setEnabled(true);
        }
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any non-empty text, even spaces, enables the button; the click handler then
                // rejects input that does not parse.
                if (!TextUtils.isEmpty(charSequence)) {
                    changeButton.setEnabled(true);

                    balanceView.setText(estimateBalance(charSequence.toString(), fee));
                } else {
                    changeButton.setEnabled(false);
                    balanceView.setText("        ");
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        successDialog = createSuccessDialog();
    }

    private FullScreenDialog createSuccessDialog() {
        final FullScreenDialog dialog = new FullScreenDialog(this, R.style.fullScreenDialogStyle);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.point_to_balance_success_layout, null);
        // Tapping anywhere on the dialog's root view or on its close icon dismisses it.
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ImageView closeView = (ImageView) dialogView.findViewById(R.id.close_iv);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.point_to_balance_back_iv:
                finish();
                break;
            case R.id.point_to_balance_all_btn:
                // Fills the field with the largest convertible count and moves the cursor to its
                // end. With 1 to 99 points this writes "0", which the convert check then refuses.
                if (availablePoints > 0) {
                    int amount = convertibleAmount(availablePoints);
                    String amountStr = String.valueOf(amount);
                    inputView.setText(amountStr);
                    inputView.setSelection(amountStr.length());
                }
                break;
            case R.id.point_to_balance_change_bt:
                try {
                    String inputAmount = inputView.getText().toString().trim();
                    // The input counts hundreds: with 350 points on hand the limit is 3, and
                    // entering 3 submits 300 points. Because the amount never exceeds
                    // availablePoints / 100, amount * 100 cannot overflow.
                    int amount = Integer.parseInt(inputAmount);
                    if (amount <= 0) {
                        showToast("输入积分必须大于0");
                        return;
                    }

                    int yuanAmount = convertibleAmount(availablePoints);
                    if (amount > yuanAmount) {
                        showToast("输入积分，不能超过当前剩余积分");
                        return;
                    }
                    submitConversion(amount * 100);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (ClassCastException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadConfig has to run before initViews, which shows availablePoints and the fee hint
        // computed from the loaded fee.
        setContentView(R.layout.point_to_balance_activity);

        // 加载相关配置信息
        loadConfig();

        // 初始化视图信息
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}

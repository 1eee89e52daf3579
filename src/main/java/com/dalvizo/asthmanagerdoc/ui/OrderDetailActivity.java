/*
 * Shows a completed order: number, time, payment method, point and balance deductions, amounts,
 * and a product card whose view class depends on the ProductType from the intent. onCreate reads
 * the extras, binds the views and attaches the card to its container. Only then does it request
 * the order detail, because showCard in the callback writes into that card. Each order id doubles
 * as a preference key that holds the card's toggle state: the card's listener writes it and
 * showCard reads it, defaulting to true. The payment text and amounts come from the detail's
 * usePoint, useBalance and useAliPayOrWx flags.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.util.PrefKeys;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.DoctorMallDetailData;
import com.dalvizo.asthmanagerdoc.producttype.ProductType;
import com.dalvizo.asthmanagerdoc.util.ErrorFormatter;
import com.dalvizo.asthmanagerdoc.view.BaseDetailCardView;
import com.dalvizo.asthmanagerdoc.view.GasCardDetailView;
import com.dalvizo.asthmanagerdoc.view.JdCardDetailView;
import com.dalvizo.asthmanagerdoc.view.RechargePhoneCardDetailView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backView;
    private TextView orderNumberView;
    private TextView timeView;
    private TextView statusView;
    private FrameLayout cardContainer;
    private TextView payPriceView;
    private BaseDetailCardView cardView;

    private TextView payWayView;
    private TextView productPriceView;

    private RelativeLayout pointLayout;
    private RelativeLayout balanceLayout;
    private TextView pointView;
    private TextView balanceView;
    private TextView pointPriceView;
    private TextView balancePriceView;

    private String orderId = "";
    private ProductType productType;

    /**
     * Takes productType before orderId, unlike the start methods of the unpaid-order screens;
     * callers must pass them in this order.
     */
    public static void start(Context context, ProductType productType, String orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("productType", productType);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_activity);
        initIntent();
        initViews();
        // Needs productType from initIntent and cardContainer from initViews. It must also run
        // before loadDetail so that cardView exists when showCard runs.
        addCardView(productType);
        loadDetail(orderId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_detail_back_tv:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Picks the card class by ProductType: JD, GAS and PHONE each get their own view. The listener
     * stores each toggle as a boolean under the order id, and showCard reads that value back on
     * later loads.
     */
    private void addCardView(ProductType productType) {
        if (productType == ProductType.JD) {
            cardView = new JdCardDetailView(this);
        } else if (productType == ProductType.GAS) {
            cardView = new GasCardDetailView(this);
        } else if (productType == ProductType.PHONE) {
            cardView = new RechargePhoneCardDetailView(this);
        }
        cardView.setOnCardClickListener(new BaseDetailCardView.CardClickListener() {
            @Override
            public void onToggle(boolean isOn) {
                PreferenceUtils.putBoolean(OrderDetailActivity.this, orderId, isOn);
            }
        });
        cardContainer.addView(cardView);
    }

    private void loadDetail(String orderId) {
        showLoading();
        ApiClient.getInstance(this).getOrderDetail(orderId, new Callback<DoctorMallDetailData>() {
            @Override
            public void onResponse(Call<DoctorMallDetailData> call, Response<DoctorMallDetailData> response) {
                if (response.isSuccessful()) {
                    DoctorMallDetailData data = response.body();
                    // A 2xx reply can still carry an application error; only error code 0 reaches
                    // showDetail, and other codes are formatted by ErrorFormatter.
                    if (AppUtils.parseInt(data.errorCode) == 0) {
                        showDetail(data);
                    } else {
                        showToast(ErrorFormatter.formatError(data));
                    }
                } else {
                    // A non-2xx reply gets the same generic network message as a transport failure
                    // in onFailure.
                    showToast(ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode));
                }
                // Runs after both branches of a received reply, so the loading indicator is always
                // dismissed there.
                hideLoading();
            }

            @Override
            public void onFailure(Call<DoctorMallDetailData> call, Throwable t) {
                hideLoading();
                showToast(ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode));
            }
        });
    }

    private void showDetail(DoctorMallDetailData data) {
        if (data != null) {
            orderNumberView.setText("订单编号：" + data.id);
            timeView.setText("下单时间：" + data.createTime);
            // The status label is fixed text here; the detail's orderStatus is not read.
            statusView.setText("交易成功");
            payWayView.setText(buildPayWayText(data));

            // Point-to-money rate, 10 when nothing is stored. Example: payPoint "50" with rate 10
            // shows "-50积分" and passes the string "500" to AppUtils.centsToDecimal.
            int rate = PreferenceUtils.getInt(this, PrefKeys.POINT_RATE, 10);
            // The point and balance rows become visible only when the matching flag is "1";
            // otherwise they keep the visibility the layout gives them.
            if (data.usePoint.equals("1")) {
                pointLayout.setVisibility(View.VISIBLE);
                // Integer.parseInt throws NumberFormatException when payPoint is not a plain
                // integer string.
                int pointCount = Integer.parseInt(data.payPoint);
                pointView.setText("-" + pointCount + "积分");
                pointPriceView.setText("￥" + AppUtils.centsToDecimal(String.valueOf(rate * pointCount)));
            }

            if (data.useBalance.equals("1")) {
                balanceLayout.setVisibility(View.VISIBLE);
                // The same payBalance value feeds both the deduction label and its price column.
                balanceView.setText("-" + AppUtils.centsToDecimal(data.payBalance) + "余额");
                balancePriceView.setText("￥" + AppUtils.centsToDecimal(data.payBalance));
            }

            // The amount paid comes from payMoney, while the product price row below uses the
            // separate productMoney field.
            payPriceView.setText("￥" + AppUtils.centsToDecimal(data.payMoney));
            productPriceView.setText("￥" + AppUtils.centsToDecimal(data.productMoney));
            showCard(data);
        }
    }

    /**
     * Branches run from the most to the least specific combination: point+balance+third-party,
     * point+balance, point+third-party, balance+third-party, then single methods. Example:
     * usePoint "1", useBalance "0", useAliPayOrWx "2" skips the first two branches and yields
     * "积分抵扣+微信支付". If no flag matches, the result is an empty string.
     */
    private String buildPayWayText(DoctorMallDetailData data) {
        StringBuffer stringBuffer = new StringBuffer();
        if (data.usePoint.equals("1") && data.useBalance.equals("1") &&
                (data.useAliPayOrWx.equals("1") || data.useAliPayOrWx.equals("2"))) {
            stringBuffer.append("积分抵扣+").append("余额抵扣+");
            // The enclosing condition limits useAliPayOrWx to "1" or "2", so the else branch here
            // means "2".
            if (data.useAliPayOrWx.equals("1")) {
                stringBuffer.append("支付宝支付");
            } else {
                stringBuffer.append("微信支付");
            }
        } else if (data.usePoint.equals("1") && data.useBalance.equals("1")) {
            stringBuffer.append("积分抵扣+").append("余额抵扣");
        } else if (data.usePoint.equals("1") &&
                (data.useAliPayOrWx.equals("1") || data.useAliPayOrWx.equals("2"))) {
            stringBuffer.append("积分抵扣+");
            if (data.useAliPayOrWx.equals("1")) {
                stringBuffer.append("支付宝支付");
            } else {
                stringBuffer.append("微信支付");
            }
        } else if (data.useBalance.equals("1") &&
                (data.useAliPayOrWx.equals("1") || data.useAliPayOrWx.equals("2"))) {
            stringBuffer.append("余额抵扣+");
            if (data.useAliPayOrWx.equals("1")) {
                stringBuffer.append("支付宝支付");
            } else {
                stringBuffer.append("微信支付");
            }
        } else if (data.usePoint.equals("1")) {
            stringBuffer.append("积分抵扣");
        } else if (data.useBalance.equals("1")) {
            stringBuffer.append("余额抵扣");
        } else if (data.useAliPayOrWx.equals("1")) {
            stringBuffer.append("支付宝支付");
        } else if (data.useAliPayOrWx.equals("2")) {
            stringBuffer.append("微信支付");
        }
        return stringBuffer.toString().trim();
    }

    /**
     * Chooses the bind call from the server's productType string, not from the ProductType that
     * addCardView used to create the card. Types "1" and "3" pass the card number, the password,
     * and originalMoney both as formatted text and as an int; type "1" also passes the expiry.
     * Type "2" shows the phone and face value with an empty third text.
     */
    private void showCard(DoctorMallDetailData data) {
        if (data.productType.equals("1")) {
            // Defaults to true when no toggle has been stored for this order id.
            boolean isShown = PreferenceUtils.getBoolean(this, orderId, true);
            cardView.bindDetail(data.cardPassword, AppUtils.centsToDecimal(data.originalMoney),
                    data.cardNumber, data.cardExpireTime, AppUtils.parseInt(data.originalMoney),
                    isShown);
        } else if (data.productType.equals("2")) {
            // 手机充值
            cardView.bindSummary("手机号码：" + data.rechargePhone,
                    "充值面额：￥" + AppUtils.centsToDecimal(data.productMoney), "");
        } else if (data.productType.equals("3")) {
            boolean isShown = PreferenceUtils.getBoolean(this, orderId, true);
            cardView.bindValue(data.cardPassword, AppUtils.centsToDecimal(data.originalMoney),
                    data.cardNumber, AppUtils.parseInt(data.originalMoney), isShown);
        }
    }

    private void initIntent() {
        // Read first because addCardView, called right after initViews, chooses the card class
        // from it.
        productType = (ProductType) getIntent().getSerializableExtra("productType");
        orderId = getIntent().getStringExtra("orderId");
    }

    private void initViews() {
        backView = (ImageView) findView(R.id.order_detail_back_tv);
        backView.setOnClickListener(this);

        orderNumberView = (TextView) findView(R.id.order_detail_number_tv);
        timeView = (TextView) findView(R.id.order_detail_time_tv);
        statusView = (TextView) findView(R.id.order_detail_status_tv);
        cardContainer = (FrameLayout) findView(R.id.order_detail_frame);

        productPriceView = (TextView) findView(R.id.order_detail_product_price_tv);
        pointLayout = (RelativeLayout) findView(R.id.order_detail_point_rl);
        pointView = (TextView) findView(R.id.order_detail_point_tv);
        pointPriceView = (TextView) findView(R.id.order_detail_point_price_tv);
        balanceLayout = (RelativeLayout) findView(R.id.order_detail_balance_rl);
        balanceView = (TextView) findView(R.id.order_detail_balance_tv);
        balancePriceView = (TextView) findView(R.id.order_detail_balance_price_tv);
        payWayView = (TextView) findView(R.id.order_detail_pay_way_tv);
        payPriceView = (TextView) findView(R.id.order_detail_pay_price_tv);
    }
}

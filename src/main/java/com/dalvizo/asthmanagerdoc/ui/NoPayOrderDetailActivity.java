/*
 * Shows one unpaid order fetched by id and lets the user go on to pay it. start puts the order id
 * and ProductType into the intent; onCreate reads them, binds the views, then requests the order
 * detail. The request callback stores a successful result and fills the labels. The stored detail
 * and the intent's ProductType go to StoreOrderPayActivity when the pay button is tapped. The
 * activity stays registered with SharedClientHolder from initIntent to onDestroy and closes itself
 * on a FinishEvent or PaySuccessEvent.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.DoctorMallDetailData;
import com.dalvizo.asthmanagerdoc.otto.FinishEvent;
import com.dalvizo.asthmanagerdoc.otto.PaySuccessEvent;
import com.dalvizo.asthmanagerdoc.producttype.ProductType;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;
import com.dalvizo.asthmanagerdoc.util.ErrorFormatter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoPayOrderDetailActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backView;
    private TextView statusView;
    private TextView orderNumberView;
    private TextView orderTimeView;
    private TextView productNameView;
    private TextView productCountView;
    private TextView payAmountView;
    private TextView priceView;
    private Button payButton;

    private String orderId = "";
    /**
     * Stays null until a response with error code 0 arrives, and the pay button does nothing while
     * it is null.
     */
    private DoctorMallDetailData orderDetail;

    private ProductType productType;

    /**
     * The extra keys "orderId" and "productType" must match the ones initIntent reads back.
     */
    public static void start(Context context, String orderId, ProductType type) {
        Intent intent = new Intent(context, NoPayOrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("productType", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_pay_order_detail_activity);
        // The layout must be set before initViews looks up views. initIntent must run before
        // loadDetail so that orderId holds the extra rather than the empty default.
        initIntent();
        initViews();
        loadDetail(orderId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initIntent, so the subscriber methods stop receiving
        // events once the activity is destroyed.
        SharedClientHolder.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.no_pay_detail_back_iv:
                finish();
                break;
            case R.id.no_pay_detail_bt:
                if (orderDetail == null) {
                    break;
                }
                // Hands the loaded order's payment fields and the intent's ProductType to the
                // payment screen; a later PaySuccessEvent closes this screen.
                StoreOrderPayActivity.start(this, orderDetail.id, orderDetail.orderSmallPicture, orderDetail.productMoney,
                        orderDetail.productName, orderDetail.rechargePhone, productType,
                        orderDetail.doctorPoint, orderDetail.doctorBalance, orderDetail.canAlipay,
                        orderDetail.canWx);
                break;
        }

    }

    /**
     * Fills the labels from the server's productType string. Types "1" and "3" show the name, a
     * fixed count of 1 and the amount due. Type "2" shows the recharge phone and hides the count
     * row. Any other type leaves those three rows untouched, although the price row below is still
     * set.
     */
    private void showDetail(DoctorMallDetailData data) {
        if (data != null) {
            orderNumberView.setText("订单号：" + data.id);
            orderTimeView.setText("下单时间：" + data.createTime);

            if (data.productType.equals("1")) {
                productNameView.setText("产品名称：" + data.productName);
                productCountView.setText("产品数量：1");
                payAmountView.setText("需支付：￥" + AppUtils.centsToDecimal(data.productMoney));
            } else if (data.productType.equals("2")) {
                productNameView.setText("手机号：" + data.rechargePhone);
                productCountView.setVisibility(View.GONE);
                payAmountView.setText("充值面额：￥" + AppUtils.centsToDecimal(data.productMoney));
            } else if (data.productType.equals("3")) {
                productNameView.setText("产品名称：" + data.productName);
                productCountView.setText("产品数量：1");
                payAmountView.setText("需支付：￥" + AppUtils.centsToDecimal(data.productMoney));
            }
            priceView.setText("￥" + AppUtils.centsToDecimal(data.productMoney));
            // Status "4" hides the pay button. "0" and every other value keep the button visible,
            // and the other values get the unknown label.
            if (data.orderStatus.equals("4")) {
                payButton.setVisibility(View.GONE);
                statusView.setText("交易关闭");
            } else if (data.orderStatus.equals("0")){
                statusView.setText("待支付");
                payButton.setVisibility(View.VISIBLE);
            } else {
                payButton.setVisibility(View.VISIBLE);
                statusView.setText("未知");
            }
        }
    }

    private void loadDetail(String orderId) {
        showLoading();
        ApiClient.getInstance(this).getOrderDetail(orderId, new Callback<DoctorMallDetailData>() {
            @Override
            public void onResponse(Call<DoctorMallDetailData> call, Response<DoctorMallDetailData> response) {
                if (response.isSuccessful()) {
                    DoctorMallDetailData data = response.body();
                    // A successful HTTP reply can still carry an application error; only error
                    // code 0 is stored and shown.
                    if (AppUtils.parseInt(data.errorCode) == 0) {
                        orderDetail = data;
                        showDetail(data);
                    } else {
                        showToast(ErrorFormatter.formatError(data));
                    }
                } else {
                    showToast(ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode));
                }
                // Placed after both branches so the loading indicator is dismissed whatever the
                // outcome.
                hideLoading();
            }

            @Override
            public void onFailure(Call<DoctorMallDetailData> call, Throwable t) {
                hideLoading();
                showToast(ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode));
            }
        });
    }

    private void initIntent() {
        // Registering early in onCreate lets the @Subscribe methods below receive events until
        // onDestroy unregisters.
        SharedClientHolder.getInstance().register(this);
        orderId = getIntent().getStringExtra("orderId");
        productType = (ProductType) getIntent().getSerializableExtra("productType");
    }

    private void initViews() {
        backView = (ImageView) findView(R.id.no_pay_detail_back_iv);
        backView.setOnClickListener(this);

        orderNumberView = (TextView) findView(R.id.no_pay_detail_number_tv);
        orderTimeView = (TextView) findView(R.id.no_pay_detail_time_tv);
        statusView = (TextView) findView(R.id.no_pay_detail_status_tv);

        productNameView = (TextView) findView(R.id.no_pay_detail_tv_1);
        productCountView = (TextView) findView(R.id.no_pay_detail_tv_2);
        payAmountView = (TextView) findView(R.id.no_pay_detail_tv_3);
        priceView = (TextView) findView(R.id.no_pay_detail_product_price_tv);
        payButton = (Button) findView(R.id.no_pay_detail_bt);
        payButton.setOnClickListener(this);
    }

    @Subscribe
    public void finishEvent(FinishEvent event) {
        finish();
    }

    @Subscribe
    public void orderPaySuccessEvent(PaySuccessEvent event) {
        finish();
    }
}

/*
 * Shows an unpaid order with its recipient name, phone, address, remark, thumbnail and prices, and
 * offers payment. start puts the order id and ProductType into the intent; onCreate reads them,
 * binds the views and requests the order detail. A response with error code 0 is stored through
 * setDetail and rendered by showDetail. The stored copy is what the pay button passes to
 * StoreOrderPayActivity. The activity is registered with SharedClientHolder from initIntent to
 * onDestroy and finishes on a FinishEvent or PaySuccessEvent.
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
import com.squareup.picasso.Picasso;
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

public class NoPayRealOrderActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backView;
    private TextView updateTimeView;
    private TextView statusView;
    private TextView nameView;
    private TextView phoneView;
    private TextView addressView;
    private TextView remarkView;
    private ImageView thumbView;
    private TextView productNameView;
    private TextView productPriceView;
    private TextView totalPriceView;
    private TextView orderNumberView;
    private TextView timeView;
    private Button payButton;

    /**
     * Set only through setDetail after a load with error code 0; while it is null, taps on the pay
     * button are ignored.
     */
    private DoctorMallDetailData detail;

    private String orderId = "";
    private ProductType productType;

    /**
     * The extra keys must match the ones initIntent reads; ProductType travels as a Serializable
     * extra.
     */
    public static void start(Context context, String orderId, ProductType type) {
        Intent intent = new Intent(context, NoPayRealOrderActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("productType", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_pay_real_order_activity);
        // The layout must exist before initViews calls findView. initIntent must come before
        // loadDetail so that orderId is the passed extra, not the empty default.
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
        // Balances the register call in initIntent so the destroyed activity no longer receives
        // FinishEvent or PaySuccessEvent.
        SharedClientHolder.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_pay_real_back_iv:
                finish();
                break;
            case R.id.no_pay_real_bt:
                if (detail == null) {
                    break;
                }
                // Passes the stored order's id, picture, amount, name, phone, point, balance and
                // payment-channel flags, plus the intent's ProductType, to the payment screen.
                StoreOrderPayActivity.start(this, detail.id, detail.orderSmallPicture, detail.productMoney,
                        detail.productName, detail.rechargePhone, productType,
                        detail.doctorPoint, detail.doctorBalance, detail.canAlipay,
                        detail.canWx);
                break;
            default:
                break;
        }
    }

    private void loadDetail(String orderId) {
        showLoading();
        ApiClient.getInstance(this).getOrderDetail(orderId, new Callback<DoctorMallDetailData>() {
            @Override
            public void onResponse(Call<DoctorMallDetailData> call, Response<DoctorMallDetailData> response) {
                // Only a 2xx reply is examined. Within it, error code 0 counts as success, and any
                // other code is shown through ErrorFormatter.
                if (response.isSuccessful()) {
                    DoctorMallDetailData data = response.body();
                    if (AppUtils.parseInt(data.errorCode) == 0) {
                        // The detail is stored before rendering, so the pay button can use it as
                        // soon as the labels appear.
                        setDetail(data);
                        showDetail(data);
                    } else {
                        showToast(ErrorFormatter.formatError(data));
                    }
                }
                // Runs for every 2xx and non-2xx reply, so the loading indicator is dismissed;
                // onFailure dismisses it separately.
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
            // Maps the status string. "0" shows the pay button, while "4" and unrecognised values
            // hide it. "1" to "3" change only the label and leave the button's visibility as it
            // was.
            if (data.orderStatus.equals("0")) {
                statusView.setText("待支付");
                payButton.setVisibility(View.VISIBLE);
            } else if (data.orderStatus.equals("1")){
                statusView.setText("已支付");
            } else if (data.orderStatus.equals("2")){
                statusView.setText("已发货");
            } else if (data.orderStatus.equals("3")){
                statusView.setText("交易已完成");
            } else if (data.orderStatus.equals("4")){
                statusView.setText("交易关闭");
                payButton.setVisibility(View.GONE);
            } else {
                statusView.setText("未知状态");
                payButton.setVisibility(View.GONE);
            }

            nameView.setText(data.receiveName);
            phoneView.setText(data.receivePhone);
            addressView.setText(data.receiveAddr);
            remarkView.setText(data.orderRemark);

            // Picasso loads the thumbnail from orderSmallPicture in the background and sets it on
            // thumbView when ready.
            Picasso.with(this).load(data.orderSmallPicture).into(thumbView);
            productNameView.setText(data.productName);
            // The item price and the total both come from productMoney, so the two rows show the
            // same amount.
            productPriceView.setText("￥" + AppUtils.centsToDecimal(data.productMoney));

            totalPriceView.setText("总价：￥ " + AppUtils.centsToDecimal(data.productMoney));
            orderNumberView.setText("订单编号：" + data.id);
            timeView.setText("下单时间：" + data.createTime);
        }
    }

    private void initIntent() {
        // Registration happens before the network request, so a FinishEvent posted while loading
        // still closes the screen.
        SharedClientHolder.getInstance().register(this);

        orderId = getIntent().getStringExtra("orderId");
        productType = (ProductType) getIntent().getSerializableExtra("productType");
    }

    private void initViews() {
        backView = (ImageView) findView(R.id.no_pay_real_back_iv);
        backView.setOnClickListener(this);

        updateTimeView = (TextView) findView(R.id.no_pay_real_update_time_tv);
        statusView = (TextView) findView(R.id.no_pay_real_status_tv);
        nameView = (TextView) findView(R.id.no_pay_real_name_tv);
        phoneView = (TextView) findView(R.id.no_pay_real_phone_tv);
        addressView = (TextView) findView(R.id.no_pay_real_address_content_tv);
        remarkView = (TextView) findView(R.id.no_pay_real_remark_tv);
        thumbView = (ImageView) findView(R.id.no_pay_real_product_thumb_iv);
        productNameView = (TextView) findView(R.id.no_pay_real_product_name_tv);
        productPriceView = (TextView) findView(R.id.no_pay_real_product_price_tv);
        totalPriceView = (TextView) findView(R.id.no_pay_real_all_price_tv);
        orderNumberView = (TextView) findView(R.id.no_pay_real_number_tv);
        timeView = (TextView) findView(R.id.no_pay_real_time_tv);
        payButton = (Button) findView(R.id.no_pay_real_bt);
        payButton.setOnClickListener(this);

    }

    /**
     * Called from the load callback; the pay-button branch of onClick reads the field it sets.
     */
    public void setDetail(DoctorMallDetailData detail) {
        this.detail = detail;
    }

    @Subscribe
    public void finishEvent(FinishEvent event) {
        finish();
    }

    @Subscribe
    public void payOrderSuccessEvent(PaySuccessEvent event) {
        finish();
    }
}

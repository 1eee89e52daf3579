/*
 * Shows the details of one order, including its shipping, receiver, product and payment data.
 * start() puts a product type and an order id in the intent. onCreate reads them back, binds the
 * layout's views and requests the order from ApiClient, with a loading indicator that each
 * callback hides. When the server answers with error code 0, showOrderDetail fills every view, and
 * buildPayMethodText turns the point, balance and third-party payment flags into one label. The
 * order id and the views are the only state the request path needs.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.PreferenceUtils;
import com.dalvizo.asthmanagerdoc.util.PrefKeys;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.DoctorMallDetailData;
import com.dalvizo.asthmanagerdoc.producttype.ProductType;
import com.dalvizo.asthmanagerdoc.util.ErrorFormatter;

import retrofit2.Callback;
import retrofit2.Response;

public class RealOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView productPayAllPriceTv;
    private TextView orderTimeTv;
    private TextView orderNumberTv;
    private TextView payWayTv;
    private RelativeLayout pointLayout;
    private RelativeLayout balanceLayout;
    private TextView pointTv;
    private TextView balanceTv;
    private TextView pointPriceTv;
    private TextView balancePriceTv;
    private TextView payPriceTv;
    private TextView totalPriceTv;

    private ProductType productType;
    private ImageView backIv;
    private TextView updateTimeTv;
    private TextView statusTv;
    private TextView expressCompanyTv;
    private TextView expressNumberTv;
    private TextView receiverNameTv;
    private TextView receiverPhoneTv;
    private TextView receiverAddressTv;
    private TextView remarkTv;
    private TextView productNameTv;
    private TextView productPriceTv;
    private ImageView thumbIv;

    /**
     * readIntentExtras overwrites this with the intent value before loadOrderDetail reads it, so
     * the empty default only lasts until onCreate runs.
     */
    private String orderId = "";

    /**
     * Stores the product type as a Serializable extra and the id as a String extra. The keys must
     * match the ones readIntentExtras reads back.
     */
    public static void start(Context context, ProductType productType, String orderId) {
        Intent starter = new Intent(context, RealOrderDetailActivity.class);
        starter.putExtra("productType", productType);
        starter.putExtra("orderId", orderId);
        context.startActivity(starter);
    }

    /**
     * Called only from the error-code-0 path of loadOrderDetail, and a null argument leaves every
     * view unchanged. Status codes "0" to "3" each get their own label, and any other value gets
     * the unknown-status label. Money strings are formatted through AppUtils.centsToDecimal before
     * they are shown.
     */
    private void showOrderDetail(DoctorMallDetailData detailData) {
        if (detailData != null) {
            if (detailData.orderStatus.equals("0")) {
                statusTv.setText("待支付");
            } else if (detailData.orderStatus.equals("1")) {
                statusTv.setText("已支付");
            } else if (detailData.orderStatus.equals("2")) {
                statusTv.setText("已发货");
            } else if (detailData.orderStatus.equals("3")) {
                statusTv.setText("交易已完成");
            } else {
                statusTv.setText("未知状态");
            }
            expressCompanyTv.setText("物流公司：" + detailData.orderExpress);
            expressNumberTv.setText("运单编号：" + detailData.orderExpressNo);
            receiverNameTv.setText(detailData.receiveName);
            receiverPhoneTv.setText(detailData.receivePhone);
            receiverAddressTv.setText(detailData.receiveAddr);
            remarkTv.setText(detailData.orderRemark);
            updateTimeTv.setText(detailData.updateTime);
            productNameTv.setText(detailData.productName);
            // productMoney feeds three views here and below: product price, total price and
            // product pay-all price. The amount actually paid comes from payMoney at the end and
            // is not computed here from deductions.
            productPriceTv.setText("￥" + AppUtils.centsToDecimal(detailData.productMoney));
            totalPriceTv.setText("总价：￥ " + AppUtils.centsToDecimal(detailData.productMoney));
            orderNumberTv.setText("订单编号：" + detailData.id);
            orderTimeTv.setText("下单时间：" + detailData.createTime);
            // Picasso loads the small picture asynchronously, so thumbIv may be filled after the
            // text views.
            Picasso.with(this).load(detailData.orderSmallPicture).into(thumbIv);
            // The label uses the same usePoint and useBalance flags that decide below which
            // deduction rows are visible.
            payWayTv.setText(buildPayMethodText(detailData));
            productPayAllPriceTv.setText("￥" + AppUtils.centsToDecimal(detailData.productMoney));
            // Points-to-money factor, 10 when no value is stored. With 50 points and the default,
            // the string "500" is passed to AppUtils.centsToDecimal.
            int ratio = PreferenceUtils.getInt(this, PrefKeys.POINT_RATE, 10);
            // The point row appears only when usePoint is exactly "1". Otherwise it is set to GONE
            // so it takes no space. For example, payPoint "30" with a stored ratio of 100 shows
            // "-30" points and passes "3000" to the formatter.
            if (detailData.usePoint.equals("1")) {
                pointLayout.setVisibility(View.VISIBLE);
                int point = Integer.parseInt(detailData.payPoint);
                pointTv.setText("-" + point + "积分");
                pointPriceTv.setText("￥" + AppUtils.centsToDecimal(String.valueOf(ratio * point)));
            } else {
                pointLayout.setVisibility(View.GONE);
            }
            // Unlike points, payBalance goes to the formatter unchanged, and the same value fills
            // both the deducted-balance text and the balance price.
            if (detailData.useBalance.equals("1")) {
                balanceLayout.setVisibility(View.VISIBLE);
                balanceTv.setText("-" + AppUtils.centsToDecimal(detailData.payBalance) + "余额");
                balancePriceTv.setText("￥" + AppUtils.centsToDecimal(detailData.payBalance));
            } else {
                balanceLayout.setVisibility(View.GONE);
            }
            // Filled whether or not the deduction rows are shown.
            payPriceTv.setText("￥" + AppUtils.centsToDecimal(detailData.payMoney));
        }
    }

    /**
     * Shows the loading indicator before the request, and both callbacks hide it. A non-2xx
     * response and a transport failure show the same generic network message. A 2xx body with a
     * nonzero error code shows the server's error through ErrorFormatter instead.
     */
    private void loadOrderDetail(final String orderId) {
        showLoading();
        ApiClient.getInstance(this).getOrderDetail(orderId, new Callback<DoctorMallDetailData>() {
            @Override
            public void onResponse(retrofit2.Call<DoctorMallDetailData> call, Response<DoctorMallDetailData> response) {
                // isSuccessful is true only for HTTP status codes from 200 to 299.
                if (response.isSuccessful()) {
                    DoctorMallDetailData orderDetail = response.body();
                    // error code 0 means success
                    if (AppUtils.parseInt(orderDetail.errorCode) == 0) {
                        showOrderDetail(orderDetail);
                    } else {
                        showToast(ErrorFormatter.formatError(orderDetail));
                    }
                } else {
                    showToast(ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode));
                }
                // This runs on every path of this callback.
                hideLoading();
            }

            @Override
            public void onFailure(retrofit2.Call<DoctorMallDetailData> call, Throwable t) {
                hideLoading();
                showToast(ErrorFormatter.networkErrorMessage(ErrorFormatter.networkErrorCode));
            }
        });
    }

    /**
     * Builds the label from up to three parts in a fixed order: points, then balance, then the
     * third-party method, joined by "+". useAliPayOrWx "1" and "2" pick one of two method labels.
     * The branches test combinations from three parts down to one, and the first match wins. For
     * example, usePoint "1", useBalance "0" and useAliPayOrWx "2" skip the first two branches and
     * match the third, giving the points label, "+", then the second method label. When no flag
     * matches, the result is an empty string.
     */
    private String buildPayMethodText(final DoctorMallDetailData detailData) {
        StringBuffer payBuffer = new StringBuffer();
        if (detailData.usePoint.equals("1") && detailData.useBalance.equals("1") && (detailData.useAliPayOrWx.equals("1") || detailData.useAliPayOrWx.equals("2"))) {
            payBuffer.append("积分抵扣").append("+");
            payBuffer.append("余额抵扣").append("+");
            if (detailData.useAliPayOrWx.equals("1")) {
                payBuffer.append("支付宝支付");
            } else {
                payBuffer.append("微信支付");
            }
        } else if (detailData.usePoint.equals("1") && detailData.useBalance.equals("1")) {
            payBuffer.append("积分抵扣").append("+");
            payBuffer.append("余额抵扣");
        } else if (detailData.usePoint.equals("1") && (detailData.useAliPayOrWx.equals("1") || detailData.useAliPayOrWx.equals("2"))) {
            payBuffer.append("积分抵扣").append("+");
            if (detailData.useAliPayOrWx.equals("1")) {
                payBuffer.append("支付宝支付");
            } else {
                payBuffer.append("微信支付");
            }
        } else if (detailData.useBalance.equals("1") && (detailData.useAliPayOrWx.equals("1") || detailData.useAliPayOrWx.equals("2"))) {
            payBuffer.append("余额抵扣").append("+");
            if (detailData.useAliPayOrWx.equals("1")) {
                payBuffer.append("支付宝支付");
            } else {
                payBuffer.append("微信支付");
            }
        } else if (detailData.usePoint.equals("1")) {
            payBuffer.append("积分抵扣");
        } else if (detailData.useBalance.equals("1")) {
            payBuffer.append("余额抵扣");
        } else if (detailData.useAliPayOrWx.equals("1")) {
            payBuffer.append("支付宝支付");
        } else if (detailData.useAliPayOrWx.equals("2")) {
            payBuffer.append("微信支付");
        }
        return payBuffer.toString().trim();
    }

    /**
     * Reads back the keys written by start().
     */
    private void readIntentExtras() {
        productType = (ProductType) getIntent().getSerializableExtra("productType");
        orderId = getIntent().getStringExtra("orderId");
    }

    /**
     * Must run after setContentView, because findView looks up these ids in the inflated layout.
     * Only the back arrow gets a click listener.
     */
    private void bindViews() {
        backIv = (ImageView) findView(R.id.real_order_detail_back_iv);
        backIv.setOnClickListener(this);
        updateTimeTv = (TextView) findView(R.id.real_order_detail_update_time_tv);
        statusTv = (TextView) findView(R.id.real_order_detail_status_tv);
        expressCompanyTv = (TextView) findView(R.id.real_order_detail_express_company_tv);
        expressNumberTv = (TextView) findView(R.id.real_order_detail_express_number_tv);
        receiverNameTv = (TextView) findView(R.id.real_order_detail_name_tv);
        receiverPhoneTv = (TextView) findView(R.id.real_order_detail_phone_tv);
        receiverAddressTv = (TextView) findView(R.id.real_order_detail_address_content_tv);
        remarkTv = (TextView) findView(R.id.real_order_detail_remark_tv);
        productNameTv = (TextView) findView(R.id.real_order_detail_product_name_tv);
        productPriceTv = (TextView) findView(R.id.real_order_detail_product_price_tv);
        totalPriceTv = (TextView) findView(R.id.real_order_detail_all_price_tv);
        orderNumberTv = (TextView) findView(R.id.real_order_detail_number_tv);
        orderTimeTv = (TextView) findView(R.id.real_order_detail_time_tv);
        payWayTv = (TextView) findView(R.id.real_order_detail_pay_way_tv);
        productPayAllPriceTv = (TextView) findView(R.id.real_order_detail_product_pay_all_price_tv);
        pointLayout = (RelativeLayout) findView(R.id.real_order_detail_point_rl);
        pointTv = (TextView) findView(R.id.real_order_detail_point_tv);
        pointPriceTv = (TextView) findView(R.id.real_order_detail_point_price_tv);
        balanceLayout = (RelativeLayout) findView(R.id.real_order_detail_balance_rl);
        balanceTv = (TextView) findView(R.id.real_order_detail_balance_tv);
        balancePriceTv = (TextView) findView(R.id.real_order_detail_balance_price_tv);
        thumbIv = (ImageView) findView(R.id.real_order_detail_product_thumb_iv);
        payPriceTv = (TextView) findView(R.id.real_order_detail_pay_price_tv);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so no other id reaches this
        // switch.
        switch (v.getId()) {
            case R.id.real_order_detail_back_iv:
                finish();
                break;
        }
    }

    /**
     * The order matters: the layout must exist before bindViews, and orderId must be read before
     * loadOrderDetail sends it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.real_order_detail_activity);
        readIntentExtras();
        bindViews();
        loadOrderDetail(orderId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Nothing is reloaded on resume, because the detail is fetched once in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

}

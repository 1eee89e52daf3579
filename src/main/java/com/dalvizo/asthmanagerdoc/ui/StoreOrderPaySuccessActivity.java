/*
 * Shows the result screen after a store order is paid. The launcher packs the order's type, id,
 * image, name, price and phone into the intent, and onCreate reads them back. onCreate then wires
 * the back and view-order buttons and adds one detail view, chosen by the order type, into a
 * frame. It also posts a PaySuccessEvent through SharedClientHolder's shared instance. Tapping the
 * view-order button opens the matching order detail screen and closes this one.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.otto.PaySuccessEvent;
import com.dalvizo.asthmanagerdoc.producttype.ProductType;
import com.dalvizo.asthmanagerdoc.util.SharedClientHolder;
import com.dalvizo.asthmanagerdoc.view.PayFinishCardDetailView;
import com.dalvizo.asthmanagerdoc.view.PayFinishPhoneDetailView;
import com.dalvizo.asthmanagerdoc.view.PayFinishRealDetailView;

/**
 * 支付完成界面
 */
public class StoreOrderPaySuccessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 订单类型
     */
    private ProductType orderType;

    /**
     * 订单号
     */
    private String orderId = "";

    /**
     * 商品缩略图
     */
    private String thumb = "";

    /**
     * 商品名称
     */
    private String productName = "";

    /**
     * 价格或面值
     */
    private String price = "";

    /**
     * 充值电话
     */
    private String rechargePhone = "";

    private ImageView backIv;

    private Button lookButton;

    private FrameLayout contentFrame;

    /**
     * The keys used here must match those read in loadExtras. The type travels as a Serializable
     * extra, so ProductType has to stay Serializable for getSerializableExtra to return it.
     */
    public static void start(Context context, ProductType orderType, String orderId, String thumb,
                             String productName, String price, String rechargePhone) {
        Intent intent = new Intent(context, StoreOrderPaySuccessActivity.class);
        intent.putExtra("type", orderType);
        intent.putExtra("orderId", orderId);
        intent.putExtra("thumb", thumb);
        intent.putExtra("productName", productName);
        intent.putExtra("price", price);
        intent.putExtra("rechargePhone", rechargePhone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_order_success_activity);
        // Order matters here. Extras must be loaded and views found before addDetailView, which
        // reads orderType, thumb, price and the other fields and adds its view to contentFrame.
        loadExtras();
        initViews();
        addDetailView(orderType);
        // This runs on every onCreate, so a recreated instance of this screen posts the event
        // again.
        SharedClientHolder.getInstance().post(new PaySuccessEvent());
    }

    /**
     * JD and GAS share PayFinishCardDetailView with different labels. PHONE passes the raw number
     * and the converted price, because PayFinishPhoneDetailView adds its own labels. REAL uses
     * PayFinishRealDetailView. Any other type, including null when the extra is missing, adds
     * nothing and leaves the frame empty. The quantity text is fixed at 1 in every branch.
     */
    private void addDetailView(ProductType type) {
        if (type == ProductType.JD) {
            PayFinishCardDetailView detailView = new PayFinishCardDetailView(this);
            detailView.bindData(thumb, "产品名称：" + productName,
                    "E卡数量：1", "E卡面值：￥" + AppUtils.centsToDecimal(price));
            contentFrame.addView(detailView);
        } else if (type == ProductType.GAS) {
            PayFinishCardDetailView detailView = new PayFinishCardDetailView(this);
            detailView.bindData(thumb, "产品名称：" + productName,
                    "加油卡数量：1", "加油卡面值：￥" + AppUtils.centsToDecimal(price));
            contentFrame.addView(detailView);
        } else if (type == ProductType.PHONE) {
            PayFinishPhoneDetailView detailView = new PayFinishPhoneDetailView(this);
            detailView.bindData(thumb, rechargePhone, AppUtils.centsToDecimal(price));
            contentFrame.addView(detailView);
        } else if (type == ProductType.REAL) {
            PayFinishRealDetailView detailView = new PayFinishRealDetailView(this);
            detailView.bindData(thumb, "产品名称：" + productName,
                    "产品数量：1", "产品价格：￥" + AppUtils.centsToDecimal(price));
            contentFrame.addView(detailView);
        }
    }

    /**
     * Step1: loadExtras
     */
    private void loadExtras() {
        // Casting null succeeds, so a missing extra leaves orderType null rather than throwing.
        orderType = (ProductType) getIntent().getSerializableExtra("type");
        orderId = getIntent().getStringExtra("orderId");
        thumb = getIntent().getStringExtra("thumb");
        productName = getIntent().getStringExtra("productName");
        price = getIntent().getStringExtra("price");
        rechargePhone = getIntent().getStringExtra("rechargePhone");
    }

    /**
     * Step2: initViews
     */
    private void initViews() {
        backIv = (ImageView) findView(R.id.pay_success_back_tv);
        backIv.setOnClickListener(this);
        lookButton = (Button) findView(R.id.pay_success_look_bt);
        lookButton.setOnClickListener(this);
        contentFrame = (FrameLayout) findView(R.id.pay_success_frame);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_success_back_tv:
                finish();
                break;
            case R.id.pay_success_look_bt:
                // REAL orders open RealOrderDetailActivity and every other type opens
                // OrderDetailActivity. This screen then finishes, so Back from the detail screen
                // does not return here.
                if (orderType == ProductType.REAL) {
                    RealOrderDetailActivity.start(StoreOrderPaySuccessActivity.this, orderType, orderId);
                } else {
                    OrderDetailActivity.start(StoreOrderPaySuccessActivity.this, orderType, orderId);
                }
                finish();
                break;
        }
    }

    /**
     * Only delegates to the superclass, as does onDestroy below.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

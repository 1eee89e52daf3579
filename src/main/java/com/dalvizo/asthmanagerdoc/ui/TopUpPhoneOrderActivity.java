/*
 * A phone top-up order screen that only wires navigation. onCreate inflates the layout, runs an
 * empty initData and then finds the views. The back icon closes the screen. The pay button opens
 * RechargePhoneActivity with ProductType.PHONE and null for the five other arguments, then
 * finishes this activity.
 */
package com.dalvizo.asthmanagerdoc.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.producttype.ProductType;
import com.dalvizo.asthmanagerdoc.view.PayWayView;

public class TopUpPhoneOrderActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backIv;

    private TextView numberTv;

    private TextView priceTv;

    private TextView payPriceTv;

    private Button payButton;

    private PayWayView payWayView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_up_phone_activity);
        initData();
        initViews();
    }

    /**
     * Step1: initData
     */
    private void initData() {

    }

    /**
     * Step2: initViews
     */
    private void initViews() {
        // findView comes from BaseActivity; each result is cast to the widget type the layout
        // holds at that id.
        backIv = (ImageView)findView(R.id.phone_order_back_iv);
        backIv.setOnClickListener(this);

        numberTv = (TextView)findView(R.id.phone_order_number_tv);
        priceTv = (TextView)findView(R.id.phone_order_price_tv);
        payPriceTv = (TextView)findView(R.id.phone_order_pay_price_tv);

        payButton = (Button)findView(R.id.phone_order_pay_bt);
        payButton.setOnClickListener(this);

        payWayView = (PayWayView)findView(R.id.phone_order_pay_way);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_order_back_iv:
                finish();
                break;
            case R.id.phone_order_pay_bt:
                RechargePhoneActivity.start(this, null, null, null, null, null, ProductType.PHONE);
                // Finishing right after starting the next screen removes this one from the back
                // stack, so Back skips it.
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

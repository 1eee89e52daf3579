/*
 * A confirm-order detail view for a phone top-up. initView inflates a two-text layout, and setData
 * writes the phone and price strings verbatim, adding no labels.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;

/**
 * 确认订单页面所用的充值电话详细窗口
 */
public class ConfirmRechargePhoneView extends BaseConfirmOrderDetailView {

    private TextView phoneTv;

    private TextView priceTv;

    public ConfirmRechargePhoneView(Context context) {
        super(context);
    }

    public ConfirmRechargePhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.confirm_recharge_phone_layout, null);
        phoneTv = (TextView)findView(R.id.phone_tv);
        priceTv = (TextView)findView(R.id.price_tv);
        addView(contentView);
    }

    /**
     * Callers supply any prefix or currency text themselves.
     */
    public void setData(String phone, String price) {
        phoneTv.setText(phone);
        priceTv.setText(price);
    }
}

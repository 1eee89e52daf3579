/*
 * A payment-finished detail view for a phone top-up. It shows the product image through Picasso,
 * plus the number and the amount, each with its own label.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalvizo.asthmanagerdoc.R;

/**
 * 订单完成界面，展示话费充值信息组件
 */
public class PayFinishPhoneDetailView extends BaseRelativeLayout {

    private ImageView productIv;

    private TextView phoneNumberTv;

    private TextView priceTv;

    public PayFinishPhoneDetailView(Context context) {
        super(context);
    }

    public PayFinishPhoneDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void initView(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.pay_finish_phone_detail_layout, null);
        productIv = (ImageView)findView(R.id.product_iv);
        phoneNumberTv = (TextView)findView(R.id.phone_number_tv);
        priceTv = (TextView)findView(R.id.price_tv);
        addView(contentView);
    }

    public void bindData(String imageUrl, String number, String price) {
        Picasso.with(context).load(imageUrl).into(productIv);
        // Null or empty input falls back to the 未知 placeholder. For example, number "" shows
        // 充值号码：未知, and price "30" shows 充值面值：￥30.
        phoneNumberTv.setText(!TextUtils.isEmpty(number) ? "充值号码：" + number : "充值号码：未知");
        priceTv.setText(!TextUtils.isEmpty(price) ? "充值面值：￥" + price : "充值面值：未知");
    }
}

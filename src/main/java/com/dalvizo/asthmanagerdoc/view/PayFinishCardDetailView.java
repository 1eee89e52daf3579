/*
 * A payment-finished detail view for card products. initView inflates the layout and keeps the
 * context. bindData loads the image URL into productIv with Picasso and writes the three texts
 * verbatim, so callers build the labels.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalvizo.asthmanagerdoc.R;

/**
 * 支付完成，卡类商品信息展示组件
 */
public class PayFinishCardDetailView extends BaseRelativeLayout {

    private ImageView productIv;

    private TextView nameTv;

    private TextView sumTv;

    private TextView priceTv;

    public PayFinishCardDetailView(Context context) {
        super(context);
    }

    public PayFinishCardDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        // Kept for the Picasso call in bindData.
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.pay_finish_card_detail_layout, null);
        productIv = (ImageView)findView(R.id.product_iv);
        nameTv = (TextView)findView(R.id.name_tv);
        sumTv = (TextView)findView(R.id.sum_tv);
        priceTv = (TextView)findView(R.id.price_tv);
        addView(contentView);
    }

    public void bindData(String imageUrl, String name, String sum, String price) {
        // Picasso loads the image asynchronously, so the text setters below run before the image
        // appears.
        Picasso.with(context).load(imageUrl).into(productIv);
        nameTv.setText(name);
        sumTv.setText(sum);
        priceTv.setText(price);
    }
}

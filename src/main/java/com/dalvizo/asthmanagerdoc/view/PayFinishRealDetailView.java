/*
 * A payment-finished detail view for physical goods. initView inflates the layout and keeps the
 * context in context2. bindData loads the image with Picasso and writes the name, quantity and
 * price verbatim.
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
 * 实物商品订单支付完成的详细组件
 */
public class PayFinishRealDetailView extends BaseRelativeLayout {

    private TextView productTv;

    private TextView sumTv;

    private TextView priceTv;

    private ImageView productIv;

    /**
     * Assigned in initView, which runs inside the superclass constructor. It must have no
     * initializer, or that initializer would reset it afterwards.
     */
    private Context context2;

    public PayFinishRealDetailView(Context context) {
        super(context);
    }

    public PayFinishRealDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void initView(Context context) {
        context2 = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.pay_finish_real_detail_layout, null);
        productIv = (ImageView)findView(R.id.product_iv);
        productTv = (TextView)findView(R.id.product_tv);
        priceTv = (TextView)findView(R.id.price_tv);
        sumTv = (TextView)findView(R.id.sum_tv);
        addView(contentView);
    }

    /**
     * The argument order is image, name, sum, price, matching the call in
     * StoreOrderPaySuccessActivity.
     */
    public void bindData(String imageUrl, String name, String sum, String price) {
        Picasso.with(context2).load(imageUrl).into(productIv);
        productTv.setText(name);
        priceTv.setText(price);
        sumTv.setText(sum);
    }
}

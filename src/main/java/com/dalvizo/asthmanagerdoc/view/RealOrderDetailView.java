/*
 * A detail card that fills three text fields (name, sum and price) from its own inflated layout.
 * It is added as a child of this view.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;

public class RealOrderDetailView extends BaseConfirmOrderDetailView {

    private TextView nameText,sumText,priceText;

    public RealOrderDetailView(Context context) {
        super(context);
    }
    public RealOrderDetailView(Context context, AttributeSet set){
        super(context,set);
    }
    @Override
    void initView(Context context) {
        // contentView and findView are inherited, and findView looks up the ids inside the
        // inflated layout.
        contentView = LayoutInflater.from(context).inflate(R.layout.real_order_detail_layout,null);
        nameText = findView(R.id.name_tv);
        sumText = findView(R.id.sum_tv);
        priceText = findView(R.id.price_tv);
        addView(contentView);
    }

    /**
     * Sets each text directly, so a null argument goes straight to setText.
     */
    public void bindOrderDetail(String imageIcon, String name, String sum, String price) {
        nameText.setText(name);
        sumText.setText(sum);
        priceText.setText(price);
    }
}

/*
 * A confirm-order detail view that inflates a four-text layout and fills it from setData.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;

/**
 * 确认订单页面所用的充值卡详细窗口
 */
public class ConfirmCardView extends BaseConfirmOrderDetailView {

    private TextView timeTv;

    private TextView nameTv;

    private TextView sumTv;

    private TextView priceTv;

    public ConfirmCardView(Context context) {
        super(context);
    }

    public ConfirmCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void initView(Context context) {
        this.context = context;
        // Inflating with a null root discards the root element's layout_ attributes. addView then
        // gives contentView default layout parameters.
        contentView = LayoutInflater.from(context).inflate(R.layout.confirm_card_layout, null);
        nameTv = (TextView)findView(R.id.name_tv);
        timeTv = (TextView)findView(R.id.time_tv);
        sumTv = (TextView)findView(R.id.sum_tv);
        priceTv = (TextView)findView(R.id.price_tv);
        addView(contentView);
    }

    /**
     * The argument order is time, name, sum, price, which differs from the lookup order above.
     * Each string is set verbatim and no label is added.
     */
    public void setData(String time, String name, String sum, String price) {
        timeTv.setText(time);
        nameTv.setText(name);
        sumTv.setText(sum);
        priceTv.setText(price);
    }
}

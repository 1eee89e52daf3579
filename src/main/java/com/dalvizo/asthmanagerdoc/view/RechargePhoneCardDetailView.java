/*
 * A detail card for a phone recharge that shows the phone number, the charge price and an optional
 * area line from its own inflated layout. Of the card methods it overrides, only bindSummary
 * changes what is shown.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;

public class RechargePhoneCardDetailView extends BaseDetailCardView {

    private TextView phoneText,areaText,priceText;

    public RechargePhoneCardDetailView(Context context) {
        super(context);
    }
    public RechargePhoneCardDetailView(Context context, AttributeSet set){
        super(context,set);
    }
    @Override
    void initView(Context context) {
        // Stores the context in the inherited field before inflating, using the same context for
        // both.
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.recharge_phone_card_detail_layout,null);

        phoneText = findView(R.id.phone_tv);
        areaText = findView(R.id.area_tv);
        priceText = findView(R.id.price_tv);

        addView(contentView);
    }

    @Override
    public void bindSummary(String phone, String chargePrice, String area) {
        phoneText.setText(phone);
        priceText.setText(chargePrice);
        if(!TextUtils.isEmpty(area)) {
            areaText.setText(area);
            areaText.setVisibility(VISIBLE);
        } else
            areaText.setVisibility(GONE);
    }

    @Override
    public void bindValue(String name, String value, String id, int type, boolean isNeedSign) {

    }

    @Override
    public void bindDetail(String imgurl, String name, String actualPriceDesc, String actualPrice, int drawerType, boolean isNeedShowEditBtn) {

    }

    @Override
    public void setOnCardClickListener(BaseDetailCardView.CardClickListener listener) {

    }

}

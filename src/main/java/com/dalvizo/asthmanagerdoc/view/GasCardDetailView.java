/*
 * Shows a card's number and price over a face-value background, and keeps a secret string masked
 * until the eye icon is tapped. bindValue stores the secret and the initial shown state.
 * setDisplayContent swaps the field between the secret and a masking string. Each icon tap flips
 * the state, redraws the field and tells the listener.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;

public class GasCardDetailView extends BaseDetailCardView {

    private RelativeLayout cardLayout;

    private TextView passwordTv;

    private TextView priceTv;

    private TextView cardNumberTv;

    private ImageView displayIv;

    /**
     * Records whether the secret is currently shown. bindValue sets it and each icon tap flips it.
     */
    private boolean displayed;

    /**
     * Holds the secret between bindValue and later taps, so a tap before bindValue reveals an
     * empty string. Its initializer runs after initView, which does not matter because initView
     * never sets it.
     */
    private String secretText = "";

    public GasCardDetailView(Context context) {
        super(context);
    }

    public GasCardDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindSummary(String title, String time, String price) {

    }

    /**
     * The generic content argument is used as the secret shown when revealed.
     */
    @Override
    public void bindValue(String password, String price, String cardNumber, int faceValue, boolean display) {
        secretText = password;
        priceTv.setText(price);
        cardNumberTv.setText("卡号：" + cardNumber);
        // Only these exact values change the background: 100000 picks gas_detail_card_1000, 50000
        // picks gas_detail_card_500 and 10000 picks gas_detail_card_100. Any other value keeps the
        // current background.
        if (faceValue == 100000) {
            cardLayout.setBackgroundResource(R.mipmap.gas_detail_card_1000);
        } else if (faceValue == 50000) {
            cardLayout.setBackgroundResource(R.mipmap.gas_detail_card_500);
        } else if (faceValue == 10000) {
            cardLayout.setBackgroundResource(R.mipmap.gas_detail_card_100);
        }
        // Storing the bound state makes the next tap flip from it.
        displayed = display;
        setDisplayContent(displayed);
    }

    @Override
    public void bindDetail(String convertCode, String price, String cardNumber, String validTime, int faceValue, boolean display) {

    }

    @Override
    public void setOnCardClickListener(CardClickListener listener) {
        this.listener = listener;
    }

    /**
     * 设置显示内容
     * @param display
     */
    private void setDisplayContent(boolean display) {
        if (display) {
            passwordTv.setText(secretText);
            displayIv.setImageResource(R.mipmap.content_look_icon);
        } else {
            passwordTv.setText(R.string.display_mark_long_text);
            displayIv.setImageResource(R.mipmap.content_unloock_icon);
        }
    }

    @Override
    void initView(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.gas_card_detail_layout, null);
        cardLayout = (RelativeLayout) findView(R.id.card_rl);
        passwordTv = (TextView)findView(R.id.password_tv);
        priceTv = (TextView)findView(R.id.price_tv);
        cardNumberTv = (TextView)findView(R.id.card_number_tv);
        displayIv = (ImageView)findView(R.id.display_iv);
        // The state flips on every tap, whether or not a listener is set.
        displayIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                displayed = !displayed;
                setDisplayContent(displayed);
                if (listener != null) {
                    listener.onToggle(displayed);
                }
            }
        });
        addView(contentView);    }
}

/*
 * Shows a card's number, price and valid date over a face-value background, and keeps the
 * convertCode string masked until the eye icon is tapped. bindDetail fills the fields and stores
 * the code and the initial shown state. setDisplayContent switches the code field between the code
 * and a masking string. The icon handler flips the state only when a listener is set, then redraws
 * and notifies.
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

/**
 * 京东卡详情
 */
public class JdCardDetailView extends BaseDetailCardView {

    private RelativeLayout cardLayout;

    private TextView cardNumberTv;

    private TextView priceTv;

    private TextView convertCodeTv;

    private TextView validTimeTv;

    private ImageView displayIv;

    /**
     * Kept so taps can redisplay it; it is empty until bindDetail runs.
     */
    private String convertCode = "";

    /**
     * The shown state of the code, first set by bindDetail.
     */
    private boolean displayed;

    public JdCardDetailView(Context context) {
        super(context);
    }

    public JdCardDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindSummary(String title, String time, String price) {

    }

    @Override
    public void bindValue(String content, String price, String cardNumber, int faceValue, boolean display) {

    }

    /**
     * Price is set verbatim; the card number and valid time get their labels prefixed.
     */
    @Override
    public void bindDetail(String convertCode, String price, String cardNumber, String validTime, int faceValue, boolean display) {
        this.convertCode = convertCode;
        priceTv.setText(price);
        cardNumberTv.setText("卡号：" + cardNumber);
        validTimeTv.setText("有效日期：" + validTime);

        // Only exact matches change the background: 100000, 50000 and 10000 choose the _1000, _500
        // and _100 images. Other values leave the background as it was.
        if (faceValue == 100000) {
            cardLayout.setBackgroundResource(R.mipmap.jd_detail_card_1000);
        } else if (faceValue == 50000) {
            cardLayout.setBackgroundResource(R.mipmap.jd_detail_card_500);
        } else if (faceValue == 10000) {
            cardLayout.setBackgroundResource(R.mipmap.jd_detail_card_100);
        }
        displayed = display;
        setDisplayContent(displayed);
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
            convertCodeTv.setText(convertCode);
            displayIv.setImageResource(R.mipmap.content_look_icon);
        } else {
            convertCodeTv.setText(R.string.display_mark_long_text);
            displayIv.setImageResource(R.mipmap.content_unloock_icon);
        }
    }

    @Override
    void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.jd_card_detail_layout, null);
        cardLayout = (RelativeLayout) findView(R.id.card_rl);
        cardNumberTv = (TextView)findView(R.id.card_number_tv);
        priceTv = (TextView)findView(R.id.price_tv);
        convertCodeTv = (TextView)findView(R.id.convert_code_tv);
        validTimeTv = (TextView)findView(R.id.valid_time_tv);
        displayIv = (ImageView)findView(R.id.display_iv);
        displayIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set the flag does not flip, so a tap only redraws the current
                // state. With a listener, the state flips and the listener receives the new value.
                if (listener != null) {
                    displayed = !displayed;
                }
                setDisplayContent(displayed);
                if (listener != null) {
                    listener.onToggle(displayed);
                }
            }
        });
        addView(contentView);
    }
}

/*
 * Defines the contract for card detail views that mask a secret and report show or hide taps
 * through CardClickListener. GasCardDetailView fills itself only from bindValue, and
 * JdCardDetailView only from bindDetail; the other bind methods are empty in both.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.util.AttributeSet;

public abstract class BaseDetailCardView extends BaseRelativeLayout {

    /**
     * Set by setOnCardClickListener and may stay null, so subclasses check it before calling
     * onToggle.
     */
    protected CardClickListener listener;

    /**
     * onToggle receives the shown state after the tap, which is true when the secret is visible.
     */
    public interface CardClickListener {

        /**
         * 收起或展开
         */
        void onToggle(boolean flag);

    }

    public BaseDetailCardView(Context context) {
        super(context);
    }

    public BaseDetailCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 加载总结信息
     */
    public abstract void bindSummary(String title, String time, String price);

    /**
     * 加载内容值
     * @param content 密码或卡密
     * @param price 价格文本
     * @param cardNumber 卡号
     * @param faceValue 卡面值
     * @param display 是否显示
     */
    public abstract void bindValue(String content, String price, String cardNumber, int faceValue, boolean display);

    /**
     * 显示详细
     */
    public abstract void bindDetail(String convertCode, String price, String cardNumber, String validTime, int faceValue, boolean display);

    /**
     * 展开收起回调
     */
    public abstract void setOnCardClickListener(CardClickListener listener);

}

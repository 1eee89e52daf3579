/*
 * Lets the user choose whether points and balance are deducted at payment. Each of the two rows
 * has a container, divider, toggle icon and label. The icon's selected state is the only record of
 * the choice, and the two getters read it back. setOptions shows or hides each row and preselects
 * it without notifying the listener, while icon taps flip the state and do notify.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;

/**
 * 积分与余额扣款方式选择组件
 */
public class PayDeductionView extends BaseRelativeLayout implements View.OnClickListener {

    private RelativeLayout pointLayout;

    private RelativeLayout balanceLayout;

    private ImageView pointLine;

    private ImageView balanceLine;

    private ImageView pointIv;

    private ImageView balanceIv;

    private TextView pointTv;

    private TextView balanceTv;

    /**
     * Optional; taps still toggle the icons when it is null.
     */
    private DeductionListener listener;

    public PayDeductionView(Context context) {
        super(context);
    }

    public PayDeductionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.pay_deduction_layout, null);
        pointLayout = (RelativeLayout) findView(R.id.pay_point_rl);
        balanceLayout = (RelativeLayout) findView(R.id.pay_balance_rl);
        pointLine = (ImageView) findView(R.id.pay_point_line);
        balanceLine = (ImageView) findView(R.id.pay_balance_line);
        pointIv = (ImageView)findView(R.id.pay_point_iv);
        pointIv.setOnClickListener(this);
        balanceIv = (ImageView)findView(R.id.pay_balance_iv);
        balanceIv.setOnClickListener(this);
        pointTv = (TextView)findView(R.id.pay_point_tv);
        balanceTv = (TextView)findView(R.id.pay_balance_tv);
        addView(contentView);
    }

    /**
     * 设置积分和余额文本
     * @param point 积分文本
     * @param balance 余额文本
     */
    public void setLabels(String point, String balance) {
        // Null or empty strings keep the current text, so one label can be updated alone. For
        // example, setLabels("200", "") changes only the points label.
        if (!TextUtils.isEmpty(point)) {
            pointTv.setText(point);
        }
        if (!TextUtils.isEmpty(balance)) {
            balanceTv.setText(balance);
        }
    }

    /**
     * 设置使用积分和余额按钮
     * @param pointFlag 使用积分开关
     * @param balanceFlag 使用余额开关
     * @param point 积分文本
     * @param balance 余额文本
     */
    public void setOptions(boolean pointFlag, boolean balanceFlag, String point, String balance) {
        // A shown row always starts selected and a hidden one unselected, so a hidden option reads
        // false from its getter. For example, setOptions(true, false, "100", null) shows the
        // points row selected, hides the balance row unselected, sets the points label to "100"
        // and keeps the balance label.
        if (pointFlag) {
            pointLayout.setVisibility(View.VISIBLE);
            pointLine.setVisibility(View.VISIBLE);
            pointIv.setSelected(true);
        } else {
            pointLayout.setVisibility(View.GONE);
            pointLine.setVisibility(View.GONE);
            pointIv.setSelected(false);
        }
        if (balanceFlag) {
            balanceLayout.setVisibility(View.VISIBLE);
            balanceLine.setVisibility(View.VISIBLE);
            balanceIv.setSelected(true);
        } else {
            balanceLayout.setVisibility(View.GONE);
            balanceLine.setVisibility(View.GONE);
            balanceIv.setSelected(false);
        }
        setLabels(point, balance);
    }

    /**
     * 获取余额扣款状态
     */
    public boolean getBalanceDeduction() {
        // This reads the icon state directly, so it reflects both setOptions and any later taps;
        // getPointDeduction works the same way.
        return balanceIv.isSelected();
    }

    /**
     * 获取积分扣款状态
     */
    public boolean getPointDeduction() {
        return pointIv.isSelected();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_point_iv:
                // Flips the selected state first, so the listener receives the new value.
                if (pointIv.isSelected()) {
                    pointIv.setSelected(false);
                } else {
                    pointIv.setSelected(true);
                }
                if (listener != null) {
                    listener.onPointChanged(pointIv.isSelected());
                }
                break;

            case R.id.pay_balance_iv:
                if (balanceIv.isSelected()) {
                    balanceIv.setSelected(false);
                } else {
                    balanceIv.setSelected(true);
                }
                if (listener != null) {
                    listener.onBalanceChanged(balanceIv.isSelected());
                }
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnPayDeductionClickListener(DeductionListener listener) {
        this.listener = listener;
    }

    public interface DeductionListener {

        /**
         * 使用积分按钮联动
         * @param select
         */
        void onPointChanged(boolean select);

        /**
         * 使用余额按钮联动
         * @param select
         */
        void onBalanceChanged(boolean select);

    }

}

/*
 * A compound view offering WeChat Pay and Alipay as mutually exclusive choices. The choice is held
 * only in the two icons' selected state. Tapping a row selects its icon, clears the other and
 * tells an optional listener. configure enables or disables the rows, setPayWayVisibility shows or
 * hides them, and setDefPayWay preselects one. getPayStatus reads the choice back, skipping any
 * row that is disabled or hidden. setDefPayWay reads the enabled state and the availability flags,
 * so call configure and setPayWayVisibility before it.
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

public class PayWayView extends RelativeLayout implements View.OnClickListener {

    private View rootView;

    private TextView titleText;

    private ImageView wxPayIcon;

    private ImageView aliPayIcon;

    private RelativeLayout aliPayLayout;
    private RelativeLayout wxPayLayout;

    private TextView aliPayText;
    private TextView wxPayText;




    private PayWayClickListener clickListener;

    private Context context;

    /**
     * Both default to true and change only in setPayWayVisibility. getPayStatus and setDefPayWay
     * check them, so a hidden row is never reported or preselected, even if its icon is still
     * selected.
     */
    private boolean wxAvailable = true;
    private boolean aliAvailable = true;

    public PayWayView(Context context) {
        super(context);
        initViews(context);
    }
    public PayWayView(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        initViews(context);
    }
    private void initViews(Context context) {
        this.context = context;
        // With a null parent the layout's root params are dropped, and addView below gives the
        // root default RelativeLayout params.
        rootView = LayoutInflater.from(context).inflate(R.layout.pay_way_layout, null);
        titleText = findInflatedView(R.id.title_tv);
        wxPayIcon = findInflatedView(R.id.pay_way_wx_iv);
        wxPayLayout = findInflatedView(R.id.wx_pay_rl);
        wxPayLayout.setOnClickListener(this);

        aliPayIcon = findInflatedView(R.id.pay_way_ali_iv);
        aliPayLayout = findInflatedView(R.id.ali_pay_rl);
        aliPayLayout.setOnClickListener(this);

        wxPayText = findInflatedView(R.id.pay_wx_tv);
        aliPayText = findInflatedView(R.id.pay_ali_tv);

        addView(rootView);
    }

    /**
     * Sets the first icon and clears the rest, which makes the two rows act like radio buttons.
     */
    private void selectPayWay(ImageView payWayView, ImageView... deSelectedViews) {
        payWayView.setSelected(true);
        for (ImageView view : deSelectedViews) {
            view.setSelected(false);
        }
    }

    protected <T extends View> T findInflatedView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * A null or empty title keeps the layout's own text. Disabling one row leaves its icon
     * selected, but getPayStatus ignores it because it checks the row's enabled state.
     */
    public void configure(String title, boolean wxPayEnable, boolean aliPayEnable) {

        if (!TextUtils.isEmpty(title))
            titleText.setText(title);
        wxPayLayout.setEnabled(wxPayEnable);
        wxPayIcon.setEnabled(wxPayEnable);
        wxPayText.setEnabled(wxPayEnable);
        aliPayLayout.setEnabled(aliPayEnable);
        aliPayText.setEnabled(aliPayEnable);
        aliPayIcon.setEnabled(aliPayEnable);

        // Only when both rows are disabled is any stored selection cleared.
        if (!wxPayEnable && !aliPayEnable) {
            wxPayIcon.setSelected(false);
            aliPayIcon.setSelected(false);
        }
    }

    /**
     * Hidden rows use GONE, so they take no space in the layout.
     */
    public void setPayWayVisibility(boolean wxAvailable, boolean aliAvailable) {
        this.aliAvailable = aliAvailable;
        this.wxAvailable = wxAvailable;
        if(!wxAvailable) {
            wxPayLayout.setVisibility(GONE);
        }else{
            wxPayLayout.setVisibility(VISIBLE);
        }
        if(!aliAvailable){
            aliPayLayout.setVisibility(GONE);
        }else{
            aliPayLayout.setVisibility(VISIBLE);
        }
    }

    // 2 = WeChat pay, 1 = Alipay, 0 = nothing selected
    public int getPayStatus() {
        // WeChat is checked first. Example: if WeChat is hidden with its icon selected and Alipay
        // is not selected, both branches fail and the result is 0.
        if (wxAvailable&&wxPayLayout.isEnabled() && wxPayIcon.isSelected()) {
            return 2;
        } else if (aliAvailable&&aliPayLayout.isEnabled() && aliPayIcon.isSelected()) {
            return 1;
        }else{
            return 0;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.ali_pay_rl:
                // Tapping a row that is already selected does not deselect it. The listener still
                // gets true, so the callback argument is always true here.
                if (!aliPayIcon.isSelected())
                    selectPayWay(aliPayIcon, wxPayIcon);
                if (clickListener != null)
                    clickListener.onAliSelected(aliPayIcon.isSelected());
                break;
            case R.id.wx_pay_rl:
                if (!wxPayIcon.isSelected())
                    selectPayWay(wxPayIcon, aliPayIcon);
                if (clickListener != null) {
                    clickListener.onWxSelected(wxPayIcon.isSelected());
                }
                break;
        }
    }

    /**
     * Only 1 (Alipay) and 2 (WeChat) are acted on. Any other value, or a disabled or hidden row,
     * leaves the current selection as it is.
     */
    public void setDefPayWay(int defPayWay) {
        if (defPayWay == 1 && aliPayIcon.isEnabled()&&aliAvailable) {
            selectPayWay(aliPayIcon, wxPayIcon);
        }else if(defPayWay == 2&&wxPayIcon.isEnabled()&&wxAvailable){
            selectPayWay(wxPayIcon, aliPayIcon);
        }

    }

    public void setOnPayWayClickListener(PayWayClickListener listener) {
        this.clickListener = listener;
    }

    public interface PayWayClickListener {
        void onAliSelected(boolean select);

        void onWxSelected(boolean select);
    }


}

/*
 * Abstract RelativeLayout base for a view that shows a PEF value and reports four click actions
 * through PefClickListener.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class BaseLPefView extends RelativeLayout {
    public Context context;
    protected View contentView;

    public BaseLPefView(Context context) {
        super(context);
        // initView runs inside the superclass constructor, before subclass field initializers, and
        // must set contentView for findView to work.
        initView(context);
    }

    public BaseLPefView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Unchecked cast: a wrong target type fails with ClassCastException where the result is
     * assigned.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) contentView.findViewById(id);
    }

    /**
     * 初始化界面
     */
    protected abstract void initView(Context context);

    public abstract void setDefPefValue(String pefStr);

    public abstract void setPefClickListener(PefClickListener pefClickListener);

    public interface PefClickListener {
        void onFirstAction();

        void onSecondAction();

        void onThirdAction();

        void onFourthAction();
    }
}

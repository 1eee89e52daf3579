package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dalvizo.asthmanagerdoc.data.NameValue;

import java.util.List;

/**
 * A page of pie charts in the report pager. Subclasses call initViews() themselves once their
 * fields are set; the constructors here do not.
 */
public abstract class PieBaseView extends ChartBaseView {

    public PieBaseView(Context context) {
        super(context, null);
    }

    public PieBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void initViews();

    public abstract void setStatistics(String firstTitle, String secondTitle);

    public abstract void setChartData(List<NameValue> first, List<NameValue> second);

    public abstract void setAnimate(int ms);
}

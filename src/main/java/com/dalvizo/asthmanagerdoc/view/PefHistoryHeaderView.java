/*
 * Inflates pef_history_header_layout into itself and passes every bindData argument straight to
 * the LineCharView found in that layout.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.data.YjyRecordListData;

/**
 * List header of the PEF history: the month's PEF line chart.
 */
public class PefHistoryHeaderView extends RelativeLayout {
    private final LineCharView lineChart;

    public PefHistoryHeaderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pef_history_header_layout, this, true);
        lineChart = (LineCharView) findViewById(R.id.pef_history_header_chart);
    }

    /**
     * Must only be called after construction, which finds the chart view.
     */
    public void bindData(YjyRecordListData data, int year, int month, int defaultPef) {
        lineChart.setData(data, year, month, defaultPef);
    }
}

/*
 * Wraps an inflated RoundBarChart from the MPAndroidChart library and feeds it name/value pairs as
 * a single bar data set. initChart configures the axes once; setChartData rebuilds xLabels, the
 * entries and the left-axis maximum, then picks marker, colour and label by type. xLabels is
 * shared with the x-axis formatter, which turns each bar's index back into its name. Selecting a
 * bar schedules clearHighlightTask to remove the highlight after 500 ms, and clearing the
 * selection cancels it.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.data.NameValue;
import com.dalvizo.asthmanagerdoc.util.MathUtils;
import com.dalvizo.asthmanagerdoc.widgets.chart.RoundBarChart;

import java.util.ArrayList;
import java.util.List;

public class BarChartView extends RelativeLayout implements OnChartValueSelectedListener {
    private Context context;
    //X轴的标签
    private List<String> xLabels = new ArrayList<>();
    private RoundBarChart chart;
    private YAxis leftAxis;
    //标签消失的handle
    private Handler handler = new Handler();
    private Runnable clearHighlightTask = new Runnable() {
        @Override
        public void run() {
            // Passing null removes all highlights at once.
            chart.highlightValues(null);
        }
    };

    public BarChartView(Context context) {
        super(context);
        this.context = context;
        initChart();
    }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initChart();
    }

    /**
     * 初始化图像
     */
    private void initChart() {
        // Inflated without a parent, so the root's XML layout parameters are not applied; addView
        // at the end attaches it with default ones.
        View bar_chart = LayoutInflater.from(context).inflate(R.layout.bar_chart_view, null);
        chart = bar_chart.findViewById(R.id.bar_chart);
        chart.setNoDataText("暂无数据");
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.getDescription().setEnabled(false);
        chart.setScaleEnabled(false);
        chart.setDrawGridBackground(false);
        chart.setOnChartValueSelectedListener(this);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps x labels on whole indices, which the formatter needs to pick exactly
        // one name per bar.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(7);
        xAxis.setGranularityEnabled(true);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(ContextCompat.getColor(context, R.color.chart_x_text_color));
        xAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.chart_line_color));
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The axis position is cast to an index into xLabels, matching the i used for each
                // BarEntry.
                return xLabels.get((int) value);
            }
        });
        leftAxis = chart.getAxisLeft();
        // Six labels forced evenly from 0 up to the maximum set in setChartData.
        leftAxis.setLabelCount(6, true);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setGranularity(1f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.chart_line_color));
        leftAxis.setTextColor(ContextCompat.getColor(context, R.color.chart_x_text_color));
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        Legend l = chart.getLegend();
        l.setEnabled(false);
        addView(bar_chart);
    }

    /**
     * @param setChartData 设置图数据
     * @param type         设置图的分类 0：舒保分 1：预警仪
     */
    public void setChartData(List<NameValue> setChartData, int type) {
        // Null or empty input returns without touching the chart, so the previous data stays on
        // screen.
        if (setChartData == null || setChartData.size() <= 0) {
            return;
        }
        ArrayList<BarEntry> yVals1 = new ArrayList();
        float maxValue = 0f;
        xLabels.clear();
        for (int i = 0; i < setChartData.size(); i++) {
            xLabels.add(setChartData.get(i).name);
            // Empty or unparsable values count as 0 and still get an entry, so entry indices stay
            // aligned with xLabels.
            float mYValue = 0;
            try {
                if (!TextUtils.isEmpty(setChartData.get(i).value)) {
                    mYValue = Float.parseFloat(setChartData.get(i).value);
                } else {
                    mYValue = 0;
                }
                // maxValue starts at 0, so negative values never raise it.
                if (mYValue > maxValue) {
                    maxValue = mYValue;
                }
            } catch (ClassCastException | NullPointerException | NumberFormatException e) {

            }
            yVals1.add(new BarEntry(i, mYValue));
        }
        if (yVals1.size() <= 0) {
            chart.setNoDataText("暂无数据");
            return;
        } else {
            // The maximum is rounded up to int before rounding.
            leftAxis.setAxisMaximum(MathUtils.roundUp((int) Math.ceil(maxValue), 5));//设置自定义的y轴最大值
        }
        //marker 设置自己写的view绘制
        if (type == 0) {
            // Type 0 and every other type differ only in marker background, bar colour and data
            // set label; both use bars 0.2 of one x unit wide.
            BarMarkerView markerView = new BarMarkerView(context, R.drawable.join_sld_marker_background, Color.parseColor("#FFDAA8FF"));
            chart.setMarker(markerView);
            BarDataSet set1;
            set1 = new BarDataSet(yVals1, "舒保分周入组");
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setColor(Color.parseColor("#FFDAA8FF"));
            BarData data = new BarData(set1);
            data.setDrawValues(false);
            data.setBarWidth(0.2f);
            chart.setData(data);
            chart.invalidate();
        } else {
            BarMarkerView markerView = new BarMarkerView(context, R.drawable.join_yjy_marker_background, Color.parseColor("#FF9ACBFD"));
            chart.setMarker(markerView);
            BarDataSet set1;
            set1 = new BarDataSet(yVals1, "预警仪分周入组");
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setColor(Color.parseColor("#FF9ACBFD"));
            BarData data = new BarData(set1);
            data.setDrawValues(false);
            data.setBarWidth(0.2f);
            chart.setData(data);
            chart.invalidate();
        }
    }

    @Override
    public void onNothingSelected() {
        // Cancels a pending clear once the chart reports that nothing is selected.
        handler.removeCallbacks(clearHighlightTask);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Each selection replaces any pending clear with a new one.
        handler.removeCallbacks(clearHighlightTask);
        handler.postDelayed(clearHighlightTask, 500);
    }

    public void setAnimateX(int i) {
        // Runs the chart's Y-direction animation, with i as its duration in milliseconds.
        chart.animateY(i);

    }
}

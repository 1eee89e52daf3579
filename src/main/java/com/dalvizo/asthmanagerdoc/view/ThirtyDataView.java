/*
 * Draws a line chart over x positions 0 to 30, plus its own row of legend items. setChartData
 * takes one legend per series and one or more LineChartList lists. The first list's dates become
 * x-axis labels, and each list's countTime strings become points at their list index. Zero values
 * are left out, and the left axis is scaled from the largest value. Touch, scaling and the chart's
 * built-in legend are switched off. Both constructors run initView before setChartData can use the
 * chart and axes.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.data.ChartLegend;
import com.dalvizo.asthmanagerdoc.data.LineChartList;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.MathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：画折线图(三十天数据)
 */
public class ThirtyDataView extends RelativeLayout{
    /**
     * Kept so setChartData can set a new maximum on every call.
     */
    private YAxis leftAxis;
    private LineChart lineChart;
    private Context context;
    private LinearLayout legendLayout;

    /**
     * Null until setChartData fills it. The x-axis formatter reads it for each label.
     */
    private List<String> dates;
    public ThirtyDataView(Context context) {
        super(context);
        this.context=  context;
        initView(context);
    }

    public ThirtyDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=  context;
        initView(context);
    }

    //提取日期
    private List<String> extractDates(List<LineChartList> list) {
        // Keeps list order and skips entries with an empty formatDate. Each kept date is passed to
        // AppUtils.reformatDate with the patterns yyyy-MM-dd and dd.
        List<String> eventCounts = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String date = list.get(i).formatDate;
                if (!TextUtils.isEmpty(date)) {
                    eventCounts.add(AppUtils.reformatDate("yyyy-MM-dd", "dd", date));

                }
            }
        }
        return eventCounts;
    }

    //使用时间线条数据组装
    private List<ILineDataSet> buildDataSets(List<List<Entry>> data, List<ChartLegend> legends) {
        // Series i takes its label and color from legends.get(i), so legends needs at least as
        // many entries as there are series. A null or empty series is skipped, but the legend
        // index still follows the series index.
        ILineDataSet dataSet;
        List<ILineDataSet> dataSets = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) != null&&data.get(i).size()>0) {
                    dataSet = new LineDataSet(data.get(i), legends.get(i).getLegend());
                    ((LineDataSet) dataSet).setDrawCircles(false);
                    ((LineDataSet) dataSet).setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
                    ((LineDataSet) dataSet).setColor(Color.parseColor(legends.get(i).getColor()));
                    ((LineDataSet) dataSet).setAxisDependency(YAxis.AxisDependency.LEFT);
                    ((LineDataSet) dataSet).setLineWidth(1f);
                    dataSets.add(dataSet);
                }
            }
        }
        return dataSets;
    }

    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.thirty_data_view, null);

        legendLayout = (LinearLayout) v.findViewById(R.id.thirty_legend_li);
        lineChart = (LineChart) v.findViewById(R.id.thirty_lineChart);
        // Shown when the chart holds no data.
        lineChart.setNoDataText("暂无数据");
        lineChart.getDescription().setEnabled(false);
        // With touch off, entries cannot be highlighted or dragged, so the chart only displays.
        lineChart.setTouchEnabled(false);
        lineChart.setDragDecelerationFrictionCoef(0.9f);
        lineChart.setScaleEnabled(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setBackgroundColor(Color.WHITE);
        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(11f);
        xAxis.setTextColor(ContextCompat.getColor(context, R.color.chart_y_text_color));
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        // The fixed range 0 to 30 gives 31 positions, enough for list indexes 0 through 30.
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(30);
        //设置x轴步长为1 避免重复显示数据
        xAxis.setGranularity(1f);
        //关闭x轴的网格线
        xAxis.setDrawGridLines(false);

        xAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.chart_line_color));
        IAxisValueFormatter xvalueFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Each x value is used directly as the position in dates, so x = 5 shows
                // dates.get(5). Positions outside dates get an empty label.
                int index = (int) value;
                if (index < 0 || index >= dates.size()) {
                    return "";
                }
                return dates.get(index);
            }
        };
        xAxis.setValueFormatter(xvalueFormatter);

        leftAxis = lineChart.getAxisLeft();
        leftAxis.setTextColor(ContextCompat.getColor(context, R.color.chart_y_text_color));
        // Forcing 6 evenly spaced labels from 0 splits the axis into five equal steps, so a
        // maximum of 25 gives labels 0, 5, 10, 15, 20 and 25.
        leftAxis.setLabelCount(6, true);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawTopYLabelEntry(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.chart_line_color));

        // Every series is bound to the left axis in buildDataSets, so the right axis is hidden.
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);

        // The layout is inflated without a parent and then added as a child, so addView gives it
        // this layout's default params.
        addView(v);
    }

    /**
     * 添加图表标识
     */
    private void addLegend(List<ChartLegend> legends, ViewGroup legendLayout) {
        // Appends one row per legend, a color swatch plus its text. It never removes existing
        // rows, so the caller clears the layout first.
        if (legends!=null && legends.size()>0) {
            for (int i = 0; i < legends.size(); i++) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View v = inflater.inflate(R.layout.legend_item_horizontal, null);
                ImageView color = (ImageView) v.findViewById(R.id.legend_item_hor_color);
                color.setBackgroundColor(Color.parseColor(legends.get(i).getColor()));
                TextView text = (TextView) v.findViewById(R.id.legend_item_hor_text);
                text.setText(legends.get(i).getLegend());
                legendLayout.addView(v);
            }
        }
    }

    /**
     * 设置线条数据
     */
    public void setChartData(List<ChartLegend> chartLegendList, List<LineChartList>... entries) {
        List<List<Entry>> data = new ArrayList<>();
        // At least one list must be passed. Only the first list supplies labels, and every series
        // uses its list index as x, so all series share those label positions.
        dates = extractDates(entries[0]);
        float maxValue = 0f;
        for (List<LineChartList> lc : entries) {
            List<Entry> el = new ArrayList<>();
            for (int i = 0; i < lc.size(); i++) {
                float value = 0;
                try {
                    // An empty or null countTime counts as 0, so that point is left out below.
                    if (!TextUtils.isEmpty(lc.get(i).countTime)){
                        value = Float.parseFloat(lc.get(i).countTime);
                        if (value > maxValue) {
                            // The maximum keeps its fractional part, so 7.6 stays 7.6.
                            maxValue = value;
                        }
                    }else {
                        value = 0;
                    }
                } catch (ClassCastException e) {

                }catch (NullPointerException e){

                }
                //过滤为0的点
                if (!(value <= 0)){
                    el.add(new Entry(i, value));
                }

            }
            data.add(el);
        }

        //判断 最大值为整数

        leftAxis.setAxisMaximum(MathUtils.roundUp((int) Math.ceil(maxValue), 5));
        LineData lineData = new LineData(buildDataSets(data, chartLegendList));
        lineData.setDrawValues(false);//防止数字积压

        // Legend rows already shown are cleared, so each call shows a single set.
        legendLayout.removeAllViews();
        addLegend(chartLegendList, legendLayout);

        // Replaces any data set by an earlier call.
        lineChart.setData(lineData);

        // Every update replays an 800 ms animation of the lines along the y axis.
        setAnimAte(800);
        lineChart.invalidate();
    }

    /**
     * Animates the current data along the y axis over the given milliseconds; setChartData calls
     * it with 800.
     */
    public void setAnimAte(int time){
        lineChart.animateY(time);
    }


}

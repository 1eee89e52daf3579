/*
 * Draws two donut charts from one inflated layout, one fed by area rows and one by age rows, each
 * with a legend built from inflated rows instead of the chart library's own legend. Each
 * constructor stores the context and calls initViews, which binds every child view and configures
 * both charts. setChartData then sends each list to setAreaData or setAgeData. Those methods
 * filter rows, build a PieDataSet, fill the legend container and set the center total.
 * setStatistics only replaces the titles, and setAnimate replays the entry animation on both
 * charts.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.data.ChartLegend;
import com.dalvizo.asthmanagerdoc.data.NameValue;

import java.util.ArrayList;
import java.util.List;

public class PieChartView extends PieBaseView {
    /**
     * Chart that setAreaData fills with the area rows; its center text is set in initPatientChart
     * before any data arrives.
     */
    private PieChart patientPieChart;
    private PieChart agePieChart;
    /**
     * Container for the area legend rows; setAreaData empties it before adding rows.
     */
    private LinearLayout patientLegendsLayout;
    private LinearLayout ageLegendsLayout;
    private TextView areaTitleText;
    private TextView ageText;
    /**
     * Wraps the whole area legend section, and is hidden when the area list is null, empty or has
     * no positive value.
     */
    private RelativeLayout areaLegendLayout;
    private RelativeLayout ageLegendLayout;
    /**
     * Cleared at the start of each setAreaData call, so each call lists only its own rows.
     */
    private List<ChartLegend> areaLegendItems = new ArrayList<>();
    /**
     * Cleared at the start of each setAgeData call; rows with a zero or negative value still get
     * an entry here.
     */
    private List<ChartLegend> ageLegendItems = new ArrayList<>();
    /**
     * Kept for the LayoutInflater calls in initViews and addLegendItems.
     */
    private Context context;

    public PieChartView(Context context) {
        super(context);
        // initViews inflates through this.context, so the field must be set before that call.
        this.context = context;
        initViews();
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * 初始化饼图
     *
     * @param parentView 界面的父视图
     */
    private void initAgeChart(View parentView) {
        // Searched in the inflated subview, because initViews adds subView to this view only after
        // both charts are set up.
        agePieChart = parentView.findViewById(R.id.age_pie_chart);
        // Shown until setData is first called on this chart.
        agePieChart.setNoDataText("暂无数据");
        agePieChart.getDescription().setEnabled(false);
        //显示百分比值
        agePieChart.setUsePercentValues(true);
        agePieChart.setRotation(0);
        //设置中间圆的半径值
        agePieChart.setHoleRadius(60f);
        agePieChart.setRotationEnabled(false);
        agePieChart.setTransparentCircleRadius(0);//设置透明圈
        agePieChart.setDrawEntryLabels(false);//设置是否显示饼状图 Label
        //设置饼状图偏移量
        agePieChart.setExtraOffsets(1,10,5,10);
        agePieChart.setCenterTextSize(8f);//设置中间文字大小
        Legend legend = agePieChart.getLegend();
        // The library legend is turned off and addLegendItems draws the legend rows instead, so
        // the position settings below only matter if it is turned back on.
        legend.setEnabled(false);
        //设置图例的位置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);//水平方向顺序，还是竖向顺序
        legend.setDrawInside(false);//是否采用内部绘制
    }

    /**
     * Inflates one pie_legend_item row per ChartLegend, in list order, and appends it to
     * legendsLayout. It never clears the container, so callers remove the old rows first; a null
     * list adds nothing.
     */
    private void addLegendItems(List<ChartLegend> legendItems, ViewGroup legendsLayout) {
        if (legendItems != null) {
            for (int i = 0; i < legendItems.size(); i++) {
                // Inflated with a null root, so the row's own root layout params are dropped and
                // addView gives it the container's defaults.
                View legendView = LayoutInflater.from(context).inflate(R.layout.pie_legend_item, null);
                ImageView colorView = legendView.findViewById(R.id.pie_legend_color);
                TextView legendText = legendView.findViewById(R.id.pie_legend_text);
                // Color strings must be in a form Color.parseColor accepts, such as #RRGGBB or
                // #AARRGGBB.
                colorView.setBackgroundColor(Color.parseColor(legendItems.get(i).getColor()));
                legendText.setText(legendItems.get(i).getLegend());
                legendsLayout.addView(legendView);
            }
        }
    }

    /**
     * Builds a two-line center label: center on the first line, enlarged 1.5 times, and des below
     * it at the chart's center text size. With size 8f, ("35", "总计") gives "35\n总计", with "35"
     * drawn at 12.
     */
    private SpannableString buildCenterText(String center, String des) {
        SpannableString sheetText = new SpannableString(center + "\n" + des);
        sheetText.setSpan(new RelativeSizeSpan(1.5f), 0, center.length(), 0);
        return sheetText;
    }

    /**
     * 初始化饼图
     *
     * @param parentView 界面的父视图
     */
    private void initPatientChart(View parentView) {
        patientPieChart = parentView.findViewById(R.id.patient_pie_chart);
        patientPieChart.setNoDataText("暂无数据");
        patientPieChart.getDescription().setEnabled(false);
        //显示百分比值
        patientPieChart.setUsePercentValues(true);
        //设置旋转角度
        patientPieChart.setRotation(0);
        //设置中间圆的半径值
        patientPieChart.setHoleRadius(60f);
        patientPieChart.setRotationEnabled(false);//设置是否可以手动旋转
        patientPieChart.setTransparentCircleRadius(0);//设置透明圈
        patientPieChart.setDrawEntryLabels(false);//设置是否显示饼状图 Label
        patientPieChart.setExtraOffsets(1,10,5,10);//设置饼状图偏移量
        patientPieChart.setCenterTextSize(8f);//设置中间文字大小
        // Unlike the age chart, this chart gets its center color and text at init; setAreaData
        // overwrites the text with the summed total once a slice is drawn.
        patientPieChart.setCenterTextColor(Color.parseColor("#FF686868"));
        patientPieChart.setCenterText(buildCenterText("1000", "总计"));//设置中间文字
        Legend legend = patientPieChart.getLegend();
        legend.setEnabled(false);
        //设置图例的位置
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);//水平方向顺序，还是竖向顺序
        legend.setDrawInside(false);//是否采用内部绘制
    }

    /**
     * A row counts only if value, name and color are all non-empty and value parses as an integer.
     * Such a row adds to total and gets a legend entry, but only a value above 0 also adds a slice
     * and a color, so slice i gets color i. Example: values "3", "0", "1" give a total of 4, two
     * slices at 75% and 25%, and three legend entries. A negative value lowers total but draws no
     * slice.
     */
    private void setAgeData(List<NameValue> age) {
        ageLegendItems.clear();
        ageLegendsLayout.removeAllViews();
        // Reset to visible because an earlier call may have hidden it.
        ageLegendLayout.setVisibility(VISIBLE);
        List<PieEntry> entries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        int total = 0;
        for (int i = 0; i < age.size(); i++) {
            String value = age.get(i).value;
            String name = age.get(i).name;
            String color = age.get(i).color;
            if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(color)) {
                try {
                    // Values must be integer strings. "2.5" throws NumberFormatException here and
                    // the row is skipped.
                    total += Integer.parseInt(value);
                    // Cannot fail once the integer parse has passed; it gives the slice size.
                    float val = Float.parseFloat(value);
                    if (val > 0) {
                        entries.add(new PieEntry(val, name));
                        colors.add(Color.parseColor(color));
                    }
                    ChartLegend legendItem = new ChartLegend();
                    legendItem.setColor(color);
                    legendItem.setLegend(name);
                    ageLegendItems.add(legendItem);
                } catch (NullPointerException e) {
                }catch (ClassCastException e) {
                }catch (NumberFormatException e) {
                }
            }
        }
        // With no positive row, the legend section is hidden and the chart is given no new data.
        if (entries.size() > 0 && colors.size() > 0) {
            PieDataSet pieDataSet = new PieDataSet(entries, "");
            //设置两块之间的间隔
            pieDataSet.setSliceSpace(2f);
            //选中时的突出距离
            pieDataSet.setSelectionShift(3f);
            //设置文本连接线颜色
            pieDataSet.setValueLineColor(Color.parseColor("#FF686868"));
            //设置第一部分（第一根短线）
            pieDataSet.setValueLinePart1OffsetPercentage(100);//比例
            pieDataSet.setValueLinePart1Length(0.4f);    //长度
            pieDataSet.setValueLinePart2Length(0.4f);
            //设置数据对应颜色
            pieDataSet.setColors(colors);
            //设置文字显示在外边或者内边
            pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            //设置数值文字颜色
            pieDataSet.setValueTextColor(Color.parseColor("#FF686868"));
            pieDataSet.setDrawValues(true);

            // PercentFormatter only appends a percent sign; the values are already percentages
            // because initAgeChart turned on setUsePercentValues.
            PieData pieData = new PieData(pieDataSet);
            pieData.setValueTextSize(10f);//设置标签文字大小
            pieData.setValueFormatter(new PercentFormatter());
            pieData.setValueTextColor(Color.parseColor("#FF686868"));
            // Legend rows are attached only here, so when no slice is drawn the container stays
            // empty even if ageLegendItems holds entries.
            addLegendItems(ageLegendItems, ageLegendsLayout);
            agePieChart.setCenterTextColor(Color.parseColor("#FF686868"));
            // The total includes every row that parsed, zero and negative ones too, so it can
            // differ from the sum of the drawn slices.
            agePieChart.setCenterText(buildCenterText(String.valueOf(total), "总计"));
            agePieChart.setData(pieData);
            // 800 ms on both axes; setAnimate can replay this with another duration, and
            // invalidate forces the redraw.
            agePieChart.animateXY(800, 800);
            agePieChart.invalidate();
        } else {
            ageLegendLayout.setVisibility(GONE);
        }
    }

    /**
     * Applies the same row rules and worked example as setAgeData, but writes to patientPieChart,
     * patientLegendsLayout and areaLegendLayout; a change to the filtering must be made in both
     * methods to keep the charts consistent.
     */
    private void setAreaData(List<NameValue> area) {
        areaLegendItems.clear();
        patientLegendsLayout.removeAllViews();
        areaLegendLayout.setVisibility(VISIBLE);
        List<PieEntry> entries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        int total = 0;
        for (int i = 0; i < area.size(); i++) {
            String value = area.get(i).value;
            String name = area.get(i).name;
            String color = area.get(i).color;
            if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(color)) {
                try {
                    // The integer parse comes first, so a value like "2.5" throws before any slice
                    // or color is added.
                    total += Integer.parseInt(value);
                    float val = Float.parseFloat(value);
                    if (val > 0) {
                        entries.add(new PieEntry(val, name));
                        colors.add(Color.parseColor(color));
                    }
                    ChartLegend legendItem = new ChartLegend();
                    legendItem.setColor(area.get(i).color);
                    legendItem.setLegend(area.get(i).name);
                    areaLegendItems.add(legendItem);
                } catch (NullPointerException e) {
                }catch (ClassCastException e) {
                }catch (NumberFormatException e) {
                }
            }
        }
        if (entries.size() > 0 && colors.size() > 0) {
            PieDataSet pieDataSet = new PieDataSet(entries, "");
            //设置两块之间的间隔
            pieDataSet.setSliceSpace(2f);
            //选中时的突出距离
            pieDataSet.setSelectionShift(3f);
            //设置文本连接线颜色
            pieDataSet.setValueLineColor(Color.parseColor("#FF686868"));
            //设置第一部分（第一根短线）
            pieDataSet.setValueLinePart1OffsetPercentage(100);
            pieDataSet.setValueLinePart1Length(0.4f);    //长度
            pieDataSet.setValueLinePart2Length(0.4f);
            //设置数据对应颜色
            pieDataSet.setColors(colors);
            //设置文字显示在外边或者内边
            pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            //设置数值文字颜色
            pieDataSet.setValueTextColor(Color.parseColor("#FF686868"));
            pieDataSet.setDrawValues(true);

            PieData pieData = new PieData(pieDataSet);
            pieData.setValueTextSize(10f);//设置标签文字大小
            pieData.setValueFormatter(new PercentFormatter());
            pieData.setValueTextColor(Color.parseColor("#FF686868"));
            addLegendItems(areaLegendItems, patientLegendsLayout);
            patientPieChart.setCenterTextColor(Color.parseColor("#FF686868"));
            patientPieChart.setCenterText(buildCenterText(String.valueOf(total), "总计"));
            patientPieChart.setData(pieData);
            patientPieChart.animateXY(800, 800);
            patientPieChart.invalidate();
        } else {
            areaLegendLayout.setVisibility(GONE);
        }
    }

    /**
     * 初始化界面布局
     */
    @Override
    protected void initViews() {
        // Charts and legend containers are bound here. setChartData, setStatistics and setAnimate all
        // rely on this having run first.
        View subView = LayoutInflater.from(context).inflate(R.layout.pie_chart_view, null);
        areaLegendLayout = subView.findViewById(R.id.pie_area_legend_rl);
        ageLegendLayout = subView.findViewById(R.id.age_pie_legend_rl);
        patientLegendsLayout = subView.findViewById(R.id.patient_pie_legends);
        ageLegendsLayout = subView.findViewById(R.id.age_pie_legends);
        areaTitleText = subView.findViewById(R.id.pie_chart_area_title_text);
        ageText = subView.findViewById(R.id.pie_chart_age_text);
        initPatientChart(subView);
        initAgeChart(subView);
        addView(subView);
    }

    /**
     * 设置饼图的标题
     *
     * @param areaTitle 地区饼图的标题
     * @param ageTitle  年龄饼图的标题
     */
    @Override
    public void setStatistics(String areaTitle, String ageTitle) {
        // A null or empty title leaves the current text, so one title can be changed without
        // touching the other.
        if (!TextUtils.isEmpty(areaTitle)) {
            areaTitleText.setText(areaTitle);
        }
        if (!TextUtils.isEmpty(ageTitle)) {
            ageText.setText(ageTitle);
        }
    }

    /**
     * 设置饼图数据
     *
     * @param area 地区数据
     * @param age  年龄数据
     */
    @Override
    public void setChartData(List<NameValue> area, List<NameValue> age) {
        // A null or empty list only hides that chart's legend section; the chart itself keeps
        // whatever data it last had.
        if (area != null && area.size() > 0) {
            setAreaData(area);
        } else {
            areaLegendLayout.setVisibility(GONE);
        }
        if (age != null && age.size() > 0) {
            setAgeData(age);
        } else {
            ageLegendLayout.setVisibility(GONE);
        }
    }

    @Override
    public void setAnimate(int milis) {
        // The same duration is used for both axes, and both charts replay even if one has no data.
        agePieChart.animateXY(milis, milis);
        patientPieChart.animateXY(milis, milis);
    }
}

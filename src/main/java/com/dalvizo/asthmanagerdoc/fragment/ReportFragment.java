/*
 * Builds a report screen with three two-page swipe carousels (thirty-day charts, pie charts and
 * weekly enrolment bar charts) and a horizontal bar chart of medication attainment. onCreateView
 * runs initData, then initViews (which ends with setupBarChart), then loadReportData once. The
 * server result fills the prebuilt page views, the titles, the counts and the bar chart. The page
 * views live in fragment lists shared with three adapters, which add and remove those same
 * instances rather than creating new ones. The view tree is kept in rootView, so later
 * onCreateView calls only replay animations on the pages recorded by the page listeners.
 */
package com.dalvizo.asthmanagerdoc.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.api.ApiClient;
import com.dalvizo.asthmanagerdoc.data.ChartLegend;
import com.dalvizo.asthmanagerdoc.data.DocReportData;
import com.dalvizo.asthmanagerdoc.otto.PostEvent;
import com.dalvizo.asthmanagerdoc.ui.OtherWebContentActivity;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.MathUtils;
import com.dalvizo.asthmanagerdoc.view.BarChartView;
import com.dalvizo.asthmanagerdoc.view.GenderControlView;
import com.dalvizo.asthmanagerdoc.view.ImageIndicator;
import com.dalvizo.asthmanagerdoc.view.PieBaseView;
import com.dalvizo.asthmanagerdoc.view.PieChartView;
import com.dalvizo.asthmanagerdoc.view.ThirtyDataView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 报告界面
 */

public class ReportFragment extends BaseFragment {
    /**
     * Inflated once and kept, so every later onCreateView returns the same view tree and the same
     * chart views.
     */
    private View rootView;
    private ViewPager thirtyPager, piePager, joinPager;
    private RelativeLayout noDataLayout;
    private TextView thirtyDaysTitle, joinTitle, drugPeopleTitle, joinUserCountText;
    private ImageView joinTipsView;
    private LinearLayout thirtySelectPoints, pieSelectPoints;

    private LinearLayout joinSelectPoints;
    /**
     * Dot indicators for the three pagers, each built for two dots and moved by its pager's page
     * listener.
     */
    private ImageIndicator thirtyIndicator, pieIndicator, joinIndicator;
    private HorizontalBarChart drugPeopleBarChart;
    /**
     * Right axis of drugPeopleBarChart, assigned in setupBarChart; setBarChartData uses it to set
     * the axis maximum, so it must not run before setupBarChart.
     */
    private YAxis rightAxis;
    /**
     * Resource arrays loaded in initData; dayLabels supplies the X-axis labels of
     * drugPeopleBarChart.
     */
    private String[] legendNames1, legendNames2, legendColors, dayLabels;
    /**
     * Counts and titles for the two weekly enrolment pages, read by the joinPager listener: page 0
     * uses the sld values, page 1 the yjy values.
     */
    private int sldCount = 0;
    private int yjyCount = 0;
    /**
     * Link opened by joinTipsView; stays empty until the report supplies a non-empty value.
     */
    private String yjyDetailUrl = "";
    private String sldAddPatientText = "";
    private String yjyAddPatientText = "";

    private PostEvent bus;
    /**
     * Last selected page of each pager, so a later onCreateView replays the animation on the page
     * that is on screen.
     */
    private int thirtyPage = 0;
    private int joinPage = 0;
    private int piePage = 0;
    /**
     * Duration handed to every page and chart animation call.
     */
    private int animDuration = 800;
    /**
     * Page views shared by reference with the pager adapters; their indexes are the pager
     * positions and the data slots filled in loadReportData.
     */
    private List<ThirtyDataView> thirtyDataViews = new ArrayList<>();
    private List<PieBaseView> pieViews = new ArrayList<>();
    private List<BarChartView> barChartViews = new ArrayList<>();
    /**
     * Legend sets for the two thirty-day pages, built in step by initData.
     */
    private List<ChartLegend> legendList1 = new ArrayList<>();
    private List<ChartLegend> legendList2 = new ArrayList<>();

    /**
     * 初始化数据
     */
    private void initData() {
        // Builds both legend lists in one loop: entry i takes name i from its own names array and
        // colour i from legendColors. legendNames2 and legendColors must be at least as long as
        // legendNames1, or the loop reads past their end. For example, names {A, B} with colours
        // {c1, c2} give legendList1 = [A/c1, B/c2].
        dayLabels = getResources().getStringArray(R.array.total_people_days);
        legendNames1 = getResources().getStringArray(R.array.lineChartLegend1);
        legendNames2 = getResources().getStringArray(R.array.lineChartLegend2);
        legendColors = getResources().getStringArray(R.array.lineChartLegendColor);
        for (int i = 0; i < legendNames1.length; i++) {
            ChartLegend chartLegend1 = new ChartLegend();
            chartLegend1.setLegend(legendNames1[i]);
            chartLegend1.setColor(legendColors[i]);
            legendList1.add(chartLegend1);

            ChartLegend chartLegend2 = new ChartLegend();
            chartLegend2.setLegend(legendNames2[i]);
            chartLegend2.setColor(legendColors[i]);
            legendList2.add(chartLegend2);
        }

        // Two weekly enrolment pages: position 0 for the sld group, position 1 for the yjy group,
        // as the joinPager listener expects.
        barChartViews.add(new BarChartView(context));
        barChartViews.add(new BarChartView(context));
    }

    /**
     * 设置总人数文本
     */
    private void setPeopleCount(TextView textView, int size) {
        // Does nothing for a null view; for example, size 12 shows 共（12）人.
        if (textView != null) {
            textView.setText("共（" + size + "）人");
        }
    }

    /**
     * 设置 药物达标情况
     * Y轴
     */
    private void setBarChartData(String yValue1, String yValue2, String yValue3, String yValue4) {
        // Builds four bars in reverse argument order: yValue4 goes to x = 1 and yValue1 to x = 4,
        // so the X-axis formatter labels yValue4 with dayLabels[0]. An empty or null string
        // becomes 0. Any other string must parse as a float, or Float.parseFloat throws
        // NumberFormatException.
        List<BarEntry> yVals = new ArrayList<>();
        if (!TextUtils.isEmpty(yValue4)) {
            yVals.add(new BarEntry(1f, Float.parseFloat(yValue4)));
        } else {
            yVals.add(new BarEntry(1f, 0));
        }

        if (!TextUtils.isEmpty(yValue3)) {
            yVals.add(new BarEntry(2f, Float.parseFloat(yValue3)));
        } else {
            yVals.add(new BarEntry(2f, 0));
        }

        if (!TextUtils.isEmpty(yValue2)) {
            yVals.add(new BarEntry(3f, Float.parseFloat(yValue2)));
        } else {
            yVals.add(new BarEntry(3f, 0));
        }

        if (!TextUtils.isEmpty(yValue1)) {
            yVals.add(new BarEntry(4f, Float.parseFloat(yValue1)));
        } else {
            yVals.add(new BarEntry(4f, 0));
        }

        BarDataSet set1;
        set1 = new BarDataSet(yVals, "");
        set1.setColors(new int[]{ContextCompat.getColor(context, R.color.hor_chart_bar_color)});
        // Binds the bars to the right axis, whose range is set below; setupBarChart disables the
        // left axis.
        set1.setAxisDependency(YAxis.AxisDependency.RIGHT);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        BarData data = new BarData(dataSets);
        data.setValueTextSize(8f);
        // Bars are 0.3 X units wide against a step of 1 between entries, which leaves gaps between
        // them.
        data.setBarWidth(0.3f);
        data.setValueTextColor(ContextCompat.getColor(context, R.color.hor_chart_value_color));
        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Value labels drop the fraction through an int cast; for example, 12.7 is shown
                // as 12.
                return String.valueOf((int)value);
            }
        });

        // Only yValue1 sets the axis maximum, through MathUtils.roundUp with 6; with the
        // placeholder values 30, 20, 10, 5 it is the largest. The seven forced labels from
        // setupBarChart split the range from 0 into six intervals.
        int maxValue = AppUtils.parseInt(yValue1);
        float axisValue = MathUtils.roundUp(maxValue, 6);
        rightAxis.setAxisMaximum(axisValue);
        // Adds 30 of extra padding on the right, then invalidate redraws the chart with the new
        // data.
        drugPeopleBarChart.setData(data);
        drugPeopleBarChart.setExtraRightOffset(30f);
        drugPeopleBarChart.invalidate();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Builds the remaining pager pages, binds the title and count views, wires the three
        // pagers to their adapters and listeners, and ends with setupBarChart. Must run after
        // initData, because the join adapter receives the barChartViews filled there.
        thirtyDataViews.add(new ThirtyDataView(context));
        thirtyDataViews.add(new ThirtyDataView(context));

        pieViews.add(new GenderControlView(context));
        pieViews.add(new PieChartView(context));
        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.total_no_data_rl);
        joinTitle = (TextView) rootView.findViewById(R.id.join_title_text);
        // Starting title, which loadReportData replaces only with a non-empty
        // everyWeekSldAddPatient.
        joinTitle.setText("分周入组患者数（舒保）");
        thirtyDaysTitle = (TextView) rootView.findViewById(R.id.thirty_days_title);
        drugPeopleTitle = (TextView) rootView.findViewById(R.id.total_drug_people_title);
        joinUserCountText = (TextView) rootView.findViewById(R.id.join_user_count_text);

        setPeopleCount(joinUserCountText, 0);

        joinTipsView = (ImageView) rootView.findViewById(R.id.join_tips_view);
        joinTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads yjyDetailUrl at click time, so it opens the value loaded later by
                // loadReportData.
                OtherWebContentActivity.start(context, yjyDetailUrl);
            }
        });

        thirtyPager = (ViewPager) rootView.findViewById(R.id.thirty_day_viewpager);
        piePager = (ViewPager) rootView.findViewById(R.id.pie_chart_viewPager);
        joinPager = (ViewPager) rootView.findViewById(R.id.join_pager);
        thirtyPager.setAdapter(new ThirtyDayPagerAdapter(context, thirtyDataViews));
        piePager.setAdapter(new PieChartPagerAdapter(context, pieViews));
        joinPager.setAdapter(new BarChartPagerAdapter(context, barChartViews));

        thirtySelectPoints = (LinearLayout) rootView.findViewById(R.id.thirty_select_point_li);
        pieSelectPoints = (LinearLayout) rootView.findViewById(R.id.pie_select_point_li);
        joinSelectPoints = (LinearLayout) rootView.findViewById(R.id.join_select_point_li);

        // Each indicator is set up for two dots, matching the two pages each pager holds.
        thirtyIndicator = new ImageIndicator(context, 2, thirtySelectPoints, R.mipmap.report_point_indicator_focused, R.mipmap.report_point_indicator);
        pieIndicator = new ImageIndicator(context, 2, pieSelectPoints, R.mipmap.report_point_indicator_focused, R.mipmap.report_point_indicator);
        joinIndicator = new ImageIndicator(context, 2, joinSelectPoints, R.mipmap.report_point_indicator_focused, R.mipmap.report_point_indicator);

        thirtyIndicator.setCurrentIndex(0);
        pieIndicator.setCurrentIndex(0);
        joinIndicator.setCurrentIndex(0);

        thirtyPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the dot, animates the page now shown and records it for the replay in
                // onCreateView.
                thirtyIndicator.setCurrentIndex(position);
                thirtyDataViews.get(position).setAnimAte(animDuration);
                thirtyPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        piePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pieIndicator.setCurrentIndex(position);
                pieViews.get(position).setAnimate(animDuration);
                piePage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        joinPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 shows the sld title and count and hides the tips icon; page 1 shows the
                // yjy title and count and reveals the icon that opens yjyDetailUrl. A count of
                // zero or below shows 0; for example, yjyCount -1 shows 共（0）人. Until the report
                // loads, both title texts are empty strings.
                if (position == 0) {
                    joinTitle.setText(sldAddPatientText);
                    joinTipsView.setVisibility(View.INVISIBLE);
                    if (sldCount > 0) {
                        setPeopleCount(joinUserCountText, sldCount);
                    } else {
                        setPeopleCount(joinUserCountText, 0);
                    }
                } else {
                    joinTitle.setText(yjyAddPatientText);
                    joinTipsView.setVisibility(View.VISIBLE);
                    if (yjyCount > 0) {
                        setPeopleCount(joinUserCountText, yjyCount);
                    } else {
                        setPeopleCount(joinUserCountText, 0);
                    }
                }
                joinIndicator.setCurrentIndex(position);
                barChartViews.get(position).setAnimateX(animDuration);
                joinPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Looked up before setupBarChart, which configures the chart and assigns rightAxis.
        drugPeopleBarChart = (HorizontalBarChart) rootView.findViewById(R.id.total_drug_people_barChart);
        setupBarChart();
    }

    /**
     * 界面初始化
     */
    private void setupBarChart() {
        // Fixed look of the medication chart: zoom, touch, description and legend are all turned
        // off, so the chart only displays data.
        drugPeopleBarChart.setScaleEnabled(false);
        drugPeopleBarChart.getDescription().setEnabled(false);
        drugPeopleBarChart.setTouchEnabled(false);

        XAxis xAxis = drugPeopleBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setGranularity(1f);
        xAxis.setTextColor(ContextCompat.getColor(context, R.color.hor_chart_x_color));
        xAxis.setTextSize(9f);
        xAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.chart_line_color));
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Maps bar positions 1–4 to dayLabels[0–3]; for example, value 3 gives
                // dayLabels[2]. Values below 1 clamp to index 0.
                int index = ((int) value) - 1;
                if(index < 0 ) index = 0;
                return dayLabels[index];
            }
        });

        rightAxis = drugPeopleBarChart.getAxisRight();
        rightAxis.setDrawAxisLine(true);
        rightAxis.setDrawGridLines(false);
        // Forces exactly seven evenly spaced labels between the minimum of 0 and the maximum set
        // in setBarChartData.
        rightAxis.setLabelCount(7, true);
        rightAxis.setAxisMinimum(0);
        rightAxis.setTextColor(ContextCompat.getColor(context, R.color.chart_x_text_color));
        rightAxis.setTextSize(9f);
        // Granularity 1 keeps the axis labels at whole-number steps.
        rightAxis.setGranularity(1f);
        rightAxis.setGranularityEnabled(true);
        rightAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.chart_line_color));

        YAxis leftAxis = drugPeopleBarChart.getAxisLeft();
        // The left axis is hidden because the data set is bound to the right axis.
        leftAxis.setEnabled(false);

        Legend l = drugPeopleBarChart.getLegend();
        l.setEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call initialises in the required order: initData fills the arrays and the bar
        // pages, initViews uses them and assigns rightAxis, and only then may loadReportData reach
        // setBarChartData. Later calls reuse rootView and only replay the animations of the last
        // selected pages and the medication chart, without reloading.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.report_fragment, null);
            initData();
            initViews();
            // The dialog is closed by loadReportData's callback, on success and on failure alike.
            showLoadingDialog();
            loadReportData();
        } else {
            thirtyDataViews.get(thirtyPage).setAnimAte(animDuration);
            barChartViews.get(joinPage).setAnimateX(animDuration);
            pieViews.get(piePage).setAnimate(animDuration);
            drugPeopleBarChart.animateY(animDuration);
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bus = new PostEvent();
        bus.busRegister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Pager adapter over a prebuilt list: instantiateItem adds the stored view itself and returns
     * it as the key, isViewFromObject compares by identity, and destroyItem removes it, so a page
     * keeps its data when it leaves the screen and comes back.
     */
    public class ThirtyDayPagerAdapter extends PagerAdapter {
        private Context context;
        private List<ThirtyDataView> thirtyDataViews;

        public ThirtyDayPagerAdapter(Context context, List<ThirtyDataView> thirtyDataViews) {
            this.context = context;
            this.thirtyDataViews = thirtyDataViews;
        }

        @Override
        public int getCount() {
            // The page count follows the shared list, which holds two views after initViews.
            return thirtyDataViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(thirtyDataViews.get(position));
            return thirtyDataViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * Same pattern as ThirtyDayPagerAdapter, over the two pie pages.
     */
    public class PieChartPagerAdapter extends PagerAdapter {
        private Context context;
        private List<PieBaseView> pieViews;

        public PieChartPagerAdapter(Context context, List<PieBaseView> pieViews) {
            this.context = context;
            this.pieViews = pieViews;
        }

        @Override
        public int getCount() {
            return pieViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(pieViews.get(position));
            return pieViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * Same pattern as ThirtyDayPagerAdapter, over the two weekly enrolment pages.
     */
    public class BarChartPagerAdapter extends PagerAdapter {
        private Context context;
        private List<BarChartView> barChartViews;

        public BarChartPagerAdapter(Context context, List<BarChartView> barChartViews) {
            this.context = context;
            this.barChartViews = barChartViews;
        }

        @Override
        public int getCount() {
            return barChartViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(barChartViews.get(position));
            return barChartViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * 加载报告页信息
     */
    private void loadReportData() {
        // Fetches the report asynchronously and, on success, fills every page view, title and the
        // medication chart. Every response closes the loading dialog. An unsuccessful HTTP status
        // or a non-zero errorCode leaves the screen unchanged.
        ApiClient.getInstance(context).requestDocReport(new Callback<DocReportData>() {
            @Override
            public void onResponse(Call<DocReportData> call, Response<DocReportData> response) {
                hideLoadingDialog();
                if (response.isSuccessful()) {
                    DocReportData reportData = response.body();
                    if (AppUtils.parseInt(reportData.errorCode) == 0) {
                        // Text fields replace what the views show only when they are non-empty.
                        if (!TextUtils.isEmpty(reportData.yjyDetailUrl)) {
                            yjyDetailUrl = reportData.yjyDetailUrl;
                        }
                        if (!TextUtils.isEmpty(reportData.thirtyDayCollect)) {
                            thirtyDaysTitle.setText(reportData.thirtyDayCollect);
                        }

                        // Stored even when empty, for the joinPager listener; only the visible
                        // title is guarded.
                        sldAddPatientText = reportData.everyWeekSldAddPatient;
                        yjyAddPatientText = reportData.everyWeekYJYAddPatient;

                        if (!TextUtils.isEmpty(sldAddPatientText)) {
                            joinTitle.setText(sldAddPatientText);
                        }

                        if (!TextUtils.isEmpty(reportData.userAchieveDay)) {
                            drugPeopleTitle.setText(reportData.userAchieveDay);
                        }

                        // Both counts are kept for page switches; the count shown here is the sld
                        // one, the page 0 value.
                        sldCount = AppUtils.parseInt(reportData.sldUserCount);
                        yjyCount = AppUtils.parseInt(reportData.yjyUserCount);
                        if (sldCount > 0) {
                            setPeopleCount(joinUserCountText, sldCount);
                        } else {
                            setPeopleCount(joinUserCountText, 0);
                        }

                        // Each data slot must match its page: thirty-day page 0 takes legendList1
                        // with the medicine, recordPef and symptom lists, and page 1 takes
                        // legendList2 with the management, communication and study lists.
                        thirtyDataViews.get(0).setChartData(legendList1, reportData.useMedicineList, reportData.recordPefList, reportData.symptomList);
                        thirtyDataViews.get(1).setChartData(legendList2, reportData.managementList, reportData.communicationList, reportData.studyList);

                        // The second argument is the page index: 0 for sld, 1 for yjy.
                        barChartViews.get(0).setChartData(reportData.bindSldEveryWeekList, 0);
                        barChartViews.get(1).setChartData(reportData.bindYjyEveryWeekList, 1);

                        // Pie page 0 (the GenderControlView) takes the act and sex data and page 1
                        // (the PieChartView) the area and age data; the statistics below follow
                        // the same split.
                        pieViews.get(0).setChartData(reportData.lastActList, reportData.userSexList);
                        pieViews.get(1).setChartData(reportData.userAreaList, reportData.userAgeList);

                        pieViews.get(0).setStatistics(reportData.actStatistics, reportData.sexStatistics);
                        pieViews.get(1).setStatistics(reportData.areaStatistics, reportData.ageStatistics);

                        //判断药品达标情况是否全为0，全为0 则显示没有达标的柱状图
                        if (AppUtils.parseInt(reportData.dayFourteen) <= 0 && AppUtils.parseInt(reportData.dayThirty) <= 0 && AppUtils.parseInt(reportData.daySixty) <= 0 && AppUtils.parseInt(reportData.dayNinety) <= 0) {
                            // The no-data overlay is shown above a placeholder chart of 30, 20,
                            // 10, 5. Because setBarChartData reverses the order, 5 lands at x = 1,
                            // 30 at x = 4, and 30 sets the axis top.
                            noDataLayout.setVisibility(View.VISIBLE);
                            setBarChartData("30", "20", "10", "5");
                        } else {
                            if(noDataLayout.getVisibility() == View.VISIBLE) {
                                noDataLayout.setVisibility(View.GONE);
                            }
                            // The arguments arrive as yValue1..4, so dayNinety lands at x = 1 and
                            // dayFourteen at x = 4, and dayFourteen alone sets the axis maximum.
                            setBarChartData(reportData.dayFourteen, reportData.dayThirty, reportData.daySixty, reportData.dayNinety);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DocReportData> call, Throwable t) {
                // A network failure only closes the dialog; the screen keeps its starting values.
                hideLoadingDialog();
            }
        });
    }
}

/*
 * Draws two charts from name/value lists: a donut pie of control categories with its own legend
 * row and a total in the center, and a pair of gender bars with percentage texts. initViews
 * inflates the layout, looks up the child views and configures the pie; setChartData then passes
 * the first list to setControlData and the second to setGenderData. Both methods turn their items
 * into ChartLegend lists, which addLegendItems inflates into legend rows. setStatistics changes
 * the titles only for non-empty text, and setAnimate replays the pie animation.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GenderControlView extends PieBaseView {
  private PieChart pieChart;
  private LinearLayout genderLegendsContainer;
  private LinearLayout pieLegendsContainer;

  private TextView pieTitleView, pieSubtitleView;
  private GenderChart maleChart, femaleChart;
  private TextView maleValueView, femaleValueView;
  private RelativeLayout pieLegendLayout;

  /**
   * Reused across calls; setControlData clears this list and its container before refilling them.
   */
  private List<ChartLegend> controlLegends = new ArrayList<>();
  private List<ChartLegend> genderLegends = new ArrayList<>();

  /**
   * Assigned before initViews in each constructor, because initViews and addLegendItems inflate
   * layouts with it.
   */
  private Context context;

  public GenderControlView(Context context) {
    super(context);
    this.context = context;
    initViews();
  }

  public GenderControlView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initViews();
  }

  private void initPieChart(View rootView) {
    pieChart = rootView.findViewById(R.id.control_pie_chart);
    // Shown by the chart until setData is called in setControlData.
    pieChart.setNoDataText("暂无数据");
    pieChart.getDescription().setEnabled(false);
    // Slices are drawn as percentages of the sum of entries; the PercentFormatter set in
    // setControlData adds the percent sign.
    pieChart.setUsePercentValues(true);
    pieChart.setRotation(0);
    // The hole takes 60 percent of the radius, which leaves room for the two-line center text.
    pieChart.setHoleRadius(60);
    pieChart.setRotationEnabled(false);
    pieChart.setTransparentCircleRadius(0);
    pieChart.setDrawEntryLabels(false);
    pieChart.setExtraOffsets(1, 10, 5, 10);
    pieChart.setCenterTextSize(8);
    pieChart.setCenterTextColor(Color.parseColor("#FF686868"));
    // Replaced with the real total once setControlData has at least one positive slice.
    pieChart.setCenterText(buildCenterText("10000", "总计"));

    // the chart's own legend is disabled; legend items are added to the layout instead
    Legend legend = pieChart.getLegend();
    legend.setEnabled(false);
    legend.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
    legend.setHorizontalAlignment(
        Legend.LegendHorizontalAlignment.RIGHT);
    legend.setOrientation(Legend.LegendOrientation.VERTICAL);
    legend.setDrawInside(
        false); // When this value is set to true, the legends would show all over the PieChart, set
    // false shows out the PieChart
  }

  /**
   * Adds one legend item view per entry of the list to the container.
   */
  private void addLegendItems(List<ChartLegend> legendList, ViewGroup container) {
    // A null list adds nothing, and rows are only appended, so setControlData empties
    // pieLegendsContainer before calling this.
    if (legendList != null) {
      for (int i = 0; i < legendList.size(); i++) {
        // With a null parent the root's layout params are not applied, so the container's default
        // params are used.
        View legendItem = LayoutInflater.from(context).inflate(R.layout.pie_legend_item, null);
        ImageView legendColorImage = legendItem.findViewById(R.id.pie_legend_color);
        TextView legendTx = legendItem.findViewById(R.id.pie_legend_text);
        legendColorImage.setBackgroundColor(Color.parseColor(legendList.get(i).getColor()));
        legendTx.setText(legendList.get(i).getLegend());
        container.addView(legendItem);
      }
    }
  }

  /**
   * Puts t on the first line enlarged 1.5 times and v on the second line at normal size; for
   * ("250", v) the span covers characters 0 to 3.
   */
  private SpannableString buildCenterText(String t, String v) {
    SpannableString s = new SpannableString(t + "\n" + v);
    s.setSpan(new RelativeSizeSpan(1.5f), 0, t.length(), 0);
    return s;
  }

  /**
   * Builds slices, colors and legends in one pass, then shows the chart only if some slice is
   * positive.
   */
  private void setControlData(List<NameValue> list) {
    controlLegends.clear();
    pieLegendsContainer.removeAllViews();
    List<PieEntry> entries = new ArrayList<>();
    List<Integer> colors = new ArrayList<>();
    // Summed from every accepted item, including zero values that get no slice.
    int totalNumber = 0;
    for (int i = 0; i < list.size(); i++) {
      String name = list.get(i).name;
      String value = list.get(i).value;
      String color = list.get(i).color;
      // An item missing any of name, value or color gets neither a slice nor a legend.
      if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(color)) {
        try {
          // The value must parse as an int; "12.5" throws NumberFormatException, which is caught
          // below, and the item is dropped, legend included.
          int totalValue = Integer.parseInt(value);
          totalNumber += totalValue;

          float floatValue = Float.parseFloat(value);
          // Zero or negative values still get a legend but no slice, and entries and colors grow
          // together so slice i keeps color i; for [A=5, B=0] there is one slice, two legend rows
          // and a center total of 5.
          if (floatValue > 0) {
            entries.add(new PieEntry(floatValue, name));
            colors.add(Color.parseColor(color));
          }
          ChartLegend legend = new ChartLegend();
          legend.setColor(color);
          legend.setLegend(name);
          controlLegends.add(legend);
        } catch (NullPointerException | ClassCastException | NumberFormatException ignored) {

        }
      }
    }
    // With no positive slice the legend layout is hidden and the chart keeps whatever it showed
    // before.
    if (entries.size() > 0 && colors.size() > 0) {
      PieDataSet dataSet = new PieDataSet(entries, "");
      dataSet.setSliceSpace(2);
      dataSet.setSelectionShift(3);
      dataSet.setValueLineColor(Color.parseColor("#FF686868"));
      dataSet.setValueLinePart1OffsetPercentage(100);
      dataSet.setValueLinePart1Length(0.4f);
      dataSet.setValueLinePart2Length(0.4f);
      dataSet.setColors(colors);
      // Entry labels are turned off, so values are drawn outside the slices on these value lines.
      dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
      dataSet.setValueTextColor(Color.parseColor("#FF686868"));
      dataSet.setDrawValues(true);

      PieData data = new PieData(dataSet);
      data.setValueTextSize(10);
      // With percent values on, slices of 30 and 10 read 75% and 25%.
      data.setValueFormatter(new PercentFormatter());
      data.setValueTextColor(Color.parseColor("#FF686868"));
      addLegendItems(controlLegends, pieLegendsContainer);
      pieChart.setCenterTextColor(Color.parseColor("#FF686868"));
      pieChart.setCenterText(buildCenterText(String.valueOf(totalNumber), "总计"));
      pieChart.setData(data);
      // Starts the animation right after the new data is set.
      setAnimate(800);
      pieChart.invalidate(); // refresh
    }else{
      pieLegendLayout.setVisibility(GONE);
    }
  }

  /**
   * Only names equal to "女" or "男" supply a value, and a later duplicate overwrites an earlier
   * one; every item, matched or not, still adds a legend.
   */
  private void setGenderData(List<NameValue> list) {
    if (list != null && list.size() > 0) {
      float maleV = 0, femaleV = 0;
      for (int i = 0; i < list.size(); i++) {
        String name = list.get(i).name;
        String color = list.get(i).color;
        ChartLegend legend = new ChartLegend();
        legend.setLegend(name);
        legend.setColor(color);
        genderLegends.add(legend);

        if (name.equals("女")) {
          femaleV = Float.parseFloat(list.get(i).value);
        } else if (name.equals("男")) {
          maleV = Float.parseFloat(list.get(i).value);
        }
      }

      float totalV = maleV + femaleV;
      // When both values are zero, the bars and the "0%" texts set in initViews stay as they were.
      if (totalV > 0) {
        DecimalFormat df = new DecimalFormat("###,###,##0.0");
        // For male 1 and female 2 the total is 3, giving 33.33 and 66.67; the int casts give
        // volumes 33 and 66, and the formatter gives "33.3%" and "66.7%".
        maleV = maleV / totalV * 100;
        femaleV = femaleV / totalV * 100;
        maleChart.setVolume((int) maleV);
        femaleChart.setVolume((int) femaleV);
        maleValueView.setText(df.format(maleV) + "%");
        femaleValueView.setText(df.format(femaleV) + "%");
      }
      addLegendItems(genderLegends, genderLegendsContainer);
    }
  }

  @Override
  protected void initViews() {
    // Inflated without a parent and attached as this view's child by addView at the end.
    View rootView = LayoutInflater.from(context).inflate(R.layout.gender_control_view, null);
    pieLegendLayout = rootView.findViewById(R.id.control_pie_legend_rl);
    pieLegendsContainer = rootView.findViewById(R.id.control_pie_legends);

    genderLegendsContainer = rootView.findViewById(R.id.gender_chart_legends);
    maleChart = rootView.findViewById(R.id.gender_chart_male);
    femaleChart = rootView.findViewById(R.id.gender_chart_female);
    maleValueView = rootView.findViewById(R.id.gender_value_male);
    femaleValueView = rootView.findViewById(R.id.gender_value_female);
    pieTitleView = rootView.findViewById(R.id.pie_chart_control_title);
    pieSubtitleView = rootView.findViewById(R.id.gender_chart_text);
    maleValueView.setText("0%");
    femaleValueView.setText("0%");

    initPieChart(rootView);

    addView(rootView);
  }

  @Override
  public void setStatistics(String pieTitle, String maleTitle) {
    // Null or empty titles leave the text from the layout.
    if (!TextUtils.isEmpty(pieTitle)) {
      pieTitleView.setText(pieTitle);
    }
    if (!TextUtils.isEmpty(maleTitle)) {
      pieSubtitleView.setText(maleTitle);
    }
  }

  @Override
  public void setChartData(List<NameValue> legendList1, List<NameValue> legendList2) {
    // An empty or null first list hides the pie legend area; an empty or null second list leaves
    // the gender area untouched.
    if (legendList1 != null && legendList1.size() > 0) {
      setControlData(legendList1);
    } else {
      pieLegendLayout.setVisibility(GONE);
    }
    if (legendList2 != null && legendList2.size() > 0) {
      setGenderData(legendList2);
    }
  }

  @Override
  public void setAnimate(int ms) {
    // Uses the same duration for both axes.
    pieChart.animateXY(ms, ms);
  }

}

/*
 * Shows one day's PEF and FEV1 record in landscape: the date, morning and evening values with
 * their sources, and a variation rate colored by band, or a no-data message in their place.
 * initView inflates the layout, looks up its views and wires the click handlers. bindData fills
 * the texts. onClick forwards taps on the tips text, the more area and the switch button to the
 * PefClickListener. getPefColumnView hands the Fev1ColumnView to the caller to fill.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.data.LandPefDataList;
import com.dalvizo.asthmanagerdoc.util.AppUtils;
import com.dalvizo.asthmanagerdoc.util.DateUtils;

public class LandFevView extends BaseLPefView implements View.OnClickListener {
  private TextView tipsView, defValueView, dateView, amValueView, pmValueView, fev1ValueView,
      amFromView, pmFromView, changeValueView, noDataView, switchButton, pmFev1ValueView;
  private RelativeLayout detailLayout, moreLayout;
  private Fev1ColumnView fev1ColumnView;
  /**
   * Stays null until setPefClickListener is called; taps are ignored until then.
   */
  private PefClickListener clickListener;

  public LandFevView(Context context) {
    super(context);
  }

  public LandFevView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Uses views assigned in initView, so initView must have run first.
   */
  public void showNoData() {
    detailLayout.setVisibility(GONE);
    noDataView.setVisibility(VISIBLE);
  }

  @Override
  protected void initView(Context context) {
    this.context = context;
    // Inflated without a parent and attached by addView at the end of this method.
    contentView = LayoutInflater.from(context).inflate(R.layout.land_fev1_view, null);

    tipsView = findView(R.id.land_fev1_tips_view);
    tipsView.setOnClickListener(this);

    noDataView = findView(R.id.land_fev1_no_date);

    defValueView = findView(R.id.land_def_value_text);
    dateView = findView(R.id.land_pef_date);
    amValueView = findView(R.id.land_pef_am_value);
    pmValueView = findView(R.id.land_pef_pm_value);
    fev1ValueView = findView(R.id.land_pef_value);
    pmFev1ValueView = findView(R.id.land_pef_pm_fev1_value);
    amFromView = findView(R.id.land_pef_from);
    pmFromView = findView(R.id.land_pm_pef_from);
    changeValueView = findView(R.id.land_pef_change_value);
    switchButton = findView(R.id.land_fev1_switch_btn);
    switchButton.setOnClickListener(this);

    detailLayout = findView(R.id.land_pef_detail_rl);
    moreLayout = findView(R.id.land_pef_more);
    moreLayout.setOnClickListener(this);
    fev1ColumnView = findView(R.id.land_fev1_view);

    addView(contentView);
  }

  public void bindData(LandPefDataList data) {
    // Null data shows the no-data view instead of the details.
    if (data != null) {
      detailLayout.setVisibility(VISIBLE);
      noDataView.setVisibility(GONE);
      moreLayout.setVisibility(VISIBLE);

      String date;
      // A missing date shows "_ _". Otherwise it goes through DateUtils.reformatDate with the
      // patterns "MM-dd" and "MM月dd日".
      if (TextUtils.isEmpty(data.recordDate)) {
        date = "_ _";
      } else {
        date = DateUtils.reformatDate("MM-dd", "MM月dd日", data.recordDate);
      }
      // A value shows only when its AppUtils parse is positive; the original string is shown, not
      // the parsed number, and anything else becomes "_ _".
      String amValue = AppUtils.parseInt(data.dayPef) > 0 ? data.dayPef : "_ _";
      String fev1Value = AppUtils.parseFloat(data.dayFev1) > 0 ? data.dayFev1 : "_ _";
      String amPlace = !TextUtils.isEmpty(data.daySource) ? data.daySource : "_ _";

      String pmValue = AppUtils.parseInt(data.nightPef) > 0 ? data.nightPef : "_ _";
      String pmFev1Value = AppUtils.parseFloat(data.nightFev1) > 0 ? data.nightFev1 : "_ _";
      String pmPlace = TextUtils.isEmpty(data.nightSource) ? "_ _" : data.nightSource;

      dateView.setText(date);
      amValueView.setText(amValue);
      fev1ValueView.setText(fev1Value);
      amFromView.setText(amPlace);
      pmValueView.setText(pmValue);
      pmFev1ValueView.setText(pmFev1Value);
      pmFromView.setText(pmPlace);

      // 计算和显示变化率
      if (TextUtils.isEmpty(data.variation)) {
        changeValueView.setText("_ _");
        changeValueView.setTextColor(ContextCompat.getColor(context, R.color.text_color));
      } else {
        // The fraction is scaled to percent and truncated: "0.25" gives 25, the middle band;
        // "0.199" gives 19, the lowest band; "-0.005" gives 0 and shows "0%".
        float f = Float.parseFloat(data.variation);
        int variation = (int) (f * 100);
        // 0 <= rate < 20
        if (variation < 20 && variation >= 0) {
          changeValueView.setText(variation + "%");
          changeValueView.setTextColor(ContextCompat.getColor(context, R.color.pef_point_def_color));
          // 20 <= rate <= 30
        } else if (variation >= 20 && variation <= 30) {
          changeValueView.setText(variation + "%");
          changeValueView.setTextColor(ContextCompat.getColor(context, R.color.pef_point_80_color));
          // rate > 30
        } else if (variation > 30) {
          changeValueView.setText(variation + "%");
          changeValueView.setTextColor(ContextCompat.getColor(context, R.color.pef_point_60_color));
        } else {
          changeValueView.setText("_ _");
          changeValueView.setTextColor(ContextCompat.getColor(context, R.color.text_color));
        }
      }
    } else {
      detailLayout.setVisibility(GONE);
      noDataView.setVisibility(VISIBLE);
    }
  }

  public Fev1ColumnView getPefColumnView() {
    return fev1ColumnView;
  }

  @Override
  public void onClick(View view) {
    // Tips go to onFirstAction, more to onThirdAction and the switch to onFourthAction; no tap
    // here calls onSecondAction.
    switch (view.getId()) {
      case R.id.land_fev1_tips_view:
        if (clickListener != null) {
          clickListener.onFirstAction();
        }
        break;
      case R.id.land_pef_more:
        if (clickListener != null) {
          clickListener.onThirdAction();
        }
        break;
      case R.id.land_fev1_switch_btn:
        if (clickListener != null) {
          clickListener.onFourthAction();
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void setDefPefValue(String value) {
    // Sets the text of the view looked up by R.id.land_def_value_text.
    defValueView.setText(value);
  }

  @Override
  public void setPefClickListener(PefClickListener listener) {
    this.clickListener = listener;
  }

}

/*
 * Shows one day's PEF and FEV1 record in landscape: the date, morning and evening readings with
 * their sources, and a variation rate whose color depends on its band, or a no-data message.
 * initView inflates the layout, stores its views and registers this view as click handler for four
 * areas. bindData fills the texts from a LandPefDataList, and onClick maps each area to one
 * PefClickListener action. The PefColumnView is exposed through getPefColumnView, and the switch
 * button can be hidden with setSwitchVisible.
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

public class LandPefView extends BaseLPefView implements View.OnClickListener {

  private TextView tipsView, defValueView, dateView, amValueView, pmValueView, fev1ValueView,
      amFromView, pmFromView, changeValueView, noDataView, switchButton, pmFev1ValueView;
  private RelativeLayout detailLayout, moreLayout, defLayout;
  private PefColumnView pefColumnView;
  /**
   * Null until setPefClickListener; before that, every tap falls through without effect.
   */
  private PefClickListener clickListener;

  public LandPefView(Context context) {
    super(context);
  }

  public LandPefView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Depends on initView having assigned the views.
   */
  public void showNoData() {
    detailLayout.setVisibility(GONE);
    noDataView.setVisibility(VISIBLE);
  }

  @Override
  protected void initView(Context context) {
    this.context = context;
    // Inflated with no parent; addView attaches it once all views are found.
    contentView = LayoutInflater.from(context).inflate(R.layout.land_pef_view, null);

    tipsView = findView(R.id.land_pef_tips_view);
    tipsView.setOnClickListener(this);

    noDataView = findView(R.id.land_pef_no_date);

    defValueView = findView(R.id.land_def_value_text);
    dateView = findView(R.id.land_pef_date);
    amValueView = findView(R.id.land_pef_am_value);
    pmValueView = findView(R.id.land_pef_pm_value);
    fev1ValueView = findView(R.id.land_pef_pev1_value);
    pmFev1ValueView = findView(R.id.land_pef_pm_fev1_value);
    amFromView = findView(R.id.land_pef_from);
    pmFromView = findView(R.id.land_pm_pef_from);
    changeValueView = findView(R.id.land_pef_change_value);
    switchButton = findView(R.id.land_pef_switch_btn);
    switchButton.setOnClickListener(this);

    detailLayout = findView(R.id.land_pef_detail_rl);
    moreLayout = findView(R.id.land_pef_more);
    // The default-value area is clickable here and maps to onSecondAction.
    defLayout = findView(R.id.land_pef_def_rl);
    moreLayout.setOnClickListener(this);
    defLayout.setOnClickListener(this);
    pefColumnView = findView(R.id.land_pef_view);

    addView(contentView);
  }

  public void bindData(LandPefDataList data) {
    // With null data only the no-data message is shown.
    if (data != null) {
      detailLayout.setVisibility(VISIBLE);
      noDataView.setVisibility(GONE);
      moreLayout.setVisibility(VISIBLE);

      String date;
      // An empty date shows "_ _". Otherwise DateUtils.reformatDate gets "MM-dd" and "MM月dd日" as
      // its patterns.
      if (TextUtils.isEmpty(data.recordDate)) {
        date = "_ _";
      } else {
        date = DateUtils.reformatDate("MM-dd", "MM月dd日", data.recordDate);
      }
      // Each field keeps its raw string when the AppUtils parse is above zero and otherwise shows
      // "_ _"; sources only need to be non-empty.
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
        // Scaled by 100 and truncated toward zero: "0.3" gives 30 (middle band, upper edge
        // inclusive), "0.31" gives 31 (top band) and "0.05" gives 5 (lowest band).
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

  public void setSwitchVisible(boolean visible) {
    // GONE also removes the button's space from the layout.
    if (visible) {
      switchButton.setVisibility(VISIBLE);
    } else {
      switchButton.setVisibility(GONE);
    }
  }

  public PefColumnView getPefColumnView() {
    return pefColumnView;
  }

  @Override
  public void onClick(View view) {
    // Tips map to the first action, the default area to the second, more to the third and the
    // switch to the fourth.
    switch (view.getId()) {
      case R.id.land_pef_tips_view:
        if (clickListener != null) {
          clickListener.onFirstAction();
        }
        break;
      case R.id.land_pef_more:
        if (clickListener != null) {
          clickListener.onThirdAction();
        }
        break;
      case R.id.land_pef_def_rl:
        if (clickListener != null) {
          clickListener.onSecondAction();
        }
        break;
      case R.id.land_pef_switch_btn:
        if (clickListener != null) {
          clickListener.onFourthAction();
        }
        break;
      default:
        break;
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Measures exactly as the superclass does.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public void setDefPefValue(String value) {
    // Writes the text straight into the default-value view.
    defValueView.setText(value);
  }

  @Override
  public void setPefClickListener(PefClickListener listener) {
    this.clickListener = listener;
  }

}

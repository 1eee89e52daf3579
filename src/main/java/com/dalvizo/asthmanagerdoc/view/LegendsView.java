/*
 * A RelativeLayout that, when built from attributes, inflates one pie legend item into a field
 * without adding it to its own children.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalvizo.asthmanagerdoc.R;

public class LegendsView extends RelativeLayout {
  private Context context;

  private View legendItemView;


  public LegendsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Stored before initItemView, which inflates with it.
    this.context = context;
    initItemView();

  }

  private void initItemView() {
    legendItemView = LayoutInflater.from(context).inflate(R.layout.pie_legend_item, null);

  }

}

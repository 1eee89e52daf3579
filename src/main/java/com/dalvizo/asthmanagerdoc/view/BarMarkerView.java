/*
 * A chart marker that shows the highlighted entry's y value as a whole number, in a label whose
 * background resource and text color are set by the constructor.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.dalvizo.asthmanagerdoc.R;

public class BarMarkerView extends MarkerView {
    private TextView  label;
    public BarMarkerView(Context context,int res,int txTcolor) {
        super(context, R.layout.bar_marker_view);
        label = (TextView) findViewById(R.id.bar_marker_text);
        label.setBackgroundResource(res);
        label.setTextColor(txTcolor);

    }

    @Override
    public MPPointF getOffset() {
        // Minus half the width centres the marker on the point, and minus the height less 10 more
        // lifts it 10 pixels above. An 80x40 marker gets the offset (-40, -50).
        return new MPPointF(-(getWidth() / 2), -getHeight() - 10);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The int cast drops the fraction, so 7.9 shows "7". The text is set before
        // super.refreshContent, which in MPAndroidChart re-measures and lays out the marker, so
        // its size fits the new text.
        label.setText(""+(int)e.getY());
        super.refreshContent(e, highlight);
    }

}

package com.dalvizo.asthmanagerdoc.res;

import com.dalvizo.asthmanagerdoc.R;

/**
 * Attribute arrays of the views that read their TypedArray by index. Each points at the styleable in
 * res/values/attrs.xml whose attrs are in the order the view reads them.
 */
public final class StyleableAttrs {
    /** view.LineCharView: bgColor, interval, lineColor, xyLineColor, xyLineWidth, xyTextColor, xyTextSize. */
    public static final int[] LineChar = R.styleable.LineCharView;
    /** view.GenderChart: fillColor, genderImage. */
    public static final int[] GenderChart = R.styleable.GenderChart;
    /** view.Fev1ColumnView: fevCeiling, fevLeftLabel. */
    public static final int[] Fev1Column = R.styleable.Fev1ColumnView;

    private StyleableAttrs() {
    }
}

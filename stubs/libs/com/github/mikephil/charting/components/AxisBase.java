// Stand-in for MPAndroidChart 3.0.x's AxisBase (library not served here): an axis's range, label positions (from label count, granularity and fixed ends), label formatter, grid and axis-line settings.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Unlike the library, where an axis renderer fills mEntries, calculate() here sets the range and
 * also works out the label positions. So mEntries, and the decimals the default formatter uses,
 * change only when calculate() runs.
 */
public abstract class AxisBase extends ComponentBase {
    protected IAxisValueFormatter valueFormatter;
    protected int gridColor = Color.GRAY;
    protected int axisLineColor = Color.GRAY;
    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;
    protected int labelCount = 6;
    protected boolean forceLabels = false;
    protected float granularity = 1f;
    protected boolean granularityEnabled = false;
    protected boolean customMinimum = false;
    protected boolean customMaximum = false;
    public float mAxisMinimum = 0f;
    public float mAxisMaximum = 0f;
    public float mAxisRange = 0f;
    /** Label positions of the last calculate(). */
    public float[] mEntries = new float[0];
    protected int decimals = 0;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter != null ? valueFormatter : new DefaultValueFormatter(decimals);
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setLabelCount(int count) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabels = false;
    }

    /** With force, exactly count labels are spread evenly from the minimum to the maximum. */
    public void setLabelCount(int count, boolean force) {
        setLabelCount(count);
        forceLabels = force;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setAxisMinimum(float min) {
        customMinimum = true;
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        mAxisMaximum = max;
    }

    /** Share of the data range added above and below when the ends are not fixed. */
    protected float spaceFraction() {
        return 0f;
    }

    /** Sets the range from the data's minimum and maximum (unless fixed) and computes the label positions. */
    public void calculate(float dataMin, float dataMax) {
        float space = (dataMax - dataMin) * spaceFraction();
        float min = customMinimum ? mAxisMinimum : dataMin - space;
        float max = customMaximum ? mAxisMaximum : dataMax + space;
        // When both ends meet, only one end moves by 1: the maximum, or the minimum when only the
        // maximum is fixed. Data 5..5 on an axis without space gives 5..6 here, while the library
        // widens both sides to 4..6.
        if (max - min <= 0f) {
            if (!customMaximum) {
                max = min + 1f;
            } else if (!customMinimum) {
                min = max - 1f;
            } else {
                max = min + 1f;
            }
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = max - min;
        computeEntries();
    }

    private void computeEntries() {
        float min = mAxisMinimum;
        float range = mAxisRange;
        double interval;
        if (forceLabels) {
            interval = range / (labelCount - 1);
            mEntries = new float[labelCount];
            for (int i = 0; i < labelCount; i++) {
                mEntries[i] = (float) (min + i * interval);
            }
        } else {
            double raw = range / labelCount;
            double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
            long digit = Math.round(raw / magnitude);
            interval = (digit > 5 ? 10 : Math.max(1, digit)) * magnitude;
            if (granularityEnabled && interval < granularity) {
                interval = granularity;
            }
            double first = Math.ceil(min / interval) * interval;
            double last = Math.floor(mAxisMaximum / interval) * interval;
            int n = last >= first ? (int) Math.round((last - first) / interval) + 1 : 0;
            mEntries = new float[n];
            for (int i = 0; i < n; i++) {
                mEntries[i] = (float) (first + i * interval);
            }
        }
        decimals = interval > 0 && interval < 1 ? (int) Math.ceil(-Math.log10(interval)) : 0;
    }

    public String getFormattedLabel(int index) {
        if (index < 0 || index >= mEntries.length) {
            return "";
        }
        return getValueFormatter().getFormattedValue(mEntries[index], this);
    }
}

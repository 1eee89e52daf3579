// Stand-in for MPAndroidChart 3.0.x's BarChart (library not served here): draws each entry as a bar of the data's bar width
// from 0 to its value (grown by the animation phase), optional bar shadows, the selected bar darkened, and value texts
// above (or inside) the bar end. Subclasses may shape the bars through drawBar.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean drawBarShadow = false;
    private boolean drawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    @Override
    protected float[] xRange() {
        // This always widens the x range by half a bar on each side. MPAndroidChart's BarChart
        // only does so after setFitBars(true); by default it fits the axis to the x values alone.
        float half = mData.getBarWidth() / 2f;
        return new float[]{mData.getXMin() - half, mData.getXMax() + half};
    }

    @Override
    protected float[] yRange(YAxis.AxisDependency dependency) {
        return new float[]{Math.min(0f, mData.getYMin(dependency)), Math.max(0f, mData.getYMax(dependency))};
    }

    private RectF barRect(float x, float from, float to, YAxis axis) {
        float half = mData.getBarWidth() / 2f;
        float[] a = toPixels(x - half, from, axis);
        float[] b = toPixels(x + half, to, axis);
        return new RectF(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]));
    }

    /** Draws one bar; the default is a plain rectangle. */
    protected void drawBar(Canvas canvas, RectF bar, Paint paint) {
        canvas.drawRect(bar, paint);
    }

    @Override
    protected void drawSeries(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            YAxis axis = axisOf(set);
            int visible = (int) Math.ceil(set.getEntryCount() * phaseX);
            for (int i = 0; i < visible; i++) {
                BarEntry e = set.getEntryForIndex(i);
                if (drawBarShadow) {
                    // The shadow grey here and the highlight black with alpha 120 below are fixed
                    // values. MPAndroidChart takes them from the data set (getBarShadowColor,
                    // getHighLightColor and getHighLightAlpha), whose defaults are these same
                    // values.
                    paint.setColor(Color.rgb(215, 215, 215));
                    drawBar(canvas, barRect(e.getX(), axis.mAxisMinimum, axis.mAxisMaximum, axis), paint);
                }
                RectF bar = barRect(e.getX(), 0f, e.getY() * phaseY, axis);
                paint.setColor(set.getColor(i));
                drawBar(canvas, bar, paint);
                if (isHighlighted(s, e)) {
                    paint.setColor(Color.argb(120, 0, 0, 0));
                    drawBar(canvas, bar, paint);
                }
            }
        }
    }

    @Override
    protected void drawValues(Canvas canvas) {
        float gap = dp(4.5f);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            if (!set.isDrawValuesEnabled()) continue;
            YAxis axis = axisOf(set);
            IValueFormatter formatter = formatterOf(set);
            textPaint.setTextSize(dp(set.getValueTextSize()));
            textPaint.setColor(set.getValueTextColor());
            float h = textPaint.descent() - textPaint.ascent();
            int visible = (int) Math.ceil(set.getEntryCount() * phaseX);
            for (int i = 0; i < visible; i++) {
                BarEntry e = set.getEntryForIndex(i);
                float value = e.getY() * phaseY;
                String text = formatter.getFormattedValue(e.getY(), e, s, viewPortHandler);
                RectF bar = barRect(e.getX(), 0f, value, axis);
                boolean outward = drawValueAboveBar == (value >= 0);
                if (isHorizontal()) {
                    float end = value >= 0 ? bar.right : bar.left;
                    boolean toRight = (value >= 0) == outward;
                    textPaint.setTextAlign(toRight ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    canvas.drawText(text, toRight ? end + gap : end - gap, bar.centerY() + h / 2 - textPaint.descent(), textPaint);
                } else {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    float end = value >= 0 ? bar.top : bar.bottom;
                    boolean up = (value >= 0) == outward;
                    canvas.drawText(text, bar.centerX(), up ? end - gap - textPaint.descent() : end + gap + h - textPaint.descent(), textPaint);
                }
            }
        }
    }
}

// Stand-in for MPAndroidChart 3.0.x's BarLineChartBase (library not served here): charts on an x axis and a left/right
// y axis. It fits the axes to the data (or the fixed ends), reserves room for the axis labels, maps values to pixels
// (upright, or turned for horizontal bars), draws grid lines, axis lines and the labels from the axes' formatters, and
// finds the value nearest a tap.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final XAxis xAxis = new XAxis();
    protected final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean scaleEnabled = true;
    private boolean drawGridBackground = false;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    protected boolean isHorizontal() {
        return false;
    }

    protected float[] xRange() {
        return new float[]{mData.getXMin(), mData.getXMax()};
    }

    protected float[] yRange(YAxis.AxisDependency dependency) {
        return new float[]{mData.getYMin(dependency), mData.getYMax(dependency)};
    }

    protected YAxis axisOf(IDataSet<? extends Entry> set) {
        return set.getAxisDependency() == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
    }

    private boolean xOnBottom() {
        XAxis.XAxisPosition p = xAxis.getPosition();
        return p == XAxis.XAxisPosition.BOTTOM || p == XAxis.XAxisPosition.BOTH_SIDED;
    }

    private boolean xOnTop() {
        XAxis.XAxisPosition p = xAxis.getPosition();
        return p == XAxis.XAxisPosition.TOP || p == XAxis.XAxisPosition.BOTH_SIDED;
    }

    private float labelWidth(AxisBase axis) {
        textPaint.setTextSize(dp(axis.getTextSize()));
        float w = 0;
        for (int i = 0; i < axis.mEntries.length; i++) w = Math.max(w, textPaint.measureText(axis.getFormattedLabel(i)));
        return w;
    }

    private float labelHeight(AxisBase axis) {
        textPaint.setTextSize(dp(axis.getTextSize()));
        return textPaint.descent() - textPaint.ascent();
    }

    @Override
    protected void calculateOffsets(RectF area) {
        float[] xr = xRange();
        xAxis.calculate(xr[0], xr[1]);
        float[] lr = yRange(YAxis.AxisDependency.LEFT);
        axisLeft.calculate(lr[0], lr[1]);
        float[] rr = yRange(YAxis.AxisDependency.RIGHT);
        axisRight.calculate(rr[0], rr[1]);
        float gap = dp(5);
        float left = dp(10), top = dp(10), right = dp(10), bottom = dp(10);
        if (!isHorizontal()) {
            if (xAxis.isEnabled()) {
                if (xOnBottom()) bottom += labelHeight(xAxis) + gap;
                if (xOnTop()) top += labelHeight(xAxis) + gap;
            }
            if (axisLeft.isEnabled()) left += labelWidth(axisLeft) + gap;
            if (axisRight.isEnabled()) right += labelWidth(axisRight) + gap;
        } else {
            if (xAxis.isEnabled()) {
                if (xOnBottom()) left += labelWidth(xAxis) + gap;
                if (xOnTop()) right += labelWidth(xAxis) + gap;
            }
            if (axisLeft.isEnabled()) top += labelHeight(axisLeft) + gap;
            if (axisRight.isEnabled()) bottom += labelHeight(axisRight) + gap;
        }
        viewPortHandler.restrainViewPort(area.left + left, area.top + top,
                Math.max(area.left + left + 1, area.right - right), Math.max(area.top + top + 1, area.bottom - bottom));
    }

    /** Pixel along the x axis' direction for an x value. */
    protected float xPos(float x) {
        RectF c = viewPortHandler.getContentRect();
        float f = (x - xAxis.mAxisMinimum) / xAxis.mAxisRange;
        return isHorizontal() ? c.bottom - f * c.height() : c.left + f * c.width();
    }

    /** Pixel along the value axis' direction for a y value. */
    protected float yPos(float y, YAxis axis) {
        RectF c = viewPortHandler.getContentRect();
        float f = (y - axis.mAxisMinimum) / axis.mAxisRange;
        return isHorizontal() ? c.left + f * c.width() : c.bottom - f * c.height();
    }

    protected float[] toPixels(float x, float y, YAxis axis) {
        return isHorizontal() ? new float[]{yPos(y, axis), xPos(x)} : new float[]{xPos(x), yPos(y, axis)};
    }

    /** Draws the data sets (clipped to the content rectangle). */
    protected abstract void drawSeries(Canvas canvas);

    /** Draws the value texts of the sets that show them. */
    protected abstract void drawValues(Canvas canvas);

    @Override
    protected void drawData(Canvas canvas) {
        RectF c = viewPortHandler.getContentRect();
        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            // The grid background here is always this grey. MPAndroidChart fills it with the
            // colour given to setGridBackgroundColor, which defaults to the same grey.
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(c, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            paint.setColor(xAxis.getGridColor());
            for (float v : xAxis.mEntries) line(canvas, xPos(v), true);
        }
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) continue;
            paint.setColor(axis.getGridColor());
            for (float v : axis.mEntries) line(canvas, yPos(v, axis), false);
        }
        int saved = canvas.save();
        canvas.clipRect(c);
        drawSeries(canvas);
        canvas.restoreToCount(saved);
        drawAxes(canvas);
        drawValues(canvas);
    }

    /** A line across the content at pixel p, perpendicular to the x axis (alongX) or to the value axis. */
    private void line(Canvas canvas, float p, boolean alongX) {
        RectF c = viewPortHandler.getContentRect();
        if (alongX != isHorizontal()) {
            canvas.drawLine(p, c.top, p, c.bottom, paint);
        } else {
            canvas.drawLine(c.left, p, c.right, p, paint);
        }
    }

    private void drawAxes(Canvas canvas) {
        RectF c = viewPortHandler.getContentRect();
        float gap = dp(5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        if (xAxis.isEnabled()) {
            textPaint.setTextSize(dp(xAxis.getTextSize()));
            textPaint.setColor(xAxis.getTextColor());
            float h = labelHeight(xAxis);
            XAxis.XAxisPosition p = xAxis.getPosition();
            for (int side = 0; side < 2; side++) {
                boolean bottom = side == 0;
                boolean inside = p == XAxis.XAxisPosition.BOTTOM_INSIDE || p == XAxis.XAxisPosition.TOP_INSIDE;
                if (bottom ? !(xOnBottom() || p == XAxis.XAxisPosition.BOTTOM_INSIDE)
                        : !(xOnTop() || p == XAxis.XAxisPosition.TOP_INSIDE)) continue;
                if (xAxis.isDrawAxisLineEnabled()) {
                    paint.setColor(xAxis.getAxisLineColor());
                    if (isHorizontal()) {
                        float x = bottom ? c.left : c.right;
                        canvas.drawLine(x, c.top, x, c.bottom, paint);
                    } else {
                        float y = bottom ? c.bottom : c.top;
                        canvas.drawLine(c.left, y, c.right, y, paint);
                    }
                }
                for (int i = 0; i < xAxis.mEntries.length; i++) {
                    String label = xAxis.getFormattedLabel(i);
                    float pos = xPos(xAxis.mEntries[i]);
                    if (isHorizontal()) {
                        boolean alignRight = bottom != inside;
                        textPaint.setTextAlign(alignRight ? Paint.Align.RIGHT : Paint.Align.LEFT);
                        float x = bottom ? (inside ? c.left + gap : c.left - gap) : (inside ? c.right - gap : c.right + gap);
                        canvas.drawText(label, x, pos + h / 2 - textPaint.descent(), textPaint);
                    } else {
                        textPaint.setTextAlign(Paint.Align.CENTER);
                        boolean below = bottom != inside;
                        float edge = bottom ? c.bottom : c.top;
                        float y = below ? edge + gap + h - textPaint.descent() : edge - gap - textPaint.descent();
                        canvas.drawText(label, pos, y, textPaint);
                    }
                }
            }
        }
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled()) continue;
            boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
            if (axis.isDrawAxisLineEnabled()) {
                paint.setColor(axis.getAxisLineColor());
                if (isHorizontal()) {
                    float y = left ? c.top : c.bottom;
                    canvas.drawLine(c.left, y, c.right, y, paint);
                } else {
                    float x = left ? c.left : c.right;
                    canvas.drawLine(x, c.top, x, c.bottom, paint);
                }
            }
            textPaint.setTextSize(dp(axis.getTextSize()));
            textPaint.setColor(axis.getTextColor());
            float h = labelHeight(axis);
            int count = axis.mEntries.length - (axis.isDrawTopYLabelEntryEnabled() ? 0 : 1);
            for (int i = 0; i < count; i++) {
                String label = axis.getFormattedLabel(i);
                float pos = yPos(axis.mEntries[i], axis);
                if (isHorizontal()) {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    float y = left ? c.top - gap - textPaint.descent() : c.bottom + gap + h - textPaint.descent();
                    canvas.drawText(label, pos, y, textPaint);
                } else {
                    textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    canvas.drawText(label, left ? c.left - gap : c.right + gap, pos + h / 2 - textPaint.descent(), textPaint);
                }
            }
        }
    }

    protected boolean isHighlighted(int dataSetIndex, Entry e) {
        if (highlighted == null) return false;
        for (Highlight h : highlighted) {
            if (h.getDataSetIndex() == dataSetIndex && h.getX() == e.getX()) return true;
        }
        return false;
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        if (mData == null) return null;
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) return null;
        Entry found = null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX() && (found == null || e.getY() == h.getY())) found = e;
        }
        return found;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h) {
        Entry e = getEntryForHighlight(h);
        if (e == null) return null;
        return toPixels(e.getX(), e.getY() * phaseY, axisOf(mData.getDataSetByIndex(h.getDataSetIndex())));
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) return null;
        RectF c = viewPortHandler.getContentRect();
        if (!new RectF(c.left - dp(10), c.top - dp(10), c.right + dp(10), c.bottom + dp(10)).contains(x, y)) return null;
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] p = toPixels(e.getX(), e.getY(), axisOf(set));
                float d = isHorizontal() ? Math.abs(p[1] - y) : Math.abs(p[0] - x);
                if (d < bestDistance) {
                    bestDistance = d;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return best;
    }
}

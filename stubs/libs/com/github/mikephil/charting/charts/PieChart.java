// Stand-in for MPAndroidChart 3.0.x's PieChart (library not served here): draws one slice per entry sized by its share of
// the total (grown by the animation phases), gaps between slices, the selected slice moved out, the hole with its centre
// text, value texts (as percentages when asked) inside the slices or outside on value lines, entry labels, and turns with a
// drag while rotation is on.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends Chart<PieData> {
    private boolean usePercentValues = false;
    private boolean drawEntryLabels = true;
    private boolean rotationEnabled = true;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private float rotationAngle = 270f;
    private float rotationAtDown;
    private CharSequence centerText = "";
    private float centerTextSize = 12f;
    private int centerTextColor = Color.BLACK;
    private final RectF circleBox = new RectF();
    private float radius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Values are drawn as percent of the total. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    /** Centre text size in dp. */
    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    private float total(PieDataSet set) {
        float sum = 0;
        for (int i = 0; i < set.getEntryCount(); i++) sum += Math.abs(set.getEntryForIndex(i).getValue());
        return sum;
    }

    private String valueText(PieDataSet set, int index, float total) {
        PieEntry e = set.getEntryForIndex(index);
        float value = usePercentValues ? Math.abs(e.getValue()) / total * 100f : e.getValue();
        IValueFormatter formatter = formatterOf(set);
        if (usePercentValues && set.getValueFormatter() == null) {
            formatter = new com.github.mikephil.charting.formatter.DefaultValueFormatter(1);
        }
        return formatter.getFormattedValue(value, e, 0, viewPortHandler);
    }

    @Override
    protected void collectLegend() {
        PieDataSet set = mData.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getLabel() != null) {
                legendColors.add(set.getColor(i));
                legendLabels.add(set.getEntryForIndex(i).getLabel());
            }
        }
    }

    private boolean valuesOutside(PieDataSet set) {
        return set.isDrawValuesEnabled() && set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
    }

    @Override
    protected void calculateOffsets(RectF area) {
        PieDataSet set = mData.getDataSet();
        float halfW = area.width() / 2f, halfH = area.height() / 2f;
        float shift = dp(set.getSelectionShift());
        if (valuesOutside(set)) {
            textPaint.setTextSize(dp(set.getValueTextSize()));
            float total = total(set), textW = 0;
            for (int i = 0; i < set.getEntryCount(); i++) textW = Math.max(textW, textPaint.measureText(valueText(set, i, total)));
            float p1 = set.getValueLinePart1Length(), p2 = set.getValueLinePart2Length();
            radius = Math.min((halfW - textW - dp(6)) / (1 + p1 + p2), (halfH - textPaint.getFontSpacing()) / (1 + p1));
        } else {
            radius = Math.min(halfW, halfH) - shift;
        }
        radius = Math.max(radius, dp(10));
        viewPortHandler.restrainViewPort(area.left, area.top, area.right, area.bottom);
        circleBox.set(area.centerX() - radius, area.centerY() - radius, area.centerX() + radius, area.centerY() + radius);
    }

    private float sweepOf(PieDataSet set, int index, float total) {
        return Math.abs(set.getEntryForIndex(index).getValue()) / total * 360f * phaseX * phaseY;
    }

    private boolean selected(int index) {
        if (highlighted == null) return false;
        for (Highlight h : highlighted) if ((int) h.getX() == index) return true;
        return false;
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        float total = total(set);
        if (total == 0) return;
        float cx = circleBox.centerX(), cy = circleBox.centerY();
        float holeRadius = radius * holeRadiusPercent / 100f;
        float spaceAngle = (float) Math.toDegrees(dp(set.getSliceSpace()) / radius);
        int n = set.getEntryCount();
        float[] mids = new float[n];
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < n; i++) {
            float sweep = sweepOf(set, i, total);
            mids[i] = angle + sweep / 2f;
            if (sweep > 0) {
                RectF box = new RectF(circleBox);
                if (selected(i)) {
                    double rad = Math.toRadians(mids[i]);
                    float shift = dp(set.getSelectionShift());
                    box.offset((float) Math.cos(rad) * shift, (float) Math.sin(rad) * shift);
                }
                float space = n > 1 ? Math.min(spaceAngle, sweep / 2f) : 0f;
                paint.setColor(set.getColor(i));
                canvas.drawArc(box, angle + space / 2f, sweep - space, true, paint);
            }
            angle += sweep;
        }
        if (holeRadiusPercent > 0) {
            if (transparentCircleRadiusPercent > holeRadiusPercent) {
                paint.setColor(Color.argb(100, 255, 255, 255));
                canvas.drawCircle(cx, cy, radius * transparentCircleRadiusPercent / 100f, paint);
            }
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, holeRadius, paint);
            if (!TextUtils.isEmpty(centerText)) {
                TextPaint centerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                centerPaint.setTextSize(dp(centerTextSize));
                centerPaint.setColor(centerTextColor);
                int width = Math.max(1, (int) (holeRadius * 2 * 0.9f));
                StaticLayout layout = new StaticLayout(centerText, centerPaint, width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                int saved = canvas.save();
                canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
                layout.draw(canvas);
                canvas.restoreToCount(saved);
            }
        }
        textPaint.setTextSize(dp(set.getValueTextSize()));
        for (int i = 0; i < n; i++) {
            if (sweepOf(set, i, total) <= 0) continue;
            double rad = Math.toRadians(mids[i]);
            float dx = (float) Math.cos(rad), dy = (float) Math.sin(rad);
            float inner = holeRadiusPercent > 0 ? holeRadius : 0f;
            float midRadius = inner + (radius - inner) / 2f;
            String label = set.getEntryForIndex(i).getLabel();
            textPaint.setTextSize(dp(set.getValueTextSize()));
            float h = textPaint.descent() - textPaint.ascent();
            if (set.isDrawValuesEnabled()) {
                textPaint.setColor(set.getValueTextColor());
                String text = valueText(set, i, total);
                if (valuesOutside(set)) {
                    float r0 = radius * set.getValueLinePart1OffsetPercentage() / 100f;
                    float r1 = radius * (1 + set.getValueLinePart1Length());
                    float x1 = cx + dx * r1, y1 = cy + dy * r1;
                    float x2 = x1 + (dx >= 0 ? 1 : -1) * radius * set.getValueLinePart2Length();
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(dp(1));
                    paint.setColor(set.getValueLineColor());
                    canvas.drawLine(cx + dx * r0, cy + dy * r0, x1, y1, paint);
                    canvas.drawLine(x1, y1, x2, y1, paint);
                    paint.setStyle(Paint.Style.FILL);
                    textPaint.setTextAlign(dx >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    canvas.drawText(text, x2 + (dx >= 0 ? dp(3) : -dp(3)), y1 + h / 2 - textPaint.descent(), textPaint);
                } else {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(text, cx + dx * midRadius, cy + dy * midRadius + h / 2 - textPaint.descent(), textPaint);
                }
            }
            if (drawEntryLabels && label != null) {
                boolean below = set.isDrawValuesEnabled() && !valuesOutside(set);
                textPaint.setColor(Color.WHITE);
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label, cx + dx * midRadius, cy + dy * midRadius + (below ? h : 0f) + h / 2 - textPaint.descent(), textPaint);
            }
        }
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        PieDataSet set = mData == null ? null : mData.getDataSet();
        int index = (int) h.getX();
        return set != null && index >= 0 && index < set.getEntryCount() ? set.getEntryForIndex(index) : null;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h) {
        PieDataSet set = mData.getDataSet();
        int index = (int) h.getX();
        float total = total(set);
        if (total == 0 || index < 0 || index >= set.getEntryCount()) return null;
        float angle = rotationAngle;
        for (int i = 0; i < index; i++) angle += sweepOf(set, i, total);
        angle += sweepOf(set, index, total) / 2f;
        float r = radius * (1 + holeRadiusPercent / 100f) / 2f;
        double rad = Math.toRadians(angle);
        return new float[]{circleBox.centerX() + (float) Math.cos(rad) * r, circleBox.centerY() + (float) Math.sin(rad) * r};
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mData.getDataSet() == null) return null;
        float dx = x - circleBox.centerX(), dy = y - circleBox.centerY();
        if (Math.sqrt(dx * dx + dy * dy) > radius) return null;
        PieDataSet set = mData.getDataSet();
        float total = total(set);
        if (total == 0) return null;
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle;
        angle = ((angle % 360f) + 360f) % 360f;
        float start = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = sweepOf(set, i, total);
            if (angle >= start && angle < start + sweep) {
                return new Highlight(i, set.getEntryForIndex(i).getValue(), 0);
            }
            start += sweep;
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            rotationAtDown = rotationAngle;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDrag(float dx, float dy, MotionEvent event) {
        if (!rotationEnabled) return;
        float cx = circleBox.centerX(), cy = circleBox.centerY();
        double down = Math.atan2(event.getY() - dy - cy, event.getX() - dx - cx);
        double now = Math.atan2(event.getY() - cy, event.getX() - cx);
        // The pie only follows the finger and stops as soon as it is released. The library, with
        // drag deceleration on by default, keeps it turning after release and slows it by the
        // friction coefficient.
        rotationAngle = (rotationAtDown + (float) Math.toDegrees(now - down)) % 360f;
        invalidate();
    }
}

// Stand-in for MPAndroidChart 3.0.x's Chart (library not served here): the base chart view. It keeps the data, description,
// legend, marker, selection and animation phases; onDraw draws the no-data text or lets the subclass draw the data, then the
// marker at the selected value, the legend (one colour key per set, or per slice) and the description.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    private String noDataText = "No chart data available.";
    private final Description description = new Description();
    private final Legend legend = new Legend();
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected IMarker marker;
    protected Highlight[] highlighted;
    protected OnChartValueSelectedListener selectionListener;
    protected boolean touchEnabled = true;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    private float extraLeft, extraTop, extraRight, extraBottom;
    /**
     * The stub only stores this coefficient and returns it; nothing here slows a release after a
     * drag. In the library, a released drag keeps moving while drag deceleration is on, and this
     * factor slows it on each frame.
     */
    private float dragDecelerationFrictionCoef = 0.9f;
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final List<Integer> legendColors = new ArrayList<>();
    protected final List<String> legendLabels = new ArrayList<>();
    private float[] legendPositions = new float[0];
    private float downX, downY;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
        highlighted = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Kept between 0 and 0.999, as the library does. */
    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, coef));
    }

    public float getDragDecelerationFrictionCoef() {
        return dragDecelerationFrictionCoef;
    }

    /** Extra space around the chart, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
        invalidate();
    }

    public void setExtraRightOffset(float offset) {
        extraRight = offset;
        invalidate();
    }

    /** Null or empty clears the selection. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return highlighted;
    }

    /** Grows the values from 0 to full size over the given time. */
    public void animateY(int durationMillis) {
        animatePhase(false, durationMillis);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animatePhase(true, durationMillisX);
        animatePhase(false, durationMillisY);
    }

    private void animatePhase(final boolean x, int duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (x) {
                    phaseX = (Float) animation.getAnimatedValue();
                } else {
                    phaseY = (Float) animation.getAnimatedValue();
                }
                invalidate();
            }
        });
        if (x) {
            phaseX = 0f;
        } else {
            phaseY = 0f;
        }
        animator.start();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected IValueFormatter formatterOf(IDataSet<? extends Entry> set) {
        if (set.getValueFormatter() != null) {
            return set.getValueFormatter();
        }
        float reference = Math.max(Math.abs(set.getYMin()), Math.abs(set.getYMax()));
        return new DefaultValueFormatter(reference < 2 ? 2 : reference < 10 ? 1 : 0);
    }

    /** Fills legendColors/legendLabels: by default one key per data set. */
    protected void collectLegend() {
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getLabel() != null && set.getLabel().length() > 0) {
                legendColors.add(set.getColor());
                legendLabels.add(set.getLabel());
            }
        }
    }

    /** Lays the data out inside area (after legend and extra offsets); sets the content rectangle. */
    protected abstract void calculateOffsets(RectF area);

    protected abstract void drawData(Canvas canvas);

    /** Pixel position of the entry a highlight points at, or null. */
    protected abstract float[] getMarkerPosition(Highlight h);

    protected abstract Entry getEntryForHighlight(Highlight h);

    /** The value under a tap, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(dp(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            if (noDataText != null) {
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }
        viewPortHandler.setChartDimens(getWidth(), getHeight());
        RectF area = new RectF(getPaddingLeft() + dp(extraLeft), getPaddingTop() + dp(extraTop),
                getWidth() - getPaddingRight() - dp(extraRight), getHeight() - getPaddingBottom() - dp(extraBottom));
        layoutLegend(area);
        calculateOffsets(area);
        drawData(canvas);
        if (marker != null && highlighted != null) {
            for (Highlight h : highlighted) {
                Entry e = getEntryForHighlight(h);
                float[] pos = getMarkerPosition(h);
                if (e == null || pos == null) continue;
                marker.refreshContent(e, h);
                marker.draw(canvas, pos[0], pos[1]);
            }
        }
        drawLegend(canvas);
        if (description.isEnabled() && description.getText() != null) {
            textPaint.setColor(description.getTextColor());
            textPaint.setTextSize(dp(description.getTextSize()));
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - dp(5),
                    getHeight() - getPaddingBottom() - dp(5), textPaint);
        }
    }

    private void layoutLegend(RectF area) {
        legendColors.clear();
        legendLabels.clear();
        legendPositions = new float[0];
        if (!legend.isEnabled()) return;
        collectLegend();
        int n = legendLabels.size();
        if (n == 0) return;
        textPaint.setTextSize(dp(legend.getTextSize()));
        float form = dp(8), gap = dp(4), space = dp(6);
        float lineHeight = Math.max(form, textPaint.getFontSpacing());
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float[] pos = new float[n * 2];
        float x = 0, y = 0, blockWidth = 0;
        for (int i = 0; i < n; i++) {
            float w = form + gap + textPaint.measureText(legendLabels.get(i));
            if (i > 0 && (vertical || x + w > area.width())) {
                x = 0;
                y += lineHeight;
            }
            pos[i * 2] = x;
            pos[i * 2 + 1] = y;
            blockWidth = Math.max(blockWidth, x + w);
            x += w + space;
        }
        float blockHeight = y + lineHeight;
        float left = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT ? area.left
                : legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT ? area.right - blockWidth
                : area.centerX() - blockWidth / 2;
        float top = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP ? area.top
                : legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM ? area.bottom - blockHeight
                : area.centerY() - blockHeight / 2;
        for (int i = 0; i < n; i++) {
            pos[i * 2] += left;
            pos[i * 2 + 1] += top;
        }
        legendPositions = pos;
        if (!legend.isDrawInsideEnabled()) {
            if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                area.top += blockHeight + gap;
            } else if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
                area.bottom -= blockHeight + gap;
            } else if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) {
                area.left += blockWidth + gap;
            } else if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                area.right -= blockWidth + gap;
            }
        }
    }

    private void drawLegend(Canvas canvas) {
        float form = dp(8), gap = dp(4);
        textPaint.setTextSize(dp(legend.getTextSize()));
        textPaint.setTextAlign(Paint.Align.LEFT);
        float lineHeight = Math.max(form, textPaint.getFontSpacing());
        for (int i = 0; i < legendLabels.size() && i * 2 < legendPositions.length; i++) {
            float x = legendPositions[i * 2], y = legendPositions[i * 2 + 1];
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(legendColors.get(i));
            float formTop = y + (lineHeight - form) / 2;
            canvas.drawRect(x, formTop, x + form, formTop + form, paint);
            textPaint.setColor(legend.getTextColor());
            canvas.drawText(legendLabels.get(i), x + form + gap, y + lineHeight / 2 - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                onDrag(event.getX() - downX, event.getY() - downY, event);
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                    onTap(event.getX(), event.getY());
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    /** Drag hook; the pie turns with it when rotation is on. */
    protected void onDrag(float dx, float dy, MotionEvent event) {
    }

    private void onTap(float x, float y) {
        Highlight h = getHighlightByTouchPoint(x, y);
        if (h == null || (highlighted != null && h.equalTo(highlighted[0]))) {
            highlighted = null;
            if (selectionListener != null) selectionListener.onNothingSelected();
        } else {
            highlighted = new Highlight[]{h};
            if (selectionListener != null) selectionListener.onValueSelected(getEntryForHighlight(h), h);
        }
        invalidate();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

/*
 * Draws a scrollable month chart of readings, two half-columns per day. The value ruler stays
 * fixed at the left, and everything else is clipped and shifted by scrollOffset, which stays
 * between minOffset() and 0. setData loads the limits and readings from a PefValue and scrolls to
 * the first positive reading. Touch events go first to a GestureDetector, which starts flings on
 * the Scroller, advanced in computeScroll, and turns taps into a day selection; onTouchEvent
 * itself moves the offset while dragging.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.dalvizo.asthmanagerdoc.data.chart.PefEntry;
import com.dalvizo.asthmanagerdoc.data.chart.PefValue;
import com.dalvizo.asthmanagerdoc.util.DateUtils;

import java.util.List;

/**
 * Scrollable monthly PEF chart, the twin of Fev1ColumnView: each day is two half-columns
 * (morning, evening), entry 2d / 2d + 1 of the list is day d + 1. Dashed lines mark the 80% and
 * 60% values, points are coloured by zone. A tap selects a day and reports its zero-based index.
 */
public class PefColumnView extends View {

    public interface ColumnSelectListener {
        void onColumnSelected(int index);
    }

    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dashedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint();
    private final Path path = new Path();
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    private final float density;
    private final int leftPadding;
    /**
     * Width of one half-column, meaning one reading; a day spans 2 * columnWidth.
     */
    private final int columnWidth;

    private ColumnSelectListener listener;
    /**
     * Used for 30 days until setYearMonth or setData sets the real month length.
     */
    private int columnCount = 30;
    private int maxValue;
    private int minValue;
    private int pef80Value;
    private int pef60Value;
    /**
     * Raw list whose elements are cast to PefEntry; element i is drawn in half-column i.
     */
    private List pefList;
    /**
     * Pixel shift of the scrolled area, never positive; 0 puts day 1 against the ruler.
     */
    private int scrollOffset;
    private float lastX;
    /**
     * -1 means no day is highlighted.
     */
    private int selectedIndex = -1;

    public PefColumnView(Context context) {
        this(context, null);
    }

    public PefColumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        leftPadding = dp(40);
        columnWidth = dp(20);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(0x33979797);
        gridPaint.setStrokeWidth(1);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setStrokeWidth(dp(1));
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{6, 6}, 0));
        textPaint.setColor(0xff686868);
        textPaint.setTextSize(dp(9));
        pointPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(0xff36acf4);
        linePaint.setStrokeWidth(dp(1));
        selectPaint.setColor(0x2236acf4);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling is bounded to the legal offset range, and computeScroll clamps each
                // step again.
                scroller.fling(scrollOffset, 0, (int) velocityX, 0, minOffset(), 0, 0, 0);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Maps the tap to a day: with leftPadding 80, columnWidth 40 and offset -160, x
                // 300 gives (300 - 80 + 160) / 80 = 4.75, so index 4, the fifth day. The cast
                // truncates toward zero, so the x check below is what rejects taps on the ruler.
                int day = (int) ((e.getX() - leftPadding - scrollOffset) / (columnWidth * 2));
                if (e.getX() >= leftPadding && day >= 0 && day < columnCount) {
                    selectedIndex = day;
                    if (listener != null) {
                        listener.onColumnSelected(day);
                    }
                    invalidate();
                }
                return true;
            }
        });
    }

    private int dp(float value) {
        // Rounds to the nearest pixel rather than truncating.
        return (int) (value * density + 0.5f);
    }

    public void setYearMonth(int year, int month) {
        // Only the day count changes; data, selection and scroll offset are kept.
        columnCount = DateUtils.daysInMonth(year, month);
        invalidate();
    }

    public void setData(PefValue value, int year, int month) {
        columnCount = DateUtils.daysInMonth(year, month);
        maxValue = value.getMaxValue();
        minValue = value.getMinValue();
        pef80Value = value.getPef80Value();
        pef60Value = value.getPef60Value();
        pefList = value.getPefList();
        // A new data set clears the highlight and starts from the first day.
        selectedIndex = -1;
        scrollOffset = 0;
        if (pefList != null) {
            for (Object o : pefList) {
                PefEntry entry = (PefEntry) o;
                if (entry.getY_f() > 0) {
                    // Shifts left by getX() of the first entry with a positive reading, counted in
                    // whole days, but never past minOffset().
                    scrollOffset = Math.max(minOffset(), -entry.getX() * columnWidth * 2);
                    break;
                }
            }
        }
        invalidate();
    }

    public void setOnTouchClickListener(ColumnSelectListener listener) {
        this.listener = listener;
    }

    private int minOffset() {
        // Negative of how far the content overflows the visible area, or 0 when it fits: width
        // 720, leftPadding 80, 30 days and columnWidth 40 give 720 - 80 - 2400 = -1760.
        return Math.min(0, getWidth() - leftPadding - columnCount * 2 * columnWidth);
    }

    private float valueToY(float value, float top, float bottom) {
        // When the range is empty or inverted, every value sits on the bottom line and the
        // division below is avoided.
        if (maxValue <= minValue) {
            return bottom;
        }
        value = Math.max(minValue, Math.min(maxValue, value));
        // Linear map after clamping: min 100, max 500, top 100, bottom 500 and value 300 give 500
        // - 200 * 400 / 400 = 300.
        return bottom - (value - minValue) * (bottom - top) / (maxValue - minValue);
    }

    private int zoneColor(float value) {
        // Points use the colour of the 80% dashed line at or above that value, an amber colour at
        // or above the 60% value, and otherwise the 60% line's colour; with no 60% value set, the
        // path colour is used.
        if (pef80Value > 0 && value >= pef80Value) {
            return 0xff5CC26F;
        }
        if (pef60Value > 0 && value >= pef60Value) {
            return 0xffF5A623;
        }
        return pef60Value > 0 ? 0xffF05B5B : 0xff36acf4;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Clamped again in case the view width changed during the fling.
            scrollOffset = Math.max(minOffset(), Math.min(0, scroller.getCurrX()));
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Leaves 1.8 text heights at the bottom for the day labels; the top tenth holds the
        // morning/evening header, and plotting starts at two tenths.
        float bottom = getHeight() - textPaint.getTextSize() * 1.8f;
        float header = bottom / 10f;
        float top = header * 2;
        // value ruler
        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i <= 4; i++) {
            float y = top + (bottom - top) * i / 4f;
            // Five integer labels from maxValue down to minValue: max 500 and min 100 give 500,
            // 400, 300, 200, 100.
            int value = maxValue - (maxValue - minValue) * i / 4;
            canvas.drawText(String.valueOf(value), leftPadding - dp(4), y + textPaint.getTextSize() / 3, textPaint);
        }
        canvas.drawLine(leftPadding, 0, leftPadding, bottom, gridPaint);
        canvas.save();
        // Clipping stops scrolled content from drawing over the ruler; restore() at the end undoes
        // both the clip and the translate.
        canvas.clipRect(leftPadding, 0, getWidth(), getHeight());
        canvas.translate(leftPadding + scrollOffset, 0);
        float width = columnCount * 2 * columnWidth;
        if (selectedIndex >= 0) {
            // The highlight covers both half-columns of the selected day.
            canvas.drawRect(selectedIndex * 2 * columnWidth, 0, (selectedIndex + 1) * 2 * columnWidth, bottom, selectPaint);
        }
        canvas.drawLine(0, header, width, header, gridPaint);
        canvas.drawLine(0, bottom, width, bottom, gridPaint);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < columnCount * 2; i++) {
            float right = columnWidth * (i + 1);
            canvas.drawLine(right, 0, right, bottom, gridPaint);
            canvas.drawText(i % 2 == 0 ? "早" : "晚", right - columnWidth / 2f, header / 2 + textPaint.getTextSize() / 3, textPaint);
            if (i % 2 == 0) {
                // Each day label is drawn on the line between that day's morning and evening
                // columns, so it is centred under the day.
                canvas.drawText((i / 2 + 1) + "日", right, bottom + textPaint.getTextSize() * 1.4f, textPaint);
            }
        }
        if (pef80Value > 0) {
            dashedPaint.setColor(0xff5CC26F);
            float y = valueToY(pef80Value, top, bottom);
            canvas.drawLine(0, y, width, y, dashedPaint);
        }
        if (pef60Value > 0) {
            dashedPaint.setColor(0xffF05B5B);
            float y = valueToY(pef60Value, top, bottom);
            canvas.drawLine(0, y, width, y, dashedPaint);
        }
        if (pefList != null) {
            path.reset();
            boolean first = true;
            // Non-positive readings are skipped, so the line joins the readings on either side of
            // a gap; entries past the month's half-columns are ignored.
            for (int i = 0; i < pefList.size() && i < columnCount * 2; i++) {
                float value = ((PefEntry) pefList.get(i)).getY_f();
                if (value <= 0) {
                    continue;
                }
                float x = columnWidth * i + columnWidth / 2f;
                float y = valueToY(value, top, bottom);
                if (first) {
                    path.moveTo(x, y);
                    first = false;
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, linePaint);
            // Points are drawn after the path so they sit on top of it.
            for (int i = 0; i < pefList.size() && i < columnCount * 2; i++) {
                float value = ((PefEntry) pefList.get(i)).getY_f();
                if (value > 0) {
                    pointPaint.setColor(zoneColor(value));
                    canvas.drawCircle(columnWidth * i + columnWidth / 2f, valueToY(value, top, bottom), dp(3), pointPaint);
                }
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event also reaches the gesture detector, so taps and flings are found alongside
        // the manual drag below.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a running fling, so the drag starts from where the chart is shown.
                scroller.abortAnimation();
                lastX = event.getX();
                // Keeps a scrolling parent from taking the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the finger's movement since the last event, clamped to the legal range.
                scrollOffset = (int) Math.max(minOffset(), Math.min(0, scrollOffset + event.getX() - lastX));
                lastX = event.getX();
                invalidate();
                break;
        }
        // Always true, so the view keeps getting the rest of the gesture.
        return true;
    }
}

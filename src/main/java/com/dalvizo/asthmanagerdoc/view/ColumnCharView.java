/*
 * Draws one month of daily values as a horizontally scrollable bar chart with gridlines for 10, 20
 * and 30 min and bars capped at 30. setData turns WHQHisData records into per-day lists. It also
 * computes the geometry, the scroll bounds and a start position at the first day with a positive
 * value, and onLayout redoes the geometry when the size changes. Drags in onTouchEvent and
 * Scroller flings, which computeScroll advances, move scrollOffsetX within [minScrollX,
 * maxScrollX], and onDraw places every bar from it. A single tap selects a bar and reports its
 * 1-based number to the listener.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.dalvizo.asthmanagerdoc.data.WHQHisData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 日期柱状图
 */
public class ColumnCharView extends View {
    /** 画布默认背景 */
    private int backgroundColor;
    /** 刻度线画笔 */
    private Paint tickPaint;
    /** 轴颜色 */
    private Paint axisPaint;
    /** 轴线颜色 */
    private Paint linePaint;
    /** 数值字体颜色 */
    private Paint valueLabelPaint;
    /** 日期字体颜色 */
    private Paint dayLabelPaint;
    /** 柱子颜色 */
    private Paint columnPaint;

    /** 左侧数值区宽度 */
    private int axisOffset;
    /** 视图宽度 */
    private int viewWidth;
    /** 视图高度 */
    private int viewHeight;
    /** 选中标志 */
    private boolean hasSelection = false;
    /** 滚动到的x轴坐标 */
    private int scrollOffsetX;
    /** 滚动的最小值 */
    private int minScrollX;
    /** 滚动的最大值 */
    private int maxScrollX;
    /** 当前选中的维度 */
    private int selectedIndex;
    /** 柱子半宽 */
    private int barHalfWidth;
    /** 每列的宽度 */
    private float columnWidth;
    /** 底部日期下端padding */
    private int labelPadding;
    /** 圆角柱子padding */
    private int barPadding;
    /** Y轴. top */
    private int chartTop;
    /** X轴. bottom */
    private int chartBottom;
    /** 坐标点 */
    private List<Integer> values;
    /** list of day as 1, 2 etc */
    private List<String> dayLabels;
    /** list of record counts */
    private List<Integer> recordCounts;
    /** 画笔 */
    private Paint gridPaint;
    /** 字体颜色 */
    private int textColor;
    /** 字体大小 */
    private int labelTextSize;
    /** 圆角的填充颜色 */
    private int fillColor;
    /** 路径 */
    private Path gridPath;
    /** 路径工具 */
    private Path tmpPath;
    /**
     * Notified only when a tap selects a new column, not when a second tap clears it.
     */
    private  ColumnSelectListener selectListener;
    /**
     * Shared by drag and fling: during a drag it holds the last finger x, during a fling the
     * Scroller's previous x, so each step can be turned into a delta.
     */
    private float touchStartX = 0;

    /** 默认索引 */
    private int defaultIndex;

    /**
     * Fed every touch event once scrolling is allowed; it supplies the fling and single-tap
     * callbacks of GestureHandler.
     */
    private GestureDetector gestureDetector;
    /**
     * Its x is not a scroll offset, only a running coordinate whose per-frame change computeScroll
     * applies to scrollOffsetX.
     */
    private Scroller scroller;

    private Paint markerPaint;
    private int contentRight;
    /**
     * Width of "30 000" in the value label paint; setData derives the axis offset from it and the
     * min labels start this far left of the axis.
     */
    private int textWidth;
    /**
     * Finger x of the latest ACTION_MOVE, used to estimate fling speed on ACTION_CANCEL.
     */
    private float lastMoveX = 0;
    private Handler handler;
    /**
     * Clears the selection and redraws with postInvalidate, which unlike invalidate may be called
     * from a thread other than the UI thread.
     */
    private Runnable clearSelectionTask = new Runnable() {
        @Override
        public void run() {
            hasSelection = false;
            postInvalidate();
        }
    };

    public ColumnCharView(Context context) {
        this(context, null);
    }

    /**
     * The month is 1-based and compared as text with the 31- and 30-day lists; every other month
     * takes the Gregorian leap-year rule, so month 2 gives 29 for 2024 and 2000 but 28 for 1900.
     */
    public static int daysInMonth(int month, int year) {
        String[] month31 = { "1", "3", "5", "7", "8", "10", "12" };
        String[] month30 = { "4", "6", "9", "11" };
        List<String> theList31 = Arrays.asList(month31);
        List<String> theList30 = Arrays.asList(month30);
        return theList31.contains(String.valueOf(month))?31:
                theList30.contains(String.valueOf(month))?30:
                        ((year%4) == 0) && (((year%100) != 0) || ((year%400) == 0))?29:28;
    }

    /**
     * The data lists start empty, so onDraw draws only gridlines and labels until setData is
     * called.
     */
    public ColumnCharView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultIndex = -1;
        labelPadding = 2;
        barPadding = 2;
        textColor = 0xFF000000;
        labelTextSize = 20;
        fillColor = 0xFFFFFFFF;
        columnWidth = 100;
        backgroundColor = 0X00000000;
        // With density 2.0, 5 dp gives 10 px here, so bars are about 20 px wide.
        barHalfWidth = dpToPx(5);
        handler = new Handler();
        dayLabels = new ArrayList<>();
        values = new ArrayList<>();

        initPaints(context);
        gestureDetector = new GestureDetector(context, new GestureHandler());
        scroller = new Scroller(context);
    }

    /**
     * Adding 0.5 before truncating rounds the result: density 1.5 and 5 dp give 7.5 + 0.5, so 8.
     */
    private int dpToPx(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (scale * dp + 0.5f);
    }

    /**
     * Maps a tap x to a 1-based column number; y is not used, and taps left of maxScrollX, over
     * the value labels, are ignored.
     */
    private void selectColumnAt(float x, float y) {
        if (x >= maxScrollX) {
            // Counts whole columns scrolled past the axis and finds the right edge of the column
            // at the axis: maxScrollX 100, columnWidth 100, scrollOffsetX -50 give 1 and 150. A
            // tap at 200 then becomes 1 + 0 + 1, plus 1, so column 3, spanning 150..250; a tap at
            // 120 ends as column 2.
            int columnIndex = (int) ((maxScrollX - scrollOffsetX) / columnWidth);
            float minIndex = columnWidth - ((maxScrollX - scrollOffsetX) % columnWidth) + maxScrollX;
            float xTemp = x - minIndex;
            if (xTemp >= 0) {
                columnIndex = columnIndex + (int) (xTemp / columnWidth) + 1;
            }
            columnIndex += 1;
            // Rejects numbers beyond the data, such as a tap right of the last column when it does
            // not reach the view's edge.
            if (columnIndex <= 0 || columnIndex - 1 >= values.size()) {
                return;
            }
            if (columnIndex == selectedIndex && hasSelection) {//如果第二次点中此柱子，去除选中状态
                hasSelection = false;
            } else {
                // selectedIndex is kept 1-based; onDraw compares it with i + 1.
                selectedIndex = columnIndex;
                hasSelection = true;
                if (selectListener != null) {
                    selectListener.onColumnSelected(selectedIndex);
                }
            }
            //重绘
            invalidate();
        }
    }

    /**
     * The value label size is measured at the end so textWidth and textHeight can size the axis
     * area before any data arrives.
     */
    private void initPaints(Context context) {
        /** 设置轴画笔 */
        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setDither(true);
        axisPaint.setStrokeWidth(2);
        /** 设置轴线画笔 */
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStrokeWidth(dpToPx(2));
        /** 网格线画笔设置 **/
        gridPaint = new Paint();
        gridPaint.setStrokeWidth(dpToPx(1));
        gridPaint.setColor(0x99979797);
        gridPaint.setStyle(Paint.Style.STROKE);
        DashPathEffect effect = new DashPathEffect(new float[] { 0, 3, 3, 3, 3 }, 3);
        gridPaint.setPathEffect(effect);
        gridPath = new Path();
        /** 刻度线画笔设置 */
        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setDither(true);
        tickPaint.setStrokeWidth(dpToPx(1));
        /** value数值字体 */
        valueLabelPaint = new Paint();
        valueLabelPaint.setColor(0xFF3D3D3D);
        valueLabelPaint.setTextSize(dpToPx(6));
        valueLabelPaint.setAntiAlias(true);
        valueLabelPaint.setDither(true);
        /** day日期字体 */
        dayLabelPaint = new Paint();
        dayLabelPaint.setAntiAlias(true);
        dayLabelPaint.setDither(true);
        dayLabelPaint.setTextSize(labelTextSize);
        dayLabelPaint.setStyle(Paint.Style.FILL);
        /** 柱子画笔 */
        columnPaint = new Paint();
        columnPaint.setAntiAlias(true);
        columnPaint.setDither(true);
        columnPaint.setTextSize(labelTextSize);
        columnPaint.setStyle(Paint.Style.FILL);
        columnPaint.setStrokeWidth(dpToPx(1.5f));
        /** 路径工具 */
        tmpPath = new Path();
        markerPaint = new Paint();
        markerPaint.setAntiAlias(true);
        markerPaint.setDither(true);
        markerPaint.setColor(0xFFFFFFFF);
        markerPaint.setStyle(Paint.Style.FILL);
        Rect bounds = new Rect();
        String maxNumber = "30 000";//最大数值
        valueLabelPaint.getTextBounds(maxNumber, 0, maxNumber.length(), bounds);
        textWidth = bounds.width();//文字的宽度
        textHeight = bounds.height();//文字的高度
    }
    /**
     * Height of "30 000" in the value label paint; onDraw adds half of it to each min label's y to
     * centre the text on its gridline.
     */
    private int textHeight;

    /**
     * Starts with one zero entry per day, then fills from dayDatas: dayIndex is the 1-based day,
     * length the bar value and recordCount a second per-day count. Entries with an empty dayIndex
     * are skipped, an empty length or recordCount leaves that zero, and a later entry for a day
     * overwrites an earlier one. Each field must parse as an integer and dayIndex must lie within
     * the month, or Integer.valueOf or List.set throws.
     */
    public void setData(int year, int month, ArrayList<WHQHisData> dayDatas) {
        int numDays = daysInMonth(month, year);
        List<Integer> data = new ArrayList<>();
        List<Integer> recordNumbers = new ArrayList<>();
        List<String> dayLabelList = new ArrayList<>();
        for (int i = 1; i <= numDays; i++) {
            dayLabelList.add("" + i);
            data.add(0);
            recordNumbers.add(0);
        }
        if (dayDatas != null && dayDatas.size() > 0) {
            for (int i = 0; i < dayDatas.size(); i++) {
                WHQHisData dayData = dayDatas.get(i);
                int index = -1;
                int inlength = -1;
                int recorderLength = -1;
                if (!TextUtils.isEmpty( dayData.dayIndex)) {
                    index = Integer.valueOf(dayData.dayIndex);
                }
                if (!TextUtils.isEmpty( dayData.length)) {
                    inlength = Integer.valueOf( dayData.length);
                }
                if (!TextUtils.isEmpty( dayData.recordCount)) {
                    recorderLength = Integer.valueOf( dayData.recordCount);
                }
                if (index != -1 && inlength != -1) {
                    data.set(index - 1, inlength);
                }
                if (index != -1 && recorderLength != -1) {
                    recordNumbers.set(index - 1, recorderLength);
                }
            }
        }
        this.recordCounts = recordNumbers;
        this.values = data;
        this.dayLabels = dayLabelList;
        // Uses the size at call time; unlike onLayout, the axis offset comes from the label width,
        // and the width right of it is split into ten columns.
        viewWidth = getWidth();
        viewHeight = getHeight();
        // For example, a text width of 40 gives an offset of 60, and a 1000 px view then gets
        // columns (1000 - 60) / 10 = 94 wide.
        axisOffset = (int) (textWidth * 1.5);
        /** 设置坐标轴 */
        contentRight = viewWidth;
        scrollOffsetX = axisOffset;
        chartTop = 30;
        // Leaves 20 + 2 * 2 + 3 = 27 px under the x axis for the day labels at the default sizes.
        chartBottom = viewHeight - labelTextSize - labelPadding * 2 - 3;
        columnWidth = (contentRight - axisOffset) / 10.0f;
        //滚动的最小距离
        minScrollX = viewWidth - (int) (dayLabelList.size() * columnWidth);
        maxScrollX = axisOffset;
        // Scrolls so the first day with a positive value starts at the axis, clamped: with data
        // first on day 5, scrollX is 60 - 4 * 94 = -316, and that column starts at -316 + 376 =
        // 60. With no positive day, day 1 stays at the axis.
        for (int i = 0; i < dayLabelList.size(); i++) {
            int scrollX = scrollOffsetX - (int) (i * columnWidth);
            if (data.get(i) > 0 || data.get(i) > 0) {//找到有数据的第一个
                if (scrollX < minScrollX) {
                    scrollOffsetX = minScrollX;
                } else if (scrollX > maxScrollX) {
                    scrollOffsetX = maxScrollX;
                } else {
                    scrollOffsetX = scrollX;
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            float dx =  touchStartX - scroller.getCurrX();
            touchStartX = scroller.getCurrX();
            if (scrollOffsetX + dx > maxScrollX) {
                scrollOffsetX = maxScrollX;
            } else if (scrollOffsetX + dx < minScrollX) {
                scrollOffsetX = minScrollX;
            } else {
                scrollOffsetX = (int) (dx + scrollOffsetX);
            }
            invalidate();
        }
    }


    /**
     * Gridlines and min labels are drawn before the clip, which would otherwise hide the labels;
     * the clip then hides bars scrolled left past the axis.
     */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        /** 绘制网格线------------------------------------ */
        gridPath.reset();
        gridPath.moveTo(axisOffset + 5, chartTop);
        gridPath.lineTo(viewWidth, chartTop);
        canvas.drawPath(gridPath, gridPaint);
        gridPath.reset();
        // The 20 min line lies a third of the way from chartTop to chartBottom, the 10 min line
        // two thirds: with top 30 and bottom 300, at 120 and 210.
        gridPath.moveTo(axisOffset + 5, (chartBottom + (chartTop * 2)) / 3);
        gridPath.lineTo(viewWidth, (chartBottom + (chartTop * 2)) / 3);
        canvas.drawPath(gridPath, gridPaint);
        gridPath.reset();
        gridPath.moveTo(axisOffset + 5, (chartBottom * 2 + chartTop) / 3);
        gridPath.lineTo(viewWidth, (chartBottom * 2 + chartTop) / 3);
        canvas.drawPath(gridPath, gridPaint);

        /** 绘制数字------------------------------------ */

        canvas.drawText("30 min", maxScrollX - textWidth, chartTop + textHeight / 2, valueLabelPaint);
        canvas.drawText("20 min", maxScrollX - textWidth, (chartBottom + 2 * chartTop) / 3 + textHeight / 2, valueLabelPaint);
        canvas.drawText("10 min", maxScrollX - textWidth, (chartBottom * 2 + chartTop) / 3 + textHeight / 2, valueLabelPaint);
        /** 绘制底部坐标轴------------------------------------ */
        canvas.clipRect(maxScrollX, 0, viewWidth, viewHeight, Region.Op.INTERSECT);////剪裁
        axisPaint.setColor(0x99979797);//设置x轴颜色
        canvas.drawLine(0, chartBottom, contentRight, chartBottom, axisPaint);

        int size = dayLabels.size();
        for (int i = 0; i < size; i++) {
            // right is the column's left edge on screen: scrollOffsetX plus i column widths.
            float left = i * columnWidth;
            float right = scrollOffsetX + left;
            float value = values.get(i);
            if (hasSelection && i + 1 == selectedIndex) {
                columnPaint.setColor(0xFF62C1FB);
            } else {
                columnPaint.setColor(0xFFB1DFFB);
            }
            // Bar tops run linearly from chartBottom at 0 to chartTop at 30, so with top 30 and
            // bottom 300 a value of 10 reaches 10 + 200 = 210, the 10 min gridline; 0 gives a
            // zero-height bar and values above 30 are drawn full height.
            if (value <= 30) {
                RectF r = new RectF(columnWidth / 2 - barHalfWidth + right, (value / 30) * chartTop + (1 - (value / 30)) * chartBottom, columnWidth / 2 + barHalfWidth + right, chartBottom);
                canvas.drawRoundRect(r, 20, 20, columnPaint);
            } else {
                RectF r = new RectF(columnWidth / 2 - barHalfWidth + right, chartTop, columnWidth / 2 + barHalfWidth + right, chartBottom);
                canvas.drawRoundRect(r, barHalfWidth, barHalfWidth, columnPaint);
            }
            dayLabelPaint.setColor(0xFFBBBEC1);
            String dayOfMont = Integer.valueOf(dayLabels.get(i)) + "日";
            // Centres the label under its column, with the baseline labelTextSize + 2 *
            // labelPadding below the axis.
            canvas.drawText(dayOfMont, right + columnWidth / 2 - dayLabelPaint.measureText(dayOfMont) / 2, chartBottom + labelTextSize + labelPadding * 2, dayLabelPaint);
        }
    }

    /**
     * When the size changes, sets the column width to a tenth of the view and the axis offset to
     * one column, then resets scrolling as setData does; these values replace setData's until it
     * runs again.
     */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            columnWidth = viewWidth / 10.0f;
            axisOffset = (int) columnWidth;
            contentRight = viewWidth;
            chartTop = 30;
            chartBottom = viewHeight - labelTextSize - labelPadding * 2 - 3;
            minScrollX = viewWidth - (int) (dayLabels.size() * columnWidth);
            maxScrollX = axisOffset;
            scrollOffsetX = maxScrollX;
            for (int i = 0; i < dayLabels.size(); i++) {
                int scrollX = scrollOffsetX - (int) (i * columnWidth);
                if (values.get(i) > 0 || values.get(i) > 0) {
                    if (scrollX < minScrollX) {
                        scrollOffsetX = minScrollX;
                    } else if (scrollX > maxScrollX) {
                        scrollOffsetX = maxScrollX;
                    } else {
                        scrollOffsetX = scrollX;
                    }
                    break;
                }
            }
            setBackgroundColor(backgroundColor);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Any new touch stops a running fling. When all columns fit right of the axis the event is
     * refused, so neither drags nor taps reach the gesture detector.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scroller.abortAnimation();
        if (columnWidth * values.size() <= (viewWidth - axisOffset)) {//当显示的数据不能填满屏幕时不允许拖动
            return false;
        }
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                // Stops scrolling parents from intercepting the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Estimates speed from the last step: a 30 px move since the last ACTION_MOVE
                // gives 3000, clamped to ±8000.
                float veloX = (event.getX()- lastMoveX)*100;
                if (veloX > 8000) {
                    veloX = 8000;
                } else if (veloX < -8000) {
                    veloX = -8000;
                }


                // The bounds let the Scroller's x travel at most the speed value either side of
                // touchStartX; the real limits are applied in computeScroll.
                scroller.fling((int) touchStartX, 0, (int) -veloX, 0, (int) touchStartX - Math.abs((int) veloX), (int) touchStartX + Math.abs((int) veloX), 0, 0);//惯性滚动
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags scroll 1.5 times the finger movement, so 20 px moves the columns 30 px,
                // clamped to the scroll range.
                float dx = (event.getX() - touchStartX) * 1.5f;
                touchStartX = event.getX();
                if (scrollOffsetX + dx > maxScrollX) {
                    scrollOffsetX = maxScrollX;
                } else if (scrollOffsetX + dx < minScrollX) {
                    scrollOffsetX = minScrollX;
                } else {
                    scrollOffsetX = (int) (dx + scrollOffsetX);
                }
                lastMoveX = event.getX();
                invalidate();
                break;
        }
        return true;
    }
    /**
     * Receives the 1-based column number, which equals the day of the month since setData makes
     * one column per day.
     */
    public interface ColumnSelectListener{
        void onColumnSelected(int position);
    }
    /**
     * Replaces any earlier listener; null turns notifications off.
     */
    public void setOnTouchEventClickListener(ColumnSelectListener listener){
        this.selectListener = listener;
    }

    /** GestureHandler, handles gestures */
    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        /**
         * Called after a fast swipe ends; starts the same inertial scroll as ACTION_CANCEL, with
         * the detector's velocity unclamped.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velX, float velY) {

            scroller.fling((int) touchStartX, 0, (int) -velX, 0, (int) touchStartX - Math.abs((int) velX), (int) touchStartX + Math.abs((int) velX), 0, 0);//惯性滚动
            invalidate();
            return super.onFling(e1, e2, velX, velY);
        }

        /**
         * Dragging is handled by ACTION_MOVE in onTouchEvent, so the default result is returned.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            selectColumnAt(e.getX(), e.getY());
            return super.onSingleTapUp(e);
        }
    }
}

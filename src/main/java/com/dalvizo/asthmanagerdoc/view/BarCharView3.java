/*
 * Draws a 30-slot bar chart of percentage values straight onto a View canvas. setValue turns a
 * PatientDetailsData into 30 integer values and up to seven date labels, computes the slot
 * geometry from the current size and calls invalidate. onDraw then paints three dashed guide
 * lines, one coloured bar per slot, tick dots with dates, the baseline and the 10%/20%/30% labels.
 * onLayout recomputes the same geometry when the size changes, so both paths write the fields
 * onDraw reads: plotHeight, columnCount, barSlotWidth, originX, columnIndexX and endX.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dalvizo.asthmanagerdoc.data.PatientDetailsData;
import com.dalvizo.asthmanagerdoc.data.VariationListData;
import com.dalvizo.asthmanagerdoc.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class BarCharView3 extends View {
    /**
     * 画笔
     */
    private Paint axisPaint;
    private Paint dashPaint;
    private Paint labelPaint;
    private Paint valuePaint;
    private Paint barPaint;
    /**
     * 绘制虚线
     */
    private Path linePath;
    private int defaultColor;
    /**
     * Pixel size of the sample text measured in initPaints; labelWidth becomes the left margin in
     * setValue, and labelHeight / 2 centres each percentage label on its guide line.
     */
    private int labelHeight;
    private int labelWidth;

    /**
     * 数据
     */
    private List<Integer> values;
    /**
     * 横坐标的标记
     */
    private List<String> labels;
    /**
     * 字体大小
     */
    private int labelTextSize;
    /**
     * 字体颜色
     */
    private int textColor;

    /**
     * 一个柱形的宽度
     */
    private float barSlotWidth;
    private int barStrokeWidth;


    /**
     * Left edge of the plot area, 0 after onLayout and labelWidth after setValue; guide lines
     * start 5 px to its right.
     */
    private int columnIndexX;

    /**
     * 坐标系的起始点
     */
    private int originX;

    /**
     * 终点
     */
    private int endX;

    /**
     * Fixed at 30 and used twice: as the number of slots and as the y pixel where a value of 40
     * tops out.
     */
    private int columnCount;

    //---画布宽和高
    private int viewWidth;
    private int viewHeight;


    /**
     * Y pixel of the baseline, where a bar of value 0 ends; the date text is drawn below it.
     */
    private int plotHeight;


    private int highlightIndex;

    private int backgroundColor;

    private float animProgress = 0.0f;
    private ArrayList<String> dateLabels = new ArrayList<>();


    public BarCharView3(Context context) {
        this(context, null);
    }

    public BarCharView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        highlightIndex = -1;
        barStrokeWidth = 2;
        textColor = Color.BLACK;
        labelTextSize = 20;
        defaultColor = Color.WHITE;
        barSlotWidth = 100;
        backgroundColor = Color.TRANSPARENT;

        values = new ArrayList<Integer>();
        labels = new ArrayList<String>();
        initPaints(context);

    }

    /**
     * 初始化画笔
     *
     * @param context 上下文
     */
    private void initPaints(Context context) {
        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setDither(true);
        axisPaint.setStrokeWidth(barStrokeWidth);
        //虚线画笔
        dashPaint = new Paint();
        // Stroke is barStrokeWidth - 1 = 1, passed through dpToPx.
        dashPaint.setStrokeWidth(DisplayUtils.getInstance(context).dpToPx(barStrokeWidth - 1));
        dashPaint.setColor(0x99C6C6C6);
        dashPaint.setStyle(Paint.Style.STROKE);
        DashPathEffect effects = new DashPathEffect(new float[]{0, 3, 3, 3, 3}, 3);
        dashPaint.setPathEffect(effects);
        linePath = new Path();

        labelPaint = new Paint();
        labelPaint.setColor(0xFF979797);
        labelPaint.setTextSize(DisplayUtils.getInstance(context).dpToPx(8));
        labelPaint.setAntiAlias(true);
        labelPaint.setDither(true);

        valuePaint = new Paint();

        valuePaint.setAntiAlias(true);
        valuePaint.setDither(true);
        valuePaint.setTextSize(labelTextSize);
        valuePaint.setStyle(Paint.Style.FILL);

        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setDither(true);
        barPaint.setTextSize(labelTextSize);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setStrokeWidth((int) (barStrokeWidth * 1.8));

        // The sample string is measured once with labelPaint, so labelWidth and labelHeight follow
        // its text size and do not change afterwards.
        Rect valueRect = new Rect();
        final String prefix = "1次";
        labelPaint.getTextBounds(prefix, 0, prefix.length(), valueRect);
        labelWidth = valueRect.width();
        labelHeight = valueRect.height();
    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        linePath.reset();
        // Guide lines sit where a bar of 30, 20 and 10 would top out, y = (1 - v/40) * plotHeight
        // + v/40 * columnCount; for v = 30 and plotHeight 200 that is (200 + 90) / 4 = 72 in
        // integer arithmetic.
        linePath.moveTo(columnIndexX + 5, (plotHeight + columnCount * 3) / 4);
        linePath.lineTo(viewWidth, (plotHeight + columnCount * 3) / 4);
        canvas.drawPath(linePath, dashPaint);

        linePath.reset();
        linePath.moveTo(columnIndexX + 5, (plotHeight + columnCount) / 2);
        linePath.lineTo(viewWidth, (plotHeight + columnCount) / 2);
        canvas.drawPath(linePath, dashPaint);

        linePath.reset();
        linePath.moveTo(columnIndexX + 5, (plotHeight * 3 + columnCount) / 4);
        linePath.lineTo(viewWidth, (plotHeight * 3 + columnCount) / 4);
        canvas.drawPath(linePath, dashPaint);
        // labels stays empty until setValue runs, so before that only guide lines, axis and
        // percentage labels are drawn; values must hold at least as many items as labels.
        int labelSize = labels.size();
        for (int i = 0; i < labelSize; i++) {
            float left = i * barSlotWidth + originX;
            barPaint.setColor(0xFF13A2FF);
            // Converted to float so value / 40 below is a fractional ratio rather than integer
            // division.
            float value = values.get(i);
            // The colour picks a band: below 20, 20 to 30, above 30 up to 40, or above 40; e.g. 20
            // with plotHeight 200 puts the top at 0.5 * 200 + 0.5 * 30 = 115.
            if (value < 20) {
                barPaint.setColor(0xFF9BC6EC);
                // Each bar fills the middle half of its slot, from a quarter to three quarters of
                // barSlotWidth.
                canvas.drawRect(left + barSlotWidth / 4, (1 - value / 40) * plotHeight + value / 40 * columnCount, left + barSlotWidth * 3 / 4, plotHeight, barPaint);
            } else if (20 <= value && value <= 30) {
                barPaint.setColor(0xFFFFB713);
                canvas.drawRect(left + barSlotWidth / 4, (1 - value / 40) * plotHeight + value / 40 * columnCount, left + barSlotWidth * 3 / 4, plotHeight, barPaint);
            } else if (30 < value && value <= 40) {
                barPaint.setColor(0xFFFF8A39);
                canvas.drawRect(left + barSlotWidth / 4, (1 - value / 40) * plotHeight + value / 40 * columnCount, left + barSlotWidth * 3 / 4, plotHeight, barPaint);
            } else {
                barPaint.setColor(0xFFFF8A39);
                // Above 40 the top is held at y = columnCount instead of rising past the plot.
                canvas.drawRect(left + barSlotWidth / 4, columnCount, left + barSlotWidth * 3 / 4, plotHeight, barPaint);
            }
            // Slots 0, 4, 9, 14, 19, 24 and the last get a dot and a date, read in order from
            // dateLabels[0] to dateLabels[6]; an earlier index match wins if the last slot also
            // equals one of them.
            if ((i == 0) || (i == 4) || (i == 9) || (i == 14) || (i == 19) || (i == 24) || (i == labelSize - 1)) {

                valuePaint.setColor(0xFF979797);
                canvas.drawCircle(barSlotWidth / 2 + left, plotHeight - 1, barStrokeWidth * 2, valuePaint);
                String labelString = "";
                if (i == 0) {
                    try {
                        // With fewer than seven dates the get throws here; the catch leaves
                        // labelString empty, so only the dot is drawn.
                        labelString = dateLabels.get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (i == 4) {
                    try {
                        labelString = dateLabels.get(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (i == 9) {
                    try {
                        labelString = dateLabels.get(2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (i == 14) {
                    try {
                        labelString = dateLabels.get(3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (i == 19) {
                    try {
                        labelString = dateLabels.get(4);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (i == 24) {
                    try {
                        labelString = dateLabels.get(5);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (i == labelSize - 1) {
                    try {
                        labelString = dateLabels.get(6);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // Text is centred under the slot; its baseline, plotHeight + labelTextSize + 2 *
                // barStrokeWidth, works out to viewHeight - 3 given how plotHeight is computed.
                canvas.drawText(labelString, barSlotWidth / 2 + left - valuePaint.measureText(labelString) / 2, plotHeight + labelTextSize + barStrokeWidth * 2, valuePaint);

            }
        }

        //绘制坐标轴
        axisPaint.setColor(0xFF979797);
        // The baseline runs from the centre of the first slot to the centre of the last.
        canvas.drawLine(columnIndexX + barSlotWidth / 2, plotHeight, endX - barSlotWidth / 2, plotHeight, axisPaint);

        //30%
        canvas.drawText("30%", 0, (plotHeight + columnCount * 3) / 4 + labelHeight / 2, labelPaint);
        //20%
        canvas.drawText("20%", 0, (plotHeight + columnCount) / 2 + labelHeight / 2, labelPaint);
        //10%
        canvas.drawText("10%", 0, (plotHeight * 3 + columnCount) / 4 + labelHeight / 2, labelPaint);

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs only when size or position changed; here there is no left margin and each slot is
        // width / 30 wide, whereas setValue reserves labelWidth on the left.
        if (changed) {

            viewWidth = getWidth();
            viewHeight = getHeight();

            columnIndexX = 0;
            originX = columnIndexX;
            endX = viewWidth;

            columnCount = 30;
            // Subtracting the text size, twice the stroke and 3 px leaves room under the baseline
            // for the date labels.
            plotHeight = viewHeight - labelTextSize - barStrokeWidth * 2 - 3;
            barSlotWidth = (float) viewWidth / columnCount;
            setBackgroundColor(backgroundColor);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setValue(PatientDetailsData patientDetailsData) {
        String dateStr = patientDetailsData.dateList;
        // The first and last characters are dropped and the rest split on commas, e.g. "[a,b]"
        // gives a and b, with any spaces after commas kept; a null string or one shorter than two
        // characters throws.
        String[] split = dateStr.substring(1, dateStr.length() - 1).split(",");
        dateLabels.clear();
        for (int i = 0; i < split.length; i++) {
            String s = split[i];
            dateLabels.add(s);
        }
        ArrayList<VariationListData> variationList = patientDetailsData.variationList;
        List<Integer> dataList = new ArrayList<>();
        List<String> labelList = new ArrayList<>();
        // Always 30 slots defaulting to 0; the labels "1" to "30" are never drawn, only their
        // count drives onDraw.
        for (int i = 1; i <= 30; i++) {
            labelList.add(i + "");
            dataList.add(0);
        }
        if (variationList != null && variationList.size() > 0) {
            for (int i = 0; i < variationList.size(); i++) {
                // Each variation is parsed and scaled to a truncated percentage, so "0.257"
                // becomes 25; more than 30 entries throw IndexOutOfBoundsException because set
                // cannot grow the list, and a non-numeric string throws NumberFormatException.
                dataList.set(i, (int) (Float.valueOf(variationList.get(i).variation) * 100));
            }
        }
        this.values = dataList;
        this.labels = labelList;
        // Size is read directly, so a call before the view is laid out gives zero width and
        // height, and thus zero-width slots, until a layout pass recomputes them.
        viewWidth = getWidth();
        viewHeight = getHeight();
        columnIndexX = labelWidth;
        endX = viewWidth;

        originX = columnIndexX;


        columnCount = 30;
        plotHeight = viewHeight - labelTextSize - barStrokeWidth * 2 - 3;
        barSlotWidth = (float) (endX - columnIndexX) / columnCount;
        invalidate();//---重绘View---对应的是onDraw
    }
}

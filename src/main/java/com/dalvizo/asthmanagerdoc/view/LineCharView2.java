/*
 * Draws a line-and-area chart of integer values over a dashed grid, with value labels on the left
 * and captions under chosen points. onLayout fixes the chart box and splits the width into 55
 * equal slots. onDraw then paints the grid, the Y labels and the data. The fields set in onLayout
 * (chartTop, chartBottom, xStep, firstX, viewWidth) are shared by every drawing method. labels
 * sets how many slots are used, values gives the height in each slot, and labelTexts supplies up
 * to seven captions.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class LineCharView2 extends View {

    private int viewWidth;              //整个控件的各种尺寸
    private int viewHeight;

    /**
     * Horizontal distance in pixels between neighbouring points; the styled xStep read in the
     * constructor is replaced in onLayout by a fifty-fifth of the chart width.
     */
    private float xStep;               //横向间隔

    /**
     * Ends of the value range that valueToY maps onto chartBottom..chartTop and that drawYLabels
     * prints.
     */
    private int minValue;
    private int maxValue;

    private Paint axisPaint;
    private Paint gridPaint, labelPaint,pointLabelPaint;          //网格、标注
    private Paint fillPaint;
    private Paint  dotPaint;

    private Path gridPath, fillPath;                 //网格线、填充区域

    private int chartTop, chartBottom, chartLeft, chartRight;        //图表边界
    /**
     * X of the first point: half a step right of chartLeft, so each point sits in the middle of
     * its slot.
     */
    private int firstX;
    /**
     * Width kept free at the left for the Y labels, measured in initPaints.
     */
    private int axisLeft;
    private int textHeight;
    private float fraction = 0;

    /**
     * Captions drawn under the points at indices 0, 9, 19, 29, 39, 49 and the last one, read by
     * position 0 to 6.
     */
    private ArrayList<String> labelTexts=new ArrayList<String>();

    /**
     * Only the size of labels is read, to set how many points drawData lays out; values must have
     * at least as many entries, since drawData reads it by the same index.
     */
    private List<String> labels;
    private List<Integer> values;

    private int lineColor;
    private int strokeWidth;
    private int labelSize;
    private int extraColor;
    private int fillColor;

    private int backgroundColor;

    public LineCharView2(Context context) {
        this(context, null);
    }


    public LineCharView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each getter falls back to the default given when the attribute is absent, and the
        // TypedArray is recycled once all are read.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.LineChar);

        lineColor=a.getColor(R.styleable.LineChar_lineColor,Color.WHITE);
        strokeWidth= a.getInt(R.styleable.LineChar_strokeWitdh,2);
        fillColor=a.getColor(R.styleable.LineChar_fillColor,Color.BLACK);
        labelSize = a.getLayoutDimension(R.styleable.LineChar_labelSize, 20);
        extraColor=a.getColor(R.styleable.LineChar_extraLabelColor,Color.WHITE);
        xStep = a.getLayoutDimension(R.styleable.LineChar_xStep, 100);
        backgroundColor=a.getColor(R.styleable.LineChar_background,Color.TRANSPARENT);


        a.recycle();

        labels = new ArrayList<String>();
        values = new ArrayList<Integer>();

        // initPaints uses strokeWidth and labelSize, so it must run after the attribute reads
        // above.
        initPaints(context);
    }

    /**
     * Maps a value linearly from minValue..maxValue onto chartBottom..chartTop, larger values
     * higher; above 999 is cut to 999 and a negative value becomes 1. Example: chartTop 30,
     * chartBottom 230 and range 0..100 give unitY 2, so value 50 lands at 230 - 50 * 2 = 130.
     */
    private float valueToY(int value) {
        float unitY = (chartBottom - chartTop) / (float) (maxValue - minValue);
        if(value>999){
            value=999;
        }else if(value <0){
            value=1;
        }
        return chartBottom - (value - minValue) * unitY;
    }

    /**
     * 初始化画笔
     */
    private void initPaints(Context context) {
        axisPaint = new Paint();
        axisPaint.setColor(0xFF979797);
        axisPaint.setStrokeWidth(strokeWidth);
        // 设置网格线画笔
        gridPaint = new Paint();
        gridPaint.setStrokeWidth(DisplayUtils.getInstance(context).dpToPx(0.8f));
        gridPaint.setColor(0x99C6C6C6);
        gridPaint.setStyle(Style.STROKE);
        DashPathEffect dashPath = new DashPathEffect(new float[]{0, 3, 3, 3,3}, 3);
        gridPaint.setPathEffect(dashPath);
        gridPath = new Path();

        // 设置标注字体画笔
        labelPaint = new Paint();
        labelPaint.setColor(0xFF979797);
        labelPaint.setTextSize(DisplayUtils.getInstance(context).dpToPx(6));
        labelPaint.setAntiAlias(true);
        labelPaint.setDither(true);

        pointLabelPaint = new Paint();
        pointLabelPaint.setStyle(Style.FILL);
        pointLabelPaint.setAntiAlias(true);
        pointLabelPaint.setDither(true);
        pointLabelPaint.setColor(0xFF979797);
        pointLabelPaint.setTextSize(DisplayUtils.getInstance(context).dpToPx(6));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        // Shared by the area fill and the line segments in drawData, which swap its shader before
        // each draw.
        fillPaint.setTextSize(labelSize);
        fillPaint.setStyle(Style.FILL);
        fillPaint.setStrokeWidth(DisplayUtils.getInstance(context).dpToPx(1));
        fillPath=new Path();

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setDither(true);
        dotPaint.setColor(getResources().getColor(R.color.white));
        dotPaint.setStyle(Style.FILL);

        // Measures three digits with the label paint, so axisLeft leaves room for Y labels up to
        // 999, the same limit valueToY clamps to; textHeight is used to centre those labels on
        // their lines.
        Rect r = new Rect();
        labelPaint.getTextBounds("000", 0, "000".length(), r);
        axisLeft = r.width() + 5;
        textHeight = r.height();
    }

    /**
     * 绘制网格
     */
    private void drawGrid(Canvas mCanvas) {
        // Four dashed lines at the top, three quarters, half and one quarter of the chart height,
        // then a solid baseline at chartBottom, each from axisLeft to the right edge. gridPath is
        // reset before each line so earlier lines are not stroked again.
        gridPath.reset();
        gridPath.moveTo(axisLeft, chartTop);
        gridPath.lineTo(viewWidth, chartTop);
        mCanvas.drawPath(gridPath, gridPaint);

        gridPath.reset();
        // (3 * bottom + top) / 4 is one quarter of the way up; with top 30 and bottom 230 it is
        // 180.
        gridPath.moveTo(axisLeft, (chartBottom*3+chartTop) / 4);
        gridPath.lineTo(viewWidth, (chartBottom*3+chartTop)/4);
        mCanvas.drawPath(gridPath, gridPaint);

        gridPath.reset();
        gridPath.moveTo(axisLeft, (chartBottom + chartTop) / 2);
        gridPath.lineTo(viewWidth, (chartBottom + chartTop) / 2);
        mCanvas.drawPath(gridPath, gridPaint);

        gridPath.reset();
        gridPath.moveTo(axisLeft, (chartBottom+chartTop*3) / 4);
        gridPath.lineTo(viewWidth, (chartBottom + chartTop*3) / 4);
        mCanvas.drawPath(gridPath, gridPaint);

        mCanvas.drawLine(axisLeft, chartBottom, viewWidth, chartBottom, axisPaint);
    }

    /**
     * 绘制Y轴标签
     */
    private void drawYLabels(Canvas mCanvas) {
        // 绘制Y轴标签
        mCanvas.drawText("" + maxValue, 0, chartTop + textHeight / 2, labelPaint);
        // Each label starts at x 0 with its baseline half a text height below its grid line, so
        // the text sits roughly centred on it. The number printed matches the fraction of the way
        // up: range 0..100 gives 75 at the three-quarter line, with integer division rounding
        // down.
        mCanvas.drawText("" + ((maxValue - minValue)*3 / 4 + minValue), 0,
                (chartBottom+chartTop*3) / 4 + textHeight / 2, labelPaint);
        mCanvas.drawText("" + ((maxValue - minValue)/2 + minValue), 0, (chartBottom + chartTop) / 2
                + textHeight / 2, labelPaint);
        mCanvas.drawText("" + ((maxValue - minValue)/4+minValue), 0, (chartBottom*3+chartTop) / 4
                + textHeight / 2, labelPaint);
    }

    /**
     *绘制图标的标签与标注点
     */
    @SuppressLint("ResourceAsColor")
    private void drawData(Canvas mCanvas) {
        // Two passes: the first draws captions and marker dots on the baseline under the chosen
        // indices, the second joins the points with positive values by shaded segments.
        int labelCnt = labels.size();
        for (int i = 0; i < labelCnt; i++) {
            // Example: xStep 10 and firstX 35 put point 3 at x 65.
            int x = (int) (i * xStep + firstX);
            String labelText = "";

            // The index checks run in order, so if the last index is also 9, 19, 29, 39 or 49 that
            // earlier branch wins and the caption is centred, not right-aligned. When labelTexts
            // has no entry at the index, get throws, the trace is printed and an empty caption is
            // drawn.
            if (i == 0) {
                try {
                    labelText=String.valueOf(labelTexts.get(0));
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Centred on the point, with the baseline below the axis by the label size plus
                // twice the stroke width.
                mCanvas.drawText(labelText,
                        x - pointLabelPaint.measureText(labelText) / 2,
                        chartBottom + labelSize + strokeWidth * 2, pointLabelPaint);
            }
            else if (i == 9) {
                try {
                    labelText=String.valueOf(labelTexts.get(1));
                }catch (Exception e){
                    e.printStackTrace();
                }
                mCanvas.drawText(labelText,
                        x - pointLabelPaint.measureText(labelText) / 2,
                        chartBottom + labelSize + strokeWidth * 2, pointLabelPaint);
            }
            else if (i == 19) {
                try {
                    labelText=String.valueOf(labelTexts.get(2));
                }catch (Exception e){
                    e.printStackTrace();
                }
                mCanvas.drawText(labelText,
                        x - pointLabelPaint.measureText(labelText) / 2,
                        chartBottom + labelSize + strokeWidth * 2, pointLabelPaint);
            } else if (i == 29) {
                try {
                    labelText=String.valueOf(labelTexts.get(3));
                }catch (Exception e){
                    e.printStackTrace();
                }
                mCanvas.drawText(labelText,
                        x - pointLabelPaint.measureText(labelText) / 2,
                        chartBottom + labelSize + strokeWidth * 2, pointLabelPaint);
            }
            else if (i == 39) {
                try {
                    labelText=String.valueOf(labelTexts.get(4));
                }catch (Exception e){
                    e.printStackTrace();
                }
                mCanvas.drawText(labelText,
                        x - pointLabelPaint.measureText(labelText) / 2,
                        chartBottom + labelSize + strokeWidth * 2, pointLabelPaint);
            }
            else if (i == 49) {
                try {
                    labelText=String.valueOf(labelTexts.get(5));
                }catch (Exception e){
                    e.printStackTrace();
                }
                mCanvas.drawText(labelText,
                        x - pointLabelPaint.measureText(labelText) / 2,
                        chartBottom + labelSize + strokeWidth * 2, pointLabelPaint);


            }
            else if (i == labelCnt - 1) {
                try {
                    labelText=String.valueOf(labelTexts.get(6));
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The last caption is right-aligned so its end meets the right edge of the view.
                mCanvas.drawText(
                        labelText,
                        viewWidth - pointLabelPaint.measureText(labelText),
                        chartBottom + labelSize + strokeWidth * 2, pointLabelPaint);
            }

            // Dots use the same indices as the captions; the last one is pulled in by its own
            // radius so the whole circle stays inside the view.
            if (i == 0 || i == 9 || i == 19 || i == 29 || i == 39 || i == 49 || i == labelCnt - 1) {
                if (i == 0) {
                    mCanvas.drawCircle(x, chartBottom - 1, strokeWidth * 2, pointLabelPaint);
                } else if (i == labelCnt - 1) {
                    mCanvas.drawCircle(viewWidth - strokeWidth * 2, chartBottom - 1,
                            strokeWidth * 2, pointLabelPaint);
                } else {
                    mCanvas.drawCircle(x, chartBottom - 1, strokeWidth * 2, pointLabelPaint);
                }
            }
        }

        // Each entry holds x and y in pixels plus the raw value. Values of zero or below are
        // skipped, so the line joins the neighbouring positive points across such gaps.
        List<int[]> cors = new ArrayList<int[]>();
        for (int i = 0; i < labels.size(); i++) {
            int xCor = (int) (i * xStep + firstX);
            // The last slot is snapped to the right edge so the line ends flush with the view:
            // with width 580, axisLeft 30 and 55 points, xStep is 10 and firstX 35, so index 54 at
            // 575 moves to 580.
            if (i == labels.size() - 1 && xCor != viewWidth) {
                xCor = viewWidth;
            }
            if (values.get(i) > 0) {
                cors.add(new int[] { xCor, (int) valueToY(values.get(i)),
                        values.get(i) });
            }
        }

        if (cors.size() > 1) {
            for (int i = 0; i < cors.size()-1; i++) {
                int[] curCor = cors.get(i);
                int[] nextCor = cors.get(i+1);
                // The smaller y is the higher of the two points; the fill gradient starts there in
                // translucent blue and fades to fully transparent at the baseline.
                int y=curCor[1]>nextCor[1]?nextCor[1]:curCor[1];
                Shader mShader = new LinearGradient(curCor[0], y, curCor[0],
                        chartBottom, 0x610097FF,0x005EE0FF,
                        Shader.TileMode.REPEAT); // 一个材质,打造出一个线性梯度沿著一条线。
                fillPaint.setShader(mShader);
                fillPaint.setColor(fillColor);

                // A closed shape from the segment down to the baseline, filled per segment so each
                // gradient spans its own pair of points.
                fillPath.reset();
                fillPath.moveTo(curCor[0], curCor[1]);
                fillPath.lineTo(nextCor[0], nextCor[1]);
                fillPath.lineTo(nextCor[0], chartBottom);
                fillPath.lineTo(curCor[0], chartBottom);
                fillPath.close();

                mCanvas.drawPath(fillPath,fillPaint);

                // Both gradient colours are the same opaque blue, so the segment is one solid
                // colour over the fill, drawn at this paint's 1 dp stroke width.
                Shader mShader2 = new LinearGradient(curCor[0], curCor[1]
                        , nextCor[0],
                        nextCor[1],  0xFF13A2FF,0xFF13A2FF,
                        Shader.TileMode.MIRROR); // 一个材质,打造出一个线性梯度沿著一条线。
                fillPaint.setShader(mShader2);
                fillPaint.setColor(fillColor);

                mCanvas.drawLine(curCor[0],curCor[1],nextCor[0],nextCor[1],fillPaint);
            }
        }
        else if(cors.size()==1){
            // A single positive value cannot form a segment, so it is shown as a blue dot of
            // radius 4 px; with no positive values nothing is drawn.
            int [] curCor=cors.get(0);
            dotPaint.setColor(0xFF13A2FF);
            mCanvas.drawCircle(curCor[0], curCor[1], 4, dotPaint);
        }
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas mCanvas) {
        // Later calls paint over earlier ones, so the data is drawn over the grid and labels.
        drawGrid(mCanvas);
        drawYLabels(mCanvas);
        drawData(mCanvas);

    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Sizes are recomputed only when the bounds change. chartTop is a fixed 30 px and
        // chartBottom leaves room below the baseline for the captions and dots.
        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();

            chartLeft = axisLeft;
            chartRight =viewWidth;
            chartTop = 30;
            chartBottom = viewHeight - labelSize - strokeWidth * 2 - 3;

            // The cast binds before the division, so firstX uses the whole-pixel step: xStep 10.6
            // gives 10 / 2 = 5 px past chartLeft.
            xStep = (chartRight - chartLeft) / 55f;
            firstX = (int) xStep / 2 + chartLeft;

            setBackgroundColor(backgroundColor);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}

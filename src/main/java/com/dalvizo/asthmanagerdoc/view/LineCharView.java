/*
 * Draws a month of peak-flow readings as a horizontally scrollable line chart with two slots per
 * day. setData turns a record list into parallel slot lists (0 meaning no reading), sets the
 * vertical range and picks a starting offset; onLayout derives slot spacing and plot edges from
 * the view size and repeats that offset choice. onDraw paints y labels left of a clip, then the
 * dashed grid, day ticks, gradient-filled segments between readings and colored points. Drags and
 * flings move xInit, the x of slot 0, clamped between minXinit and maxXinit, and computeScroll
 * applies fling steps while the scroller runs.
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
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.data.PefListData;
import com.dalvizo.asthmanagerdoc.data.YjyRecordListData;
import com.dalvizo.asthmanagerdoc.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * onDraw builds gradients, rects and paths on every frame; the annotation silences the lint
 * warning about allocating while drawing.
 */
@SuppressLint("DrawAllocation")
public class LineCharView extends View {

	private int bgColor; // 背景色
	private int xyLineColor; // 方格线的颜色
	private int xyLineWidth; // 方格线的宽度
	private float lastScrollX = 0; // 上一次触摸或滚动的X坐标
	private int xyTextColor;
	private int xyTextSize; // 坐标轴文字大小
	private float interval; // pef数据之间的距离X 轴
	private int lineColor; // 画线的颜色
	private int xInit; // 第一个数据项的X坐标
	private int xStart; // 左侧遮挡区域的宽度
	private int yEnd; // X轴所在的Y坐标
	private int rightBound; // 右边界坐标
	private Path fillPath;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Parallel to dayTimes: entry i is the reading for slot i, 0 meaning none; slots 2k and 2k+1
	 * hold the two readings of day k+1.
	 */
	private List<Integer> pefValues;
	/**
	 * Slot labels "1" to "2N" for an N-day month; drawData turns the odd ones into day numbers.
	 */
	private List<String> dayTimes;

	private Paint axisPaint;// 坐标轴的画笔
	private Paint gridPaint;
	private Path gridPath;

	private Paint yLabelPaint;
	private int labelWidth;
	private int labelHeight;
	/**
	 * Pixel y of the top grid line, which stands for yMax; onLayout sets it to 30.
	 */
	private int topMargin;
	/**
	 * Value range that valueToY maps onto topMargin..yEnd; both stay 0 until setData gets pefMax
	 * and pefMin.
	 */
	private int yMax;
	private int yMin;
	private int personalBest;

	/**
	 * Upper bound of xInit, where slot 0 sits half an interval right of the masked strip; minXinit
	 * is the lower bound, where the last slot lands one interval left of the right edge.
	 */
	private int maxXinit;
	private int minXinit;

	private LineCharClickListener clickListener;
	private Paint dayPaint;
	private Paint fillPaint;
	private Paint pointPaint;

	public LineCharView(Context context) {
		this(context, null);
	}

	public LineCharView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.LineCharView);
		// The indexes are positions in R.styleable.LineCharView. onLayout replaces the interval
		// read here.
		xyLineColor = a.getColor(3, Color.WHITE);
		xyLineWidth = a.getInt(4, 2);
		xyTextColor = a.getColor(5, Color.BLACK);
		xyTextSize = a.getLayoutDimension(6, 20);
		lineColor = a.getColor(2, Color.WHITE);
		interval = a.getLayoutDimension(1, 100);
		bgColor = a.getColor(0, Color.TRANSPARENT);
		a.recycle();

		// Empty lists let onLayout and onTouchEvent run before setData; with no slots a touch is
		// refused, since a width of 0 never exceeds the plot width.
		dayTimes = new ArrayList<String>();
		pefValues = new ArrayList<Integer>();

		initPaints(context);

		gestureDetector = new GestureDetector(context,
				new LineCharGestureListener());
		scroller = new Scroller(context);
	}

	/**
	 * Ring color by share of personalBest: for personalBest 500, readings 300..400 take the 80
	 * color, below 300 the 60 color, and above 400 or not above 0 the default color.
	 */
	private int getPointColor(int pef) {

		if (pef > 0) {
			if (pef >= personalBest * 0.6f && pef <= personalBest * 0.8f) {
				return getResources().getColor(R.color.pef_point_80_color);
			} else {
				if (pef < personalBest * 0.6f) {
					return getResources().getColor(R.color.pef_point_60_color);
				} else {
					return getResources().getColor(R.color.pef_point_def_color);
				}
			}
		} else {
			return getResources().getColor(R.color.pef_point_def_color);
		}

	}

	/**
	 * Any month outside both lists, February included, falls to the Gregorian leap rule (divisible
	 * by 4 and not by 100, or by 400), giving 29 or 28.
	 */
	private int getDaysInMonth(int month, int year) {
		String[] days_31 = { "1", "3", "5", "7", "8", "10", "12" };
		String[] days_30 = { "4", "6", "9", "11" };
		List<String> list_31 = Arrays.asList(days_31);
		List<String> list_30 = Arrays.asList(days_30);
		if (list_31.contains(String.valueOf(month))) {
			return 31;
		} else if (list_30.contains(String.valueOf(month))) {
			return 30;
		} else {
			if (((year % 4 == 0) && !(year % 100 == 0)) || (year % 400 == 0)) {
				return 29;
			} else {
				return 28;
			}
		}

	}

	private void initPaints(Context context) {

		axisPaint = new Paint();
		axisPaint.setAntiAlias(true);
		axisPaint.setDither(true);
		axisPaint.setStrokeWidth(xyLineWidth);

		gridPaint = new Paint();
		gridPaint.setStrokeWidth(DisplayUtils.getInstance(context).dpToPx(
				xyLineWidth - 2));
		gridPaint.setColor(0x99c6c6c6);
		gridPaint.setStyle(Style.STROKE);
		DashPathEffect dash = new DashPathEffect(new float[] { 0, 3, 3, 3, 3 },
				3);
		gridPaint.setPathEffect(dash);
		gridPath = new Path();

		yLabelPaint = new Paint();
		yLabelPaint.setColor(0x99979797);
		yLabelPaint.setTextSize(DisplayUtils.getInstance(context).dpToPx(8));
		yLabelPaint.setAntiAlias(true);
		yLabelPaint.setDither(true);

		dayPaint = new Paint();
		dayPaint.setAntiAlias(true);
		dayPaint.setDither(true);
		dayPaint.setTextSize(xyTextSize);
		dayPaint.setStyle(Style.FILL);

		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setDither(true);
		fillPaint.setTextSize(xyTextSize);
		fillPaint.setStyle(Style.FILL);
		fillPaint.setStrokeWidth((int) (xyLineWidth * 1.8));
		fillPath = new Path();

		pointPaint = new Paint();
		pointPaint.setAntiAlias(true);
		pointPaint.setDither(true);
		pointPaint.setColor(getResources().getColor(R.color.white));
		pointPaint.setStyle(Style.FILL);

		// Measures a three-digit label, the widest value since readings are clamped to 999;
		// labelWidth centers y labels and labelHeight/2 drops the baseline so text sits centered
		// on its grid line.
		Rect rect = new Rect();
		yLabelPaint.getTextBounds("000", 0, "000".length(), rect);

		labelWidth = rect.width() + 5;
		labelHeight = rect.height();

	}

	/**
	 * Four dashed lines at topMargin and at a quarter, half and three quarters of the way to yEnd;
	 * with topMargin 30 and yEnd 430 they fall at 30, 130, 230 and 330. The solid axis at yEnd
	 * starts at maxXinit, leaving the label column clear.
	 */
	private void drawGrid(Canvas canvas) {

		gridPath.reset();
		gridPath.moveTo(0, topMargin);
		gridPath.lineTo(viewWidth, topMargin);
		canvas.drawPath(gridPath, gridPaint);

		gridPath.reset();
		gridPath.moveTo(0, (yEnd * 3 + topMargin) / 4);
		gridPath.lineTo(viewWidth, (yEnd * 3 + topMargin) / 4);
		canvas.drawPath(gridPath, gridPaint);

		gridPath.reset();
		gridPath.moveTo(0, (yEnd + topMargin) / 2);
		gridPath.lineTo(viewWidth, (yEnd + topMargin) / 2);
		canvas.drawPath(gridPath, gridPaint);

		gridPath.reset();
		gridPath.moveTo(0, (yEnd + topMargin * 3) / 4);
		gridPath.lineTo(viewWidth, (yEnd + topMargin * 3) / 4);
		canvas.drawPath(gridPath, gridPaint);

		axisPaint.setColor(0x99979797);
		canvas.drawLine(maxXinit, yEnd, viewWidth, yEnd, axisPaint);
	}

	/**
	 * A white disc of radius 7 under a radius-4 disc in the reading's color, giving a ring;
	 * onDraw's clip margin of 7 matches the outer radius.
	 */
	private void drawPoint(Canvas canvas, float x, float y, int pef) {

		pointPaint.setColor(Color.WHITE);
		canvas.drawCircle(x, y, 7, pointPaint);

		pointPaint.setColor(getPointColor(pef));
		canvas.drawCircle(x, y, 4, pointPaint);

	}

	/**
	 * Linear map of a reading to pixel y. With yMin 200, yMax 600, topMargin 30 and yEnd 430 each
	 * unit is 1 px, so 400 gives 430 - 200 = 230, the middle grid line. Values above 999 are drawn
	 * as 999 and negative ones as 1; 0 passes unchanged.
	 */
	private float valueToY(int pef) {
		float yPerValue = (float) (yEnd - topMargin) / (yMax - yMin);
		if (pef > 999) {
			pef = 999;

		} else if (pef < 0) {
			pef = 1;

		}

		float y = yEnd - (pef - yMin) * yPerValue;

		return y;
	}

	/**
	 * Labels drawGrid's lines top to bottom: yMax, then three quarters, half and a quarter of the
	 * range above yMin, which gets no label; 200..600 reads 600, 500, 400, 300. Each is centered
	 * in the strip left of maxXinit.
	 */
	private void drawYLabels(Canvas canvas) {

		canvas.drawText("" + yMax, (maxXinit - labelWidth) / 2, topMargin
				+ labelHeight / 2, yLabelPaint);
		canvas.drawText("" + (yMin + (yMax - yMin) * 3 / 4),
				(maxXinit - labelWidth) / 2, (yEnd + topMargin * 3) / 4 + labelHeight / 2,
				yLabelPaint);
		canvas.drawText("" + (yMin + (yMax - yMin) / 2),
				(maxXinit - labelWidth) / 2, (yEnd + topMargin) / 2 + labelHeight / 2, yLabelPaint);
		canvas.drawText("" + (yMin + (yMax - yMin) / 4),
				(maxXinit - labelWidth) / 2, (yEnd * 3 + topMargin) / 4 + labelHeight / 2,
				yLabelPaint);
	}

	private void drawData(Canvas canvas) {

		// 绘制X轴上的点
		for (int i = 0; i < dayTimes.size(); i++) {
			int currentDay = (int) (i * interval);
			int currentX = xInit + currentDay;

			// Only the first slot of each day gets a tick and a label, so labels sit one day
			// apart.
			if (i % 2 == 0) {
				dayPaint.setColor(0x99979797);
				canvas.drawCircle(currentX, yEnd - 1, xyLineWidth * 2, dayPaint);

				// dayTimes holds i+1, so for even i the integer halving gives the day: i=0 gives
				// 1/2+1 = 1, i=4 gives 5/2+1 = 3.
				String time = (Integer.valueOf(dayTimes.get(i)).intValue() / 2 + 1)
						+ "日";
				dayPaint.setColor(0x99979797);
				// 绘制X轴上的文字
				if (i == 0) {
					// Slot 0's label starts at its x; every other label is centered on its tick.
					canvas.drawText(time, currentX, yEnd + xyTextSize
							+ xyLineWidth * 2, dayPaint);
				} else {
					canvas.drawText(time, currentX - dayPaint.measureText(time)
							/ 2, yEnd + xyTextSize + xyLineWidth * 2, dayPaint);
				}

			}
		}

		// Each entry is {x, y, reading} for a slot with a reading above 0, in slot order; empty
		// slots are skipped, so segments join neighbouring readings across gaps.
		List<int[]> shows = new ArrayList<int[]>();

		for (int i = 0; i < dayTimes.size(); i++) {
			int currentDay = (int) (i * interval);
			int currentX = xInit + currentDay;

			if (pefValues.get(i).intValue() > 0) {
				shows.add(new int[] { currentX,
						(int) valueToY(pefValues.get(i).intValue()),
						pefValues.get(i).intValue() });
			}
		}

		if (shows.size() > 1) {
			for (int i = 0; i < shows.size() - 1; i++) {
				int[] p1 = shows.get(i);
				int[] p2 = shows.get(i + 1);

				// start is the smaller y, the higher of the two points, so the fill gradient runs
				// from that height down to the axis.
				int start = p1[1];
				if (p1[1] > p2[1]) {
					start = p2[1];
				} else {
					start = p1[1];
				}
				LinearGradient linearGradientFill = new LinearGradient(p1[0],
						start, p1[0], yEnd, 0x610097ff, 0x005ee0ff,
						Shader.TileMode.REPEAT); // 渐变效果
				fillPaint.setShader(linearGradientFill);
				fillPaint.setColor(xyTextColor);

				// Quad under the segment: both points, then straight down to yEnd and back.
				fillPath.reset();
				fillPath.moveTo(p1[0], p1[1]);
				fillPath.lineTo(p2[0], p2[1]);
				fillPath.lineTo(p2[0], yEnd);
				fillPath.lineTo(p1[0], yEnd);
				fillPath.close();

				canvas.drawPath(fillPath, fillPaint);

				// The segment shades from the first point's ring color to the second's.
				LinearGradient linearGradient = new LinearGradient(p1[0], p1[1],
						p2[0], p2[1], getPointColor(p1[2]),
						getPointColor(p2[2]), Shader.TileMode.MIRROR);
				fillPaint.setShader(linearGradient);
				fillPaint.setColor(xyTextColor);
				canvas.drawLine(p1[0], p1[1], p2[0], p2[1], fillPaint);
			}
		}

		// 画点

		for (int i = 0; i < shows.size(); i++) {
			int[] p = shows.get(i);
			drawPoint(canvas, p[0], p[1], p[2]);
		}

		// 遮住左侧
		fillPaint.setStyle(Paint.Style.FILL);
		// Covers x 0..xStart with the background color.
		fillPaint.setColor(bgColor);
		fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		canvas.drawRect(new RectF(0, 0, xStart, viewHeight), fillPaint);

	}

	/**
	 * Builds 2N slots for the month, places each record, sets the range and scrolls to the first
	 * reading, then redraws. Null data leaves the current chart. The record strings are parsed as
	 * integers, so non-numeric text throws NumberFormatException.
	 */
	public void setData(YjyRecordListData data, int year, int month,
			int personalBest) {

		if (data == null) {
			return;
		}

		this.personalBest = personalBest;

		int dayCount = getDaysInMonth(month, year);
		int dayItems = dayCount * 2;

		int verticalMax = 0;
		int verticalMin = 0;
		if (TextUtils.isEmpty(data.pefMax) || TextUtils.isEmpty(data.pefMin)) {
			verticalMax = 0;
			verticalMin = 0;
		} else {
			// Pads the extremes by 100 within 1..999: pefMax 450 and pefMin 250 give 550 and 150.
			int max = 999;
			max = Math.min(max, Integer.parseInt(data.pefMax) + 100);
			int min = 1;
			min = Math.max(min, Integer.parseInt(data.pefMin) - 100);
			verticalMax = max;
			verticalMin = min;
		}

		List<Integer> pef = new ArrayList<Integer>();
		List<String> dates = new ArrayList<String>();

		for (int i = 1; i <= dayItems; i++) {
			dates.add((i) + "");
			pef.add(0);
		}
		List<PefListData> pefList = data.pefList;
		if (pefList != null && pefList.size() > 0) {

			for (int i = 0; i < pefList.size(); i++) {
				PefListData p = pefList.get(i);
				int day = Integer.valueOf(p.dayIndex);
				int pe = Integer.valueOf(p.pef);

				// timeType 为 1 时放在当天的第一个位置，否则放在第二个位置
				int idx;
				// Day 3 goes to slot 4 for timeType 1 and slot 5 otherwise; a later record for the
				// same slot replaces the earlier one, and a day outside 1..N makes set throw
				// IndexOutOfBoundsException.
				if (Integer.valueOf(p.timeType).intValue() == 1) {
					idx = day * 2 - 2;
				} else {
					idx = day * 2 - 1;
				}
				pef.set(idx, pe);

			}
		}

		if (pef.size() != dates.size()) {
			throw new IllegalArgumentException("坐标轴点和坐标轴点的值的个数必须一样!");
		}
		this.pefValues = pef;
		this.dayTimes = dates;
		yMax = verticalMax;
		yMin = verticalMin;
		this.personalBest = personalBest;

		// Before layout viewWidth is 0 and interval comes from the attributes; onLayout recomputes
		// these bounds and the offset when the size changes.
		minXinit = viewWidth - (int) (dates.size() * interval);
		maxXinit = (int) (interval / 2f) + xStart;
		xInit = maxXinit;

		// Scrolls so the first slot with a reading lands at maxXinit, clamped. With width 1000 and
		// interval 50 over 60 slots the range is -2000..75, and a first reading at slot 10 gives
		// 75 - 500 = -425. With no readings xInit stays at maxXinit.
		for (int i = 0; i < dates.size(); i++) {
			int dx = (int) (i * interval);
			int currentX = xInit - dx;
			if (pef.get(i) > 0) {

				if (currentX < minXinit) {
					xInit = minXinit;
				} else if (currentX > maxXinit) {
					xInit = maxXinit;
				} else {
					xInit = currentX;
				}

				break;
			}
		}

		invalidate();
	}

	/**
	 * The fling runs opposite to the finger, so lastScrollX minus currX has the finger's sign and
	 * moves xInit as a drag would, clamped. invalidate leads to another draw and so another call
	 * until the scroller finishes.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {

			float delat = lastScrollX - scroller.getCurrX();

			lastScrollX = scroller.getCurrX();

			if (xInit + delat > maxXinit) {
				xInit = maxXinit;
			} else if (xInit + delat < minXinit) {
				xInit = minXinit;
			} else {
				xInit = (int) (xInit + delat);
			}

			invalidate();
		}
	}

	public int getBgColor() {
		return bgColor;
	}

	public float getInterval() {
		return interval;
	}

	public int getLinecolor() {
		return lineColor;
	}

	public int getMaxXinit() {
		return maxXinit;
	}

	public int getMinXinit() {
		return minXinit;
	}

	public int getXinit() {
		return xInit;
	}

	public int getXylinecolor() {
		return xyLineColor;
	}

	public int getXylinewidth() {
		return xyLineWidth;
	}

	public int getXytextcolor() {
		return xyTextColor;
	}

	public int getXytextsize() {
		return xyTextSize;
	}

	/**
	 * Returns the internal list itself; changes to it show on the next draw.
	 */
	public List<String> getdayTime() {
		return dayTimes;
	}

	public List<Integer> getpefValue() {
		return pefValues;
	}

	public int getxStart() {
		return xStart;
	}

	public int getyEnd() {
		return yEnd;
	}

	/**
	 * Labels are drawn before the clip so they stay in the left strip; the clip starts 7 px left
	 * of maxXinit, the outer point radius, so a point at the plot edge stays whole, and hides grid
	 * and data scrolled further left.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		drawYLabels(canvas);
		canvas.clipRect(maxXinit - 7, topMargin, viewWidth,
				viewHeight, Region.Op.INTERSECT);
		drawGrid(canvas);
		drawData(canvas);

	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		// interval is a twentieth of the width, so 20 slots (10 days) fit across, and the masked
		// strip xStart is one slot wide. yEnd leaves room for the day labels, whose baseline is
		// yEnd + xyTextSize + 2 * xyLineWidth.
		if (changed) {
			viewWidth = getWidth();
			viewHeight = getHeight();
			interval = viewWidth / 20f;
			xStart = (int) interval;
			rightBound = viewWidth;
			topMargin = 30;
			yEnd = viewHeight - xyTextSize - xyLineWidth * 2 - 3;

			// Same bounds and starting offset as setData, now with the real width.
			minXinit = viewWidth - (int) (dayTimes.size() * interval);
			maxXinit = (int) (interval / 2f) + xStart;
			xInit = maxXinit;

			for (int i = 0; i < dayTimes.size(); i++) {
				int dx = (int) (i * interval);
				int currentX = xInit - dx;
				if (pefValues.get(i) > 0) {

					if (currentX < minXinit) {
						xInit = minXinit;
					} else if (currentX > maxXinit) {
						xInit = maxXinit;
					} else {
						xInit = currentX;
					}

					break;
				}
			}

			// 布局变化时设置背景颜色
			setBackgroundColor(bgColor);
		}

		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// A new touch stops any fling. When all slots fit right of xStart the event is refused, so
		// neither drags nor taps reach the listener; width 1000 with 60 slots of 50 needs 3000 >
		// 950 and scrolls.
		scroller.abortAnimation();

		if (interval * pefValues.size() <= viewWidth - xStart) {
			return false;
		} else {
			// The detector sees each event before the switch, so onFling on ACTION_UP starts from
			// lastScrollX as left by the last move.
			gestureDetector.onTouchEvent(event);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastScrollX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				float currentX = event.getX();
				// Dragging right gives a positive delta and moves slot 0 right, clamped to
				// minXinit..maxXinit.
				float delat = currentX - lastScrollX;
				lastScrollX = currentX;
				if (xInit + delat > maxXinit) {
					xInit = maxXinit;
				} else if (xInit + delat < minXinit) {
					xInit = minXinit;
				} else {
					xInit = (int) (xInit + delat);
				}

				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				break;
			}

			return true;
		}

	}

	/**
	 * These setters only store the field and do not redraw; paints built in initPaints keep the
	 * line width and text size read at construction.
	 */
	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	public void setInterval(float interval) {
		this.interval = interval;
	}

	public void setLinecolor(int lineColor) {
		this.lineColor = lineColor;
	}

	/**
	 * The next setData, or a layout with a size change, overwrites this bound.
	 */
	public void setMaxXinit(int maxXinit) {
		this.maxXinit = maxXinit;
	}

	public void setMinXinit(int minXinit) {
		this.minXinit = minXinit;
	}

	/**
	 * Called from onSingleTapUp.
	 */
	public void setOnTouchEventClickListener(LineCharClickListener ttclistener) {
		clickListener = ttclistener;
	}

	public void setXinit(int xInit) {
		this.xInit = xInit;
	}

	public void setXylinecolor(int xyLineColor) {
		this.xyLineColor = xyLineColor;
	}

	public void setXylinewidth(int xyLineWidth) {
		this.xyLineWidth = xyLineWidth;
	}

	public void setXytextcolor(int xyTextColor) {

		this.xyTextColor = xyTextColor;
	}

	public void setXytextsize(int xyTextSize) {
		this.xyTextSize = xyTextSize;
	}

	public void setxStart(int xStart) {
		this.xStart = xStart;
	}

	public void setyEnd(int yEnd) {
		this.yEnd = yEnd;
	}

	private class LineCharGestureListener extends SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// Starts from the last touch x with the velocity negated. The bounds of |velocityX|
			// either side of the start only cap how far the scroller runs; the chart position is
			// clamped in computeScroll.
			scroller.fling((int) lastScrollX, 0, (int) -velocityX, 0,
					(int) lastScrollX - Math.abs((int) velocityX),
					(int) lastScrollX + Math.abs((int) velocityX), 0, 0);
			invalidate();
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		/**
		 * Drags are applied in onTouchEvent's ACTION_MOVE, not here.
		 */
		@Override
		public boolean onScroll(MotionEvent arg0, MotionEvent arg1,
				float arg2, float arg3) {

			return super.onScroll(arg0, arg1, arg2, arg3);
		}

		/**
		 * Reached only when the chart is scrollable, since onTouchEvent refuses touches otherwise.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (clickListener != null) {
				clickListener.onClick();
			}
			return super.onSingleTapUp(e);
		}

	}

	/**
	 * Notified, with no arguments, on a single tap.
	 */
	public interface LineCharClickListener {
		void onClick();
	}

}

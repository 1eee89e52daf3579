/*
 * Draws a horizontally scrollable monthly chart of twice-daily values, with each day split into a
 * morning and an evening column. Points are joined by a line, and a left axis carries four value
 * labels spread between the data's min and max. setData and setYearMonth set the day count and
 * scroll bounds, onLayout captures the view size, and onDraw reads all of these. Finger drags, and
 * flings run through the Scroller and computeScroll, all clamp the shared scrollOffset between
 * scrollMin and scrollMax. Single taps go to handleTap, which selects or clears a day and reports
 * a selection to the listener.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.data.chart.Fev1Value;
import com.dalvizo.asthmanagerdoc.data.chart.PefEntry;
import com.dalvizo.asthmanagerdoc.util.DateUtils;

import java.text.DecimalFormat;
import java.util.List;

public class Fev1ColumnView extends View {

	private Path axisPath;
	private Path dataPath;

	private Paint gridPaint;
	private Paint labelPaint;
	private Paint periodPaint;
	private Paint dayPaint;
	private Paint dashedPaint;
	private Paint spareFillPaint;
	private Paint pointPaint;
	private Paint barPaint;
	private Paint linePaint;

	private int viewWidth;
	private int viewHeight;

	private int columnWidth;
	private int leftPadding;

	/**
	 * Days in the shown month; each day takes two columns of columnWidth, so the plot is
	 * columnCount * 2 * columnWidth pixels wide.
	 */
	private int columnCount = 30;

	private float dayTextSize;
	private float timeLabelSize;

	/**
	 * Horizontal pixel shift applied to every day column, label and point; kept between scrollMin,
	 * a negative value that lets the last day reach the right edge, and scrollMax.
	 */
	private int scrollOffset;
	private int scrollMax;
	private int scrollMin = 10;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	private Context context;

	private PefColumnView.ColumnSelectListener touchClickListener;

	/**
	 * Zero-based day index of the highlighted column; it only has an effect while hasSelection is
	 * true.
	 */
	private int selectedIndex = 0;

	/**
	 * Values above this are clamped before plotting; it is 11 unless the layout attribute gives
	 * another value.
	 */
	private float valueCeiling;

	private String leftLabel;

	private float maxValue = 0;
	private float minValue = 0;

	/**
	 * Last x position seen: the finger position during a drag or the Scroller position during a
	 * fling. Both paths measure their next step from it.
	 */
	private float scrollX = 0;
	private float lastTouchX = 0;

	private boolean hasSelection = false;

	private List<PefEntry> pefList;
	/**
	 * Reset each frame so the first valid point only starts the line instead of being joined to
	 * the path origin.
	 */
	private boolean firstPoint = true;

	public Fev1ColumnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
		initPaints(context);
	}

	public Fev1ColumnView(Context context) {
		super(context);
		valueCeiling = 11;
		initPaints(context);
	}

	public void setYearMonth(int dYear, int dMonth){
		// Changes only the day count and the lower scroll bound; the data and the current offset
		// stay as they are.
		columnCount = DateUtils.daysInMonth(dYear, dMonth);
		scrollMin = viewWidth - leftPadding -columnCount * 2 * columnWidth - columnWidth;
		invalidate();
	}

	public void setData(Fev1Value fev1Data , int year, int month ) {
		this.maxValue = fev1Data.getMaxValue();
		this.minValue = fev1Data.getMinValue();
		pefList = fev1Data.getPefList();

		columnCount = DateUtils.daysInMonth(year, month);

		scrollX = 0;
		scrollMax = (int) scrollX;
		// Uses the width stored by the last onLayout. For example, at density 1 (leftPadding 50,
		// columnWidth 20) with 30 days and a 400 px view, scrollMin is 400 - 50 - 1200 - 20 =
		// -870.
		scrollMin = viewWidth - leftPadding -columnCount * 2 * columnWidth - columnWidth;

		//找到第一条有效数据的X轴坐标
		int firstValidX = findFirstValidX(pefList);
		// Shifts the first day with a positive value to the left edge: a first valid x of 5 gives
		// -5 * 40 = -200 at density 1, and the result is then clamped to scrollMin.
		scrollOffset = -firstValidX * columnWidth * 2;
		if (scrollOffset < scrollMin) {
			scrollOffset = scrollMin;
		}

		hasSelection = false;
		invalidate();
	}

	private int findFirstValidX(List<PefEntry> pefList ){
		// Returns the x of the first entry with a positive y, or 0 for a null or empty list or one
		// with no positive values.
		if (pefList == null || pefList.size() <= 0) return 0;

		for(int i = 0; i < pefList.size(); i++){
			if (pefList.get(i).getY() > 0){
				return pefList.get(i).getX();
			}
		}
		return 0;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// The fling runs with negated velocity, so the drop in the Scroller position is added
			// to the offset and moves the chart the same way a drag would.
			float distance = scrollX - scroller.getCurrX();
			scrollX = scroller.getCurrX();
			if (scrollOffset + distance > scrollMax) {
				scrollOffset = scrollMax;
			} else if (scrollOffset + distance < scrollMin) {
				scrollOffset = scrollMin;
			} else {
				scrollOffset = (int) (scrollOffset + distance);
			}
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		//x轴底部，留出日期文字的高度
		float axisYPosition = viewHeight - dayTextSize * 1.5f;
		//绘制竖轴
		axisPath.reset();
		dataPath.reset();
		firstPoint = true;

		// The axis height is split into tenths. The top tenth holds the morning and evening
		// labels, and values are plotted from the 2/10 line down to the axis at 10/10.
		axisPath.lineTo(leftPadding, 2);
		axisPath.lineTo(leftPadding, axisYPosition);
		axisPath.lineTo(0, axisYPosition);
		axisPath.moveTo(0, axisYPosition / 10.0f);
		axisPath.lineTo(leftPadding, axisYPosition / 10.0f);
		canvas.drawPath(axisPath, gridPaint);
		//竖轴lable
		canvas.save();
		// Rotates around a point near the left edge, midway down the plot, so the left label reads
		// bottom to top along the axis.
		canvas.rotate(-90, dipToPx(15), (axisYPosition - axisYPosition / 10.0f) / 2.0f + 10);
		//取label文字行高，实现竖向居中
		labelPaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics metrics = labelPaint.getFontMetrics();
		int textCenterVerticalBaseline = (int) ((axisYPosition - axisYPosition / 10.0f) / 2.0f - (metrics.top / 2) - (metrics.bottom / 2));
		if (!TextUtils.isEmpty(leftLabel)) {
			labelPaint.setTextSize(dipToPx(5));
			canvas.drawText(leftLabel, dipToPx(10), textCenterVerticalBaseline, labelPaint);
		}
		canvas.restore();

		//绘制竖轴度量标尺
		canvas.save();
		canvas.translate(0 , axisYPosition / 10.0f );
		labelPaint.setTextSize(dipToPx(7));
		labelPaint.setTextAlign(Paint.Align.RIGHT);
		metrics = labelPaint.getFontMetrics();
		textCenterVerticalBaseline = (int) (axisYPosition / 10.0f - (metrics.top / 2) - (metrics.bottom / 2));
		// The four labels sit on the 2/10, 4/10, 6/10 and 8/10 lines for max, three quarters, half
		// and one quarter of the range. With min 1 and max 3 they read 3.00, 2.50, 2.00 and 1.50,
		// and the axis line itself stands for min, matching valueToY.
		float value7t8 = maxValue;
		canvas.drawText(new DecimalFormat("##0.00").format(value7t8), leftPadding - dipToPx(5),
				textCenterVerticalBaseline, labelPaint);
		float value5t6 = ((maxValue - minValue) * 3) / 4 + minValue;
		canvas.drawText(new DecimalFormat("##0.00").format(value5t6), leftPadding - dipToPx(5),
				textCenterVerticalBaseline + axisYPosition / 10.0f * 2, labelPaint);
		float value3t4 = (maxValue - minValue) / 2 + minValue;
		canvas.drawText(new DecimalFormat("##0.00").format(value3t4), leftPadding - dipToPx(5),
				textCenterVerticalBaseline + axisYPosition / 10.0f * 4, labelPaint);
		float value1t2 = (maxValue - minValue) / 4 + minValue;
		canvas.drawText(new DecimalFormat("##0.00").format(value1t2), leftPadding - dipToPx(5),
				textCenterVerticalBaseline + axisYPosition / 10.0f * 6, labelPaint);
		canvas.restore();

		//绘制区域，平移到leftPadding后，绘制区域左上右上为原点
		canvas.save();
		canvas.translate(leftPadding, 0);
		canvas.clipRect(0, 0, viewWidth, viewHeight, Region.Op.INTERSECT);
		//绘制背景颜色
		for (int i = 0; i < columnCount + 1; i++) {
			int drawBgColumnLeft = columnWidth * 2 * i + scrollOffset;
			if (selectedIndex == i && hasSelection) {
				barPaint.setColor(0x00ffffff);
			} else {
				barPaint.setColor(0x9effffff);
			}
			canvas.drawRect(drawBgColumnLeft, 0, drawBgColumnLeft + columnWidth * 2, axisYPosition, barPaint);
		}
		// 绘制边框
		axisPath.reset();
		axisPath.lineTo(columnWidth * columnCount * 2, 2);
		axisPath.lineTo(columnWidth * columnCount * 2, axisYPosition);
		axisPath.lineTo(0, axisYPosition);
		axisPath.moveTo(0, axisYPosition / 10.0f);
		axisPath.lineTo(columnWidth * columnCount * 2, axisYPosition / 10.0f);
		canvas.drawPath(axisPath, gridPaint);

		//绘制横坐标虚线
		// 绘制虚线
		axisPath.reset();
		for (int i = 2; i < 10; i++) {
			axisPath.moveTo(0, axisYPosition / 10.0f * i);
			axisPath.lineTo(columnWidth * columnCount * 2, axisYPosition / 10.0f * i);
		}
		canvas.drawPath(axisPath, dashedPaint);

		//绘制纵坐标
		axisPath.reset();
		// Each step i is one half-day, with its line at (i + 1) * columnWidth. Even i marks the
		// middle of day i / 2 + 1 and gets a thin line and the day label; odd i is the thicker
		// boundary between days. The period label and any point sit half a column to the left, at
		// the centre of the morning column (even i) or the evening column (odd i).
		for (int i = 0; i < columnCount * 2; i++) {
			int drawAxisLabelLeft = columnWidth * (i + 1);
			int drawAxisLabelScrollLeft = scrollOffset + drawAxisLabelLeft;
			axisPath.reset();
			axisPath.moveTo(drawAxisLabelScrollLeft, 0);
			axisPath.lineTo(drawAxisLabelScrollLeft, axisYPosition);
			if (i % 2 == 0) {
				gridPaint.setStrokeWidth(1);
			} else {
				gridPaint.setStrokeWidth(2);
			}
			canvas.drawPath(axisPath, gridPaint);
			if (i % 2 == 0) {
				canvas.drawText(String.valueOf((i / 2) + 1) + "日", drawAxisLabelScrollLeft, axisYPosition + dayTextSize, dayPaint);
			}

			Paint.FontMetrics timeLabelMetrics = periodPaint.getFontMetrics();
			textCenterVerticalBaseline = (int) (axisYPosition / 10.0f / 2 - (timeLabelMetrics.top / 2) - (timeLabelMetrics.bottom / 2));
			if (i % 2 == 0) {
				canvas.drawText("早", drawAxisLabelScrollLeft - columnWidth / 2, textCenterVerticalBaseline, periodPaint);
			} else {
				canvas.drawText("晚", drawAxisLabelScrollLeft - columnWidth / 2, textCenterVerticalBaseline, periodPaint);
			}

			// pefList is indexed by half-day slot, the same as i; values of 0 or less are not
			// plotted.
			if (pefList != null && pefList.size() > 0 && i < pefList.size()) {
				float y = pefList.get(i).getY_f();
				if (y > 0) {
					drawPoint(canvas, drawAxisLabelScrollLeft - columnWidth / 2, axisYPosition / 10.0f * 2 +
							valueToY(y, axisYPosition / 10.0f * 8));
					if (firstPoint) {
						firstPoint = false;
					} else {
						dataPath.lineTo(drawAxisLabelScrollLeft - columnWidth / 2,
								axisYPosition / 10.0f * 2 + valueToY(y, axisYPosition / 10.0f * 8));
					}
					dataPath.moveTo(drawAxisLabelScrollLeft - columnWidth / 2,
							valueToY(y, axisYPosition / 10.0f * 8) + axisYPosition / 10.0f * 2);
					canvas.drawPath(dataPath, this.linePaint);
				}
			}
		}
	}

	/**
	 * Maps a value into a band of targetHeight pixels, with max at 0 and min at targetHeight. With
	 * min 1, max 3 and a 160 px band the scale is 80, so 2.5 maps to 160 - 1.5 * 80 = 40.
	 */
	private float valueToY(float value, float targetHeight) {
		float max = maxValue;
		float min = minValue;
		float valueToHeightScape = targetHeight / (max - min);
		// 将数值限制在0到上限之间
		if (value > valueCeiling) {
			value = valueCeiling;
		} else if (value < 0) {
			value = 0;
		}
		return targetHeight - (value - min) * valueToHeightScape;
	}

	private void drawPoint(Canvas canvas, float x, float y) {
		canvas.drawCircle(x, y, dipToPxFloat(2.5f), this.pointPaint);
	}

	public void setLeftLabel(String leftLabel) {
		this.leftLabel = leftLabel;
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// A size change resets the scroll reference and bounds. Both assignments of scrollMax give
		// 0, so the chart cannot be dragged to the right of its first day.
		if (changed) {
			viewWidth = getWidth();
			viewHeight = getHeight();
			scrollX = 0;
			scrollMax = (int) scrollX;
			scrollMin = viewWidth - leftPadding -  columnCount * 2 * columnWidth - columnWidth;
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	private void initPaints(Context context) {
		this.context = context;
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new FlingTapListener());

		// All sizes are dp converted with the screen density, so positions in onDraw and handleTap
		// scale together.
		leftPadding = dipToPx(50);
		columnWidth = dipToPx(20);
		dayTextSize = dipToPxFloat(7);
		timeLabelSize = dipToPxFloat(7);

		axisPath = new Path();
		dataPath = new Path();

		gridPaint = new Paint();
		gridPaint.setAntiAlias(true);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeWidth(dipToPxFloat(0.5f));
		gridPaint.setColor(0x33979797);

		periodPaint = new Paint();
		periodPaint.setAntiAlias(true);
		periodPaint.setTextSize(timeLabelSize);
		periodPaint.setStyle(Paint.Style.FILL);
		periodPaint.setColor(0xff686868);
		periodPaint.setTextAlign(Paint.Align.CENTER);

		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		labelPaint.setStyle(Paint.Style.FILL);
		labelPaint.setColor(0xff686868);
		labelPaint.setTextSize(dipToPx(7));

		dayPaint = new Paint();
		dayPaint.setAntiAlias(true);
		dayPaint.setStyle(Paint.Style.FILL);
		dayPaint.setColor(0xff323232);
		dayPaint.setTextSize(dayTextSize);
		dayPaint.setTextAlign(Paint.Align.CENTER);

		dashedPaint = new Paint();
		dashedPaint.setAntiAlias(true);
		dashedPaint.setStyle(Paint.Style.STROKE);
		dashedPaint.setColor(0x33979797);
		dashedPaint.setStrokeWidth(dipToPxFloat(1f));
		DashPathEffect effects = new DashPathEffect(new float[]{0f, 3, 3, 3, 3}, 3);
		dashedPaint.setPathEffect(effects);

		spareFillPaint = new Paint();
		spareFillPaint.setAntiAlias(true);
		spareFillPaint.setStyle(Paint.Style.FILL);

		pointPaint = new Paint();
		pointPaint.setAntiAlias(true);
		pointPaint.setStyle(Paint.Style.FILL);
		pointPaint.setColor(0xff36acf4);

		barPaint = new Paint();
		barPaint.setAntiAlias(true);
		barPaint.setStyle(Paint.Style.FILL);

		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(0xff36acf4);
		linePaint.setStrokeWidth(dipToPxFloat(0.5f));
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Fev1ColumnView);
		leftLabel = a.getString(1);
		// Index 0 is the ceiling (default 11) and index 1 is the left label. Only the XML
		// constructor reads these; the code-only constructor sets the same default ceiling.
		valueCeiling = a.getFloat(0, 11);
		a.recycle();
	}

	private int dipToPx(int dip) {
		// Adds 0.5 before truncating, so 7 dp at density 1.25 gives (int) 9.25 = 9 px.
		return (int) (0.5 + dip * context.getResources().getDisplayMetrics().density);
	}

	private float dipToPxFloat(float dip) {
		// Truncates the same way as dipToPx, so the float result is always a whole number of
		// pixels.
		return (int) (0.5 + dip * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any new touch stops a running fling before the drag takes over.
		scroller.abortAnimation();
		gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scrollX = event.getX();
			// Keeps a scrolling parent from taking over the horizontal drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			float distance = event.getX() - scrollX;
			// A drag moves the chart 1.5 times the finger distance, clamped to the same bounds
			// that flings use.
			distance *= 1.5f;
			scrollX = event.getX();
			if (scrollOffset + distance > scrollMax) {
				scrollOffset = scrollMax;
			} else if (scrollOffset + distance < scrollMin) {
				scrollOffset = scrollMin;
			} else {
				scrollOffset = (int) (scrollOffset + distance);
			}
			lastTouchX = event.getX();
			invalidate();
			break;
		default:
			break;
		}
		// Returns true for every event so the view keeps receiving the MOVE and UP events that
		// follow DOWN.
		return true;
	}

	private void handleTap(float x, float y) {
		// Makes x relative to the plot area; taps left of scrollMax, which is the axis area, are
		// ignored.
		x -= leftPadding;

		if (x >= scrollMax){
			//一格2个单位，符合点击原则的，为单位长度的左右偏移量到左右1个单位间
			int temp = ((scrollMax - scrollOffset) / (columnWidth * 2));
			float cov = (scrollMax - scrollOffset) % (columnWidth * 2);
			float check = columnWidth * 2 - cov + scrollMax;
			if (!((x - check) < 0)){
				temp += 1 + (x - check) / (columnWidth * 2);
			}
			// Index columnCount is the extra column drawn past the last day. Tapping the selected
			// day again clears the highlight without calling the listener.
			if (temp >= 0 && temp <= columnCount) {
				if (temp == selectedIndex && hasSelection) {
					hasSelection = false;
				} else {
					selectedIndex = temp;
					hasSelection = true;
					if (touchClickListener != null) {
						touchClickListener.onColumnSelected(selectedIndex);
					}
				}
				invalidate();
			}
		}
	}

	/**
	 * OnGestureListener
	 */
	private class FlingTapListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Flings along x only, with negated velocity and a range of one velocity's width on
			// either side of the start; computeScroll turns the resulting positions into offset
			// changes.
			scroller.fling((int) scrollX, 0, (int) -velocityX, 0, (int) scrollX - Math.abs((int) velocityX),
					(int) scrollX + Math.abs((int) velocityX), 0, 0);
			invalidate();
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			float x = e.getX();
			float y = e.getY();
			handleTap(x, y);//no distinguish click or other actions

			return super.onSingleTapUp(e);
		}
	}


	/**
	 * The listener receives the zero-based day index on selection only, never on deselection.
	 */
	public void setOnTouchClickListener(PefColumnView.ColumnSelectListener listener) {
		touchClickListener = listener;
	}

}

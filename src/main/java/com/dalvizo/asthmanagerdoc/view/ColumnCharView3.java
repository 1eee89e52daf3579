/*
 * Draws one month of daily pill counts as bars, one column per day, with ten column widths across
 * the view and horizontal drag scrolling. setMonthData sizes the month with daysInMonth, fills
 * values by day number, computes the geometry and scrolls to the first day with a count. onLayout
 * recomputes that geometry on size changes. onTouchEvent drags scrollOffset directly, starts a
 * scroller fling on cancel and feeds a GestureDetector; computeScroll applies the fling frame by
 * frame. A tap toggles selection of one column and reports its 1-based day to the listener.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.dalvizo.asthmanagerdoc.data.PillsListData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 基于Canvas绘制的分组长条图
 *
 */
public class ColumnCharView3 extends View {

	private OnTouchEventClickListener clickListener;// 回调

	private int unsetValue;
	private int markerRadius;
	private int defaultPadding;// 默认内padding
	private int defaultTextColor;
	private int textSize;// X轴Label文字大小
	private int unsetColor;
	private float columnSpacing;// 每个点横向间距
	private int backgroundColor;// 背景
	/**
	 * Half the bar width, so bars are 10 dp wide and centered in their column.
	 */
	private int barHalfWidth;// 条状图半宽
	private Handler handler;// 线程处理器
	private List<String> xLabels;// X轴底层Label标注
	/**
	 * Pill count per day, indexed from 0 for day 1; onDraw draws a bar only for counts of exactly
	 * 1 or 2.
	 */
	private List<Integer> values;// Y轴值

	/**
	 * Main draw paint.
	 */
	private Paint linePaint;
	private Paint thickPaint;
	private Paint gridPaint;
	private Paint thinPaint;
	private Path gridPath;
	private Paint axisLabelPaint;// Y轴刻度文字画笔
	private Paint dayLabelPaint;// X轴日期Label画笔
	private Paint barPaint;// 计数条画笔
	private Path clipPath;
	private Paint whitePaint;
	private int textWidth;
	private int textHeight;
	/*
	 * Touch control
	 */
	private GestureDetector gestureDetector;
	private Scroller scroller;
	private float lastScrollX = 0;
	/*
	 * Period selection
	 */
	private boolean selected = false;
	/**
	 * 1-based day number of the selected column, compared with i + 1 in onDraw.
	 */
	private int selectedPosition = 0;

	private float lastTouchX = 0;

	private int viewWidth;
	private int viewHeight;

	// 内Y轴区域左起点需计算有效长度左起点数据
	private int leftMargin;// 内区域Y坐标线长度和X轴左起点
	private int rightBound;// 内区域Y轴右起点
	private int topY;// 内区域顶层Y轴值
	private int bottomY;// 内区域底部Y轴值
	/**
	 * X of the left edge of day 1's column; column i starts at scrollOffset + i * columnSpacing.
	 */
	private int scrollOffset;// 跟随左右滑动偏移量
	private int minScrollOffset;// 最小偏移量
	private int maxScrollOffset;// 最大偏移量

	public ColumnCharView3(Context context) {
		this(context, null);
	}

	public ColumnCharView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		unsetValue = -1;
		markerRadius = 2;
		defaultPadding = 2;
		defaultTextColor = Color.BLACK;
		textSize = 20;
		unsetColor = 0xFFFFFFFF;
		columnSpacing = 100;
		backgroundColor = Color.TRANSPARENT;
		barHalfWidth = dpToPx(5);
		handler = new Handler();
		xLabels = new ArrayList<String>();
		values = new ArrayList<Integer>();
		initPaints(context);
		gestureDetector = new GestureDetector(context, new GestureListener());
		scroller = new Scroller(context);
	}

	// 触摸事件回调
	public interface OnTouchEventClickListener {
		/**
		 * Receives the 1-based day number of a newly selected column; tapping the selected column
		 * again clears the selection without calling this.
		 */
		void onDaySelected(int day);
	}

	public void setOnTouchEventClickListener(final OnTouchEventClickListener listener) {
		this.clickListener = listener;
	}

	/**
	 * 计算该月多少天
	 */
	public static int daysInMonth(int month, int year) {
		// Months are compared as strings, so any month outside 1 to 12 falls through to the
		// February branch and returns 28 or 29. A year divisible by 4 but not by 100 is a leap
		// year, and a year divisible by 400 is also a leap year.
		String[] monthLong = { "1", "3", "5", "7", "8", "10", "12" };
		String[] monthShot = { "4", "6", "9", "11" };
		List<String> listLong = Arrays.asList(monthLong);
		List<String> listShot = Arrays.asList(monthShot);
		if (listLong.contains(String.valueOf(month))) {
			return 31;
		} else if (listShot.contains(String.valueOf(month))) {
			return 30;
		} else {
			if ((((year % 4) == 0) && ((year % 100) != 0)) || ((year % 400) == 0)) {
				return 29;
			}
			return 28;
		}
	}

	private class GestureListener extends SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Starts a fling from lastScrollX with the velocity reversed, bounded to plus or minus
			// |velocityX|; computeScroll converts the scroller's movement into scrollOffset.
			scroller.fling((int) lastScrollX, 0, (int) -velocityX, 0, (int) lastScrollX - Math.abs((int) velocityX), (int) lastScrollX + Math.abs((int) velocityX),
					0, 0);
			invalidate();
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Taps reach here only through the gesture detector, which onTouchEvent feeds only
			// when the columns are wider than the visible area.
			highlightAt(e.getX(), e.getY());
			return super.onSingleTapUp(e);
		}
	}

	private int dpToPx(float dp) {
		return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5f);
	}

	/**
	 * Same tap-to-column mapping as a 1-based index: with maxScrollOffset 60, scrollOffset 60 and
	 * spacing 60, x = 100 selects day 1 and x = 190 gives 1 + (70 / 60) + 1 = 3. Taps left of
	 * maxScrollOffset are ignored.
	 */
	private void highlightAt(float x, float y) {
		if (x >= maxScrollOffset) {
			int selected = (int) ((maxScrollOffset - scrollOffset) / columnSpacing) + 1;
			float remains = maxScrollOffset + columnSpacing - (maxScrollOffset - scrollOffset) % columnSpacing;
			if ((x - remains) < 0) {

			} else {
				selected = (int) (selected + (int) ((x - remains) / columnSpacing) + 1);
			}
			if (selected <= 0) {
				return;
			} else {
				if (selected - 1 >= values.size()) {
				} else {
					// A second tap on the already selected day toggles it off; any other valid tap
					// selects the new day and notifies the listener.
					if (selected == selectedPosition && this.selected) {
						// 再次点击已选中的柱子时取消选中
						this.selected = false;
					} else {
						selectedPosition = selected;
						this.selected = true;
						if (clickListener != null) {
							clickListener.onDaySelected(selectedPosition);
						}
					}
					invalidate();
				}
			}
		}
	}

	private Runnable clearHighlightTask = new Runnable() {
		@Override
		public void run() {
			selected = false;
			postInvalidate();
		}
	};

	/**
	 * Init all paints
	 */
	private void initPaints(Context context) {
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setDither(true);
		linePaint.setStrokeWidth(2);// 线条大小

		thickPaint = new Paint();
		thickPaint.setAntiAlias(true);
		thickPaint.setDither(true);
		thickPaint.setStrokeWidth(dpToPx(2));// 线条大小

		gridPaint = new Paint();
		gridPaint.setStrokeWidth(dpToPx(1));
		gridPaint.setColor(0x99979797);
		gridPaint.setStyle(Style.STROKE);
		PathEffect effect = new DashPathEffect(new float[] { 0, 3, 3, 3, 3}, 3);
		gridPaint.setPathEffect(effect);
		gridPath = new Path();

		thinPaint = new Paint();
		thinPaint.setAntiAlias(true);
		thinPaint.setDither(true);
		thinPaint.setStrokeWidth(dpToPx(1));

		axisLabelPaint = new Paint();
		axisLabelPaint.setColor(0xFF979797);
		axisLabelPaint.setTextSize(dpToPx(6));
		axisLabelPaint.setAntiAlias(true);
		axisLabelPaint.setDither(true);

		dayLabelPaint = new Paint();// X轴日期Label画笔
		dayLabelPaint.setAntiAlias(true);
		dayLabelPaint.setDither(true);
		dayLabelPaint.setTextSize(textSize);
		dayLabelPaint.setStyle(Style.FILL);

		barPaint = new Paint();
		barPaint.setAntiAlias(true);
		barPaint.setDither(true);
		barPaint.setTextSize(textSize);
		barPaint.setStyle(Style.FILL);
		barPaint.setStrokeWidth(dpToPx(1.5f));

		clipPath = new Path();
		whitePaint = new Paint();
		whitePaint.setAntiAlias(true);
		whitePaint.setDither(true);
		whitePaint.setColor(Color.WHITE);
		whitePaint.setStyle(Style.FILL);

		// 动态适配
		Rect axisTextRect = new Rect();
		// The bounds of this sample string set textWidth, which sizes the left gutter.
		axisLabelPaint.getTextBounds("30 000", 0, "30 000".length(), axisTextRect);

		textWidth = (int) axisTextRect.width();
		textHeight = (int) axisTextRect.height();
	}

	/**
	 * 设置该月每天的用药次数
	 * 
	 * */
	public void setMonthData(int year, int month, ArrayList<PillsListData> mPillsListData) {
		int listSize = daysInMonth(month, year);
		List<Integer> yValues = new ArrayList<Integer>();
		List<Integer> aValues = new ArrayList<Integer>();
		List<String> labels = new ArrayList<String>();

		for (int i = 1; i <= listSize; i++) {
			labels.add(i + "");
			yValues.add(0);
			aValues.add(0);
		}

		if (mPillsListData != null && mPillsListData.size() > 0) {
			for (int i = 0; i < mPillsListData.size(); i++) {
				PillsListData mPillsListDatas = mPillsListData.get(i);
				int dayIndex=Integer.valueOf(mPillsListDatas.dayIndex);
				int pillsCount=Integer.valueOf(mPillsListDatas.pillsCount);
				yValues.set(dayIndex-1, pillsCount);
			}
		}

		// Zero-filled, one entry per day.
		auxValues = aValues;
		values = yValues;
		xLabels = labels;
		viewWidth = this.getWidth();
		viewHeight = this.getHeight();

		// E.g. width 660 and textWidth 40 give leftMargin 60 and spacing 60. A 31-day month then
		// has minScrollOffset 660 - 1860 = -1200 and maxScrollOffset 60.
		leftMargin = (int) (textWidth * 1.5);
		rightBound = viewWidth;
		scrollOffset = leftMargin;
		topY = 30;
		bottomY = viewHeight - textSize - markerRadius * 2 - 3;
		columnSpacing = (float) (rightBound - leftMargin) / 10;
		minScrollOffset = viewWidth - (int) (labels.size() * columnSpacing);
		maxScrollOffset = leftMargin;
		// Scrolls so the first day with a count sits at the leftmost slot. With the numbers above,
		// day 5 (i = 4) gives 60 - 240 = -180, so its column starts at -180 + 240 = 60. The result
		// is clamped to [minScrollOffset, maxScrollOffset].
		for (int i = 0; i < labels.size(); i++) {
			int value = scrollOffset - (int) (i * columnSpacing);
			if (yValues.get(i) > 0 || yValues.get(i) > 0) {
				if (value < minScrollOffset) {
					scrollOffset = minScrollOffset;
				} else if (value > maxScrollOffset) {
					scrollOffset = maxScrollOffset;
				} else {
					scrollOffset = value;
				}
				break;
			}
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			float distanceX = lastScrollX - scroller.getCurrX();
			// lastScrollX is shared with the touch handler; here it holds the scroller's previous
			// x, and each frame's step is clamped into range.
			lastScrollX = scroller.getCurrX();
			if (scrollOffset + distanceX > maxScrollOffset) {
				scrollOffset = maxScrollOffset;
			} else if (scrollOffset + distanceX < minScrollOffset) {
				scrollOffset = minScrollOffset;
			} else {
				scrollOffset += distanceX;
			}
			invalidate();
		}
	}

	private List<Integer> auxValues;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// 绘制高度2条虚线
		gridPath.reset();
		// Dashed lines at topY and at the midpoint, matching the tops of the bars for counts 2 and
		// 1, with their labels beside them.
		gridPath.moveTo(leftMargin + 5, topY);
		gridPath.lineTo(viewWidth, topY);
		canvas.drawPath(gridPath, gridPaint);

		gridPath.reset();
		gridPath.moveTo(leftMargin + 5, (topY + bottomY) / 2);
		gridPath.lineTo(viewWidth, (topY + bottomY) / 2);
		canvas.drawPath(gridPath, gridPaint);

		canvas.drawText("两次", maxScrollOffset - textWidth, topY + textHeight / 2, axisLabelPaint);
		canvas.drawText("一次", maxScrollOffset - textWidth, (topY + bottomY) / 2 + textHeight / 2, axisLabelPaint);

		// The labels above stay outside this clip, while the bars and day labels are confined to
		// the area right of maxScrollOffset.
		canvas.clipRect(maxScrollOffset, 0, viewWidth, viewHeight, Region.Op.INTERSECT);

		linePaint.setColor(0x99979797);
		canvas.drawLine(0, bottomY, rightBound, bottomY, linePaint);

		// 绘制长条图
		int count = xLabels.size();
		for (int i = 0; i < count; i++) {
			float left = scrollOffset + columnSpacing * i;
			float value = (float) values.get(i);
			if (selected && i + 1 == selectedPosition) {
				barPaint.setColor(0xFF62C1FB);
			} else {
				barPaint.setColor(0xFFB1DFFB);

			}
			// Count 1 fills from the midpoint down and count 2 fills from topY down; counts of 0
			// or above 2 draw no bar, but the day label is still drawn.
			if (value == 1) {
				canvas.drawRect(left + (columnSpacing / 2 - barHalfWidth), (topY + bottomY) / 2, left
						+ (columnSpacing / 2 + barHalfWidth), bottomY, barPaint);
			} else if (value == 2) {
				canvas.drawRect(left + (columnSpacing / 2 - barHalfWidth), topY, left + (columnSpacing / 2 + barHalfWidth),
						bottomY, barPaint);
			}
			dayLabelPaint.setColor(0xFFBBBEC1);
			// Parses the label as an integer, so labels must be numeric, as setMonthData makes
			// them.
			String day = Integer.valueOf(xLabels.get(i)) + "日";
			canvas.drawText(day, left + (columnSpacing / 2) - dayLabelPaint.measureText(day) / 2, bottomY + textSize
					+ markerRadius * 2, dayLabelPaint);
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (changed) {
			viewWidth = this.getWidth();
			viewHeight = this.getHeight();
			// Shows ten column widths with one column's width as the gutter, unlike setMonthData's
			// textWidth * 1.5 gutter; the later call decides.
			columnSpacing = (float) viewWidth / 10;
			leftMargin = (int) columnSpacing;
			rightBound = viewWidth;
			topY = 30;
			bottomY = viewHeight - textSize - markerRadius * 2 - 3;
			minScrollOffset = viewWidth - (int) (xLabels.size() * columnSpacing);
			maxScrollOffset = leftMargin;
			scrollOffset = maxScrollOffset;
			for (int i = 0; i < xLabels.size(); i++) {
				int value = scrollOffset - (int) (i * columnSpacing);
				if (values.get(i) > 0 || values.get(i) > 0) {
					if (value < minScrollOffset) {
						scrollOffset = minScrollOffset;
					} else if (value > maxScrollOffset) {
						scrollOffset = maxScrollOffset;
					} else {
						scrollOffset = value;
					}
					break;
				}
			}
			setBackgroundColor(backgroundColor);
		}
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch stops a running fling, so a new drag starts from the current position.
		scroller.abortAnimation();
		// When all columns fit within the area right of leftMargin, no event is consumed and
		// nothing scrolls or selects.
		if (columnSpacing * values.size() <= (viewWidth - leftMargin)) {
			return false;
		}
		gestureDetector.onTouchEvent(event);
		float distanceX;
		switch (event.getAction()) {
			
		case MotionEvent.ACTION_DOWN:// 按下
			lastScrollX = event.getX();
			// Keeps a scrolling parent from taking over the horizontal drag.
			getParent().requestDisallowInterceptTouchEvent(true);// 阻止父控件拦截触摸事件
			break;
		case MotionEvent.ACTION_MOVE:// 移动
			distanceX = event.getX() - lastScrollX;
			// Drag distance is scaled by 1.5 and the resulting scrollOffset is clamped to the
			// allowed range.
			distanceX *= 1.5;
			lastScrollX = event.getX();
			if (scrollOffset + distanceX > maxScrollOffset) {
				scrollOffset = maxScrollOffset;
			} else if (scrollOffset + distanceX < minScrollOffset) {
				scrollOffset = minScrollOffset;
			} else {
				scrollOffset += distanceX;
			}

			lastTouchX = event.getX();

			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:// 取消
			// Estimates velocity from the last move position times 100, capped at plus or minus
			// 8000, then flings from lastScrollX.
			float velocityX = (event.getX() - lastTouchX) * 100;
			if (velocityX > 8000) {
				velocityX = 8000;
			} else if (velocityX < -8000) {
				velocityX = -8000;
			}
			scroller.fling((int) lastScrollX, 0, (int) -velocityX, 0, (int) lastScrollX - Math.abs((int) velocityX), (int) lastScrollX + Math.abs((int) velocityX),
					0, 0);
			invalidate();
			break;
		}
		return true;
	}
}

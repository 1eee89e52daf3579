/*
 * Draws a bar chart of 30 daily values, with dashed grid lines at three heights labelled 30, 20
 * and 10 min and date labels under seven of the columns. setValue fills values and recordCounts
 * from the patient data by list index, splits the date string into dateLabels and computes the
 * geometry that onDraw uses. onLayout recomputes that geometry whenever the size changes.
 * scrollOffset is the x of the first column and is clamped between minScrollOffset and
 * maxScrollOffset. A tap highlights one column and shows its record count, and a Handler task
 * clears the highlight 1500 ms later.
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
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.dalvizo.asthmanagerdoc.data.PatientDetailsData;
import com.dalvizo.asthmanagerdoc.data.WHQHisData;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于Canvas绘制的分组长条图
 *
 */
public class ColumnCharView2 extends View {

	/**
	 * Invoked on every single tap, before the tapped column is worked out.
	 */
	private OnTouchEventClickListener clickListener;

	private int unsetValue;
	private int markerRadius;
	private int defaultPadding;// 默认内padding
	private int defaultTextColor;
	private int textSize;// X轴Label文字大小
	private int unsetColor;
	private float columnSpacing;
	private int backgroundColor;// 背景
	/**
	 * Divisor for the column width; setValue resets it to 30.
	 */
	private int columnCount;// 对应条状图显示的柱子个数
	/**
	 * Serves as both the bar half-width and its corner radius, so each bar is 2 * cornerRadius
	 * pixels wide.
	 */
	private int cornerRadius;
	private Handler handler;// 线程处理器
	private List<String> xLabels;// X轴底层Label标注
	/**
	 * One entry per label; onDraw reads values.get(i) for every index of xLabels, so both lists
	 * must be the same length.
	 */
	private List<Integer> values;
	/**
	 * Stays null until setValue runs; it is read only for the highlighted column.
	 */
	private List<Integer> recordCounts;// 记录总数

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
	/**
	 * Measured from a sample label string; used as the width of the Y label gutter and to place
	 * the label text vertically.
	 */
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
	private boolean highlighted = false;
	/**
	 * 1-based column number, compared against i + 1 in onDraw.
	 */
	private int highlightedPosition = 0;

	private float lastTouchX = 0;

	// 内Y轴区域左起点需计算有效长度左起点数据
	private int leftMargin;// 内区域Y坐标线长度和X轴左起点
	private int rightBound;// 内区域Y轴右起点
	private int topY;// 内区域顶层Y轴值
	private int bottomY;// 内区域底部Y轴值
	/**
	 * X of the left edge of column 0; column i starts at scrollOffset + i * columnSpacing.
	 */
	private int scrollOffset;// 跟随左右滑动偏移量
	private int minScrollOffset;// 最小偏移量
	private int maxScrollOffset;// 最大偏移量
	private int viewWidth;// 控件宽度
	private int viewHeight;// 控件高度

	public ColumnCharView2(Context context) {
		this(context, null);
	}

	/**
	 * Defaults, paints, the gesture detector and the scroller are created in this
	 * constructor, which the one-argument one delegates to.
	 */
	public ColumnCharView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		unsetValue = -1;
		markerRadius = 2;
		defaultPadding = 2;
		defaultTextColor = Color.BLACK;
		textSize = 20;
		unsetColor = 0xFFFFFFFF;
		columnSpacing = 100;
		backgroundColor = Color.TRANSPARENT;
		columnCount = 30;
		cornerRadius = dpToPx(2.3f);
		handler = new Handler();
		xLabels = new ArrayList<>();
		values = new ArrayList<>();
		initPaints(context);
		gestureDetector = new GestureDetector(context, new GestureListener());
		scroller = new Scroller(context);
	}

	// 触摸事件回调
	public interface OnTouchEventClickListener {
		void onClick();
	}

	public void setOnTouchEventClickListener(final OnTouchEventClickListener listener) {
		this.clickListener = listener;
	}

	private class GestureListener extends SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Flings from lastScrollX with the velocity reversed, bounded to plus or minus
			// |velocityX| around the start; computeScroll turns the result into scrollOffset
			// changes.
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
			if (clickListener != null) {
				clickListener.onClick();
			}
			highlightAt(e.getX(), e.getY());
			return super.onSingleTapUp(e);
		}
	}

	/**
	 * Rounds to the nearest pixel, e.g. density 2.0 and 2.3 dp gives 4.6 + 0.5, cast to 5.
	 */
	private int dpToPx(float dp) {
		return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5f);
	}

	/**
	 * Maps a tap x to a 1-based column. Taps left of maxScrollOffset (the label gutter) are
	 * ignored. With maxScrollOffset 30, scrollOffset 30 and spacing 20: selected starts at 1 and
	 * remains is 50, so x = 45 selects column 1, and x = 75 gives 1 + (25 / 20) + 1 = 3, the
	 * column spanning 70 to 90.
	 */
	private void highlightAt(float x, float y) {
		if (x >= maxScrollOffset) {
			int selected = (int) ((maxScrollOffset - scrollOffset) / columnSpacing) + 1;
			// Right edge of the first column that is at least partly visible, measured in view
			// coordinates.
			float remains = maxScrollOffset + columnSpacing - (maxScrollOffset - scrollOffset) % columnSpacing;
			if ((x - remains) < 0) {
				
			} else {
				selected = (int) (selected + (int) ((x - remains) / columnSpacing) + 1);
			}
			
			if (selected <= 0) {
				return;
			} else {
				// Positions past the last value are silently ignored.
				if (selected -1 >= values.size()) {
				} else {
					highlighted = true;
					highlightedPosition = selected;
					// Removing the pending clear first means repeated taps restart the 1500 ms
					// timer instead of letting an older timer end the new highlight early.
					handler.removeCallbacks(clearHighlightTask);
					handler.postDelayed(clearHighlightTask,1500);
					invalidate();
				}
			}
		}
	}

	private Runnable clearHighlightTask = new Runnable() {
		@Override
		public void run() {
			// Posts the redraw, because postInvalidate does not need to run on the UI thread.
			highlighted = false;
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
		gridPaint.setColor(0x99C6C6C6);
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
		// The bounds of this sample string size the Y label column, so the gutter adapts to the
		// font scale.
		axisLabelPaint.getTextBounds("30 000", 0, "30 000".length(), axisTextRect);

		textWidth = (int) axisTextRect.width();
		textHeight = (int) axisTextRect.height();
	}

	/**
	 * 设置30天的时长与记录次数数据
	 * 
	 * */
	public void setValue(PatientDetailsData mPatientDetailsData) {
		// mPatientDetailsData.dateList must be non-null and at least two characters long, or
		// substring throws. whqList may hold at most 30 entries, since set on the 30-element lists
		// throws past that. Non-empty length or recordCount strings must be numeric, or
		// Integer.valueOf throws.
		columnCount = 30;
		String dateList = mPatientDetailsData.dateList;
		// Drops the first and last characters, then splits on commas. Split does not trim, so any
		// spaces after commas stay in the labels.
		dateList = dateList.substring(1, dateList.length() - 1);
		String[] dataArr = dateList.split(",");
		ArrayList<WHQHisData> mWHQHisDatas = mPatientDetailsData.whqList;
		List<Integer> yValues = new ArrayList<Integer>();
		List<Integer> yRecortCounts = new ArrayList<Integer>();
		List<String> labels = new ArrayList<String>();

		dateLabels.clear();
		for (int i = 0; i < dataArr.length; i++) {
			String date = dataArr[i];
			dateLabels.add(date);
		}

		// Starts with 30 zeroed columns, so days with no entry draw as empty bars.
		for (int i = 1; i <= 30; i++) {
			labels.add(i + "");
			yValues.add(0);
			yRecortCounts.add(0);
		}

		// Entries are matched to columns by list position, not by any date inside the entry; a
		// blank field leaves that column at 0.
		if (mWHQHisDatas != null && mWHQHisDatas.size() > 0) {
			for (int i = 0; i < mWHQHisDatas.size(); i++) {
				WHQHisData mWHQHisData = mWHQHisDatas.get(i);
				int length = -1;
				int recortCount = -1;
				if (!TextUtils.isEmpty(mWHQHisData.length)) {
					length = Integer.valueOf(mWHQHisData.length);
				}
				if(!TextUtils.isEmpty(mWHQHisData.recordCount)){
					recortCount = Integer.valueOf(mWHQHisData.recordCount);
				}
				if (length != -1) {
					yValues.set(i, length);
				}
				if(recortCount != -1){
					yRecortCounts.set(i, recortCount);
				}
			}
		}

		recordCounts = yRecortCounts;
		values = yValues;
		xLabels = labels;
		// Uses the current size, so calling this before the first layout yields zero-width
		// geometry until onLayout recomputes it.
		viewWidth = getWidth();
		viewHeight = getHeight();

		leftMargin = textWidth;
		rightBound = viewWidth;
		scrollOffset = leftMargin;
		topY = 30;
		bottomY = viewHeight - textSize - markerRadius * 2 - 3;
		// E.g. width 630 and textWidth 30 give a spacing of 20; minScrollOffset is then 630 - 600
		// = 30, equal to maxScrollOffset, so the 30 columns fill the width exactly and leave no
		// scroll range.
		columnSpacing = (float)(rightBound - leftMargin) / columnCount;
		minScrollOffset = viewWidth - (int) (labels.size() * columnSpacing);
		maxScrollOffset = leftMargin;
		invalidate();
	}
	
	private ArrayList<String> dateLabels = new ArrayList<String>();

	@Override
	public void computeScroll() {
		// lastScrollX tracks the scroller's previous x; the step since the last frame is added to
		// scrollOffset and clamped to [minScrollOffset, maxScrollOffset].
		if (scroller.computeScrollOffset()) {
			float distanceX = lastScrollX - scroller.getCurrX();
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

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {

		// 绘制高度3条虚线
		gridPath.reset();
		// Grid lines at topY and at one third and two thirds of the way down; these heights match
		// the bar heights for values 30, 20 and 10.
		gridPath.moveTo(leftMargin + 5, topY);
		gridPath.lineTo(viewWidth, topY);
		canvas.drawPath(gridPath, gridPaint);

		gridPath.reset();
		gridPath.moveTo(leftMargin + 5, (topY * 2 + bottomY) / 3);
		gridPath.lineTo(viewWidth, (topY * 2 + bottomY) / 3);
		canvas.drawPath(gridPath, gridPaint);

		gridPath.reset();
		gridPath.moveTo(leftMargin + 5, (topY + bottomY * 2) / 3);
		gridPath.lineTo(viewWidth, (topY + bottomY * 2) / 3);
		canvas.drawPath(gridPath, gridPaint);
		
		// The labels are drawn before the clip below, so they stay visible in the gutter left of
		// maxScrollOffset.
		canvas.drawText("30 min", maxScrollOffset -textWidth, topY + textHeight / 2, axisLabelPaint);
		canvas.drawText("20 min", maxScrollOffset -textWidth, (topY * 2 + bottomY) / 3 + textHeight / 2, axisLabelPaint);
		canvas.drawText("10 min", maxScrollOffset -textWidth, (topY + bottomY * 2) / 3 + textHeight / 2, axisLabelPaint);

		// Everything drawn after this is confined to the plot area right of maxScrollOffset and
		// below topY; the clip is never restored within this draw.
		canvas.clipRect(maxScrollOffset, topY, viewWidth, viewHeight, Region.Op.INTERSECT);
		linePaint.setColor(0xFF979797);
		canvas.drawLine(maxScrollOffset + columnSpacing / 2, bottomY, rightBound - columnSpacing / 2, bottomY,
				linePaint);

		// 绘制长条图
		int count = xLabels.size();
		for (int i = 0; i < count; i++) {
			float left = scrollOffset + columnSpacing * i;
			float value = (float) values.get(i);
			if (highlighted && i + 1 == highlightedPosition) {
				barPaint.setColor(0xFFA3E5FF);
				String day = recordCounts.get(i) + "次";
				// Linear map from value to y: 0 gives bottomY, 30 gives topY and 15 gives their
				// midpoint; the text sits 10 px above the bar top.
				float y = (1 - value / 30f) * bottomY + value / 30f * topY - 10;
				// Keeps the count text from rising above the top grid line for tall bars.
				if (y < topY + textHeight) {
					y = topY + textHeight;
				}
				// Centered using dayLabelPaint's measurement; barPaint has the same text size, so
				// the widths agree.
				canvas.drawText(day, left + columnSpacing / 2 - dayLabelPaint.measureText(day) / 2, y, barPaint);
			} else {
				barPaint.setColor(0xFF4DCDFF);
			}
			// Values above 30 are capped at full height, from topY to bottomY.
			if (value <= 30) {
				canvas.drawRoundRect(new RectF(left + columnSpacing / 2 - cornerRadius, (1 - value / 30f) * bottomY
						+ value / 30f * topY, left + columnSpacing / 2 + cornerRadius, bottomY), cornerRadius,
						cornerRadius, barPaint);
			} else {
				canvas.drawRoundRect(new RectF(left + columnSpacing / 2 - cornerRadius, topY, left + columnSpacing / 2
						+ cornerRadius, bottomY), cornerRadius, cornerRadius, barPaint);
			}
			// Marker and date label only at columns 0, 4, 9, 14, 19, 24 and the last, reading
			// dateLabels indexes 0 to 6 in that order. A missing index leaves the label empty,
			// because the exception is caught.
			if (i == 0 || i == 4 || i == 9 || i == 14 || i == 19 || i == 24 || i == count - 1) {
				dayLabelPaint.setColor(0xFF979797);
				canvas.drawCircle(left + columnSpacing / 2, bottomY - 1,markerRadius * 2, dayLabelPaint);
				String day = "";
				if (i == 0) {
					try {
						day = dateLabels.get(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (i == 4) {
					try {
						day = dateLabels.get(1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (i == 9) {
					try {
						day = dateLabels.get(2);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (i == 14) {
					try {
						day = dateLabels.get(3);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (i == 19) {
					try {
						day = dateLabels.get(4);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (i == 24) {
					try {
						day = dateLabels.get(5);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (i == count - 1) {
					try {
						day = dateLabels.get(6);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				canvas.drawText(day, left + columnSpacing / 2 - dayLabelPaint.measureText(day) / 2, bottomY + textSize
						+ markerRadius * 2, dayLabelPaint);
			}
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Runs only on a size change. The spacing here is width / columnCount with leftMargin
		// equal to one column, which differs from setValue's textWidth-based layout; the later of
		// the two calls wins.
		if (changed) {
			viewWidth = this.getWidth();
			viewHeight = this.getHeight();
			columnSpacing = (float) viewWidth / columnCount;

			leftMargin = (int) columnSpacing;
			rightBound = viewWidth;
			topY = 30;
			bottomY = viewHeight - textSize - markerRadius * 2 - 3;
			// Before any data, xLabels is empty, so minScrollOffset equals the full width.
			minScrollOffset = viewWidth - (int) (xLabels.size() * columnSpacing);
			maxScrollOffset = leftMargin;
			scrollOffset = maxScrollOffset;
			// Scrolls so the first column with a positive value sits at the leftmost slot, clamped
			// to the allowed range; with no positive value, scrollOffset stays at maxScrollOffset.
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

	/**
	 * Returning false means this view consumes no touch events.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}

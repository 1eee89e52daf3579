/*
 * Draws a 15-day asthma diary chart. The top band has six rows: a morning or evening label for
 * each slot, a medicine row and four symptom rows. Below it sits a PEF plot, tinted in three zones
 * split at pef80Value and pef60Value. setData stores the axis bounds, thresholds and three lists,
 * then invalidates. onDraw recomputes all geometry from the current view size and walks 30
 * half-day slots, drawing grid lines, labels, markers and the PEF polyline for each slot. valueToY
 * is the value-to-pixel mapping shared by zones, points and axis labels, and pefPath and
 * firstPoint carry the polyline across loop iterations.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dalvizo.asthmanagerdoc.data.chart.PefEntry;
import com.dalvizo.asthmanagerdoc.data.chart.PefValue;
import com.dalvizo.asthmanagerdoc.data.chart.TotalMedicineList;
import com.dalvizo.asthmanagerdoc.data.chart.TotalSymptomList;
import com.dalvizo.asthmanagerdoc.util.AppUtils;

import java.util.List;

public class PefView extends View {

	private Context context;

	/**
	 * Each day is split into a morning and an evening slot, so onDraw's loop runs dayCount * 2 =
	 * 30 times.
	 */
	private int dayCount = 15;
	private float leftLabelTextSize;

	private float periodTextSize;
	/**
	 * maxValue and minValue bound the PEF axis. Only setData changes them after construction.
	 */
	private int maxValue = 0;
	private int minValue = 0;
	private int pef80Value = 0;
	private int pef60Value = 0;

	private Path borderPath, pefPath;

	private Paint gridPaint, dayLabelPaint, borderPaint, periodLabelPaint,
			leftLabelPaint, markerPaint, symptomPaint, pefPointPaint,
			axisTextPaint, pefLinePaint, zonePaint;

	private int viewWidth, viewHeight, rowHeight;

	private int columnWidth, leftMargin;
	private float bottomPadding;
	private List<TotalMedicineList> medicineLists;

	private List<TotalSymptomList> symptomLists;

	private List<PefEntry> pefEntries;

	/**
	 * Stays true until the first positive PEF value of a draw is placed. onDraw resets it so each
	 * redraw starts a new polyline.
	 */
	private boolean firstPoint = true;

	/** 屏幕像素转换 */
	private float dpToPx(float dp) {

		// Rounds half up and truncates, so the float result is always a whole pixel count. For
		// example, 2.5dp at density 3 gives 0.5 + 7.5 = 8, and 0.5dp gives 2.
		return (int) (0.5 + dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * 将pef值转换为y坐标点
	 * 
	 * @param value
	 *            pef值
	 * @param height
	 *            坐标系高度
	 * @return y坐标点
	 */
	private float valueToY(int value, float height) {
		// Maps minValue..maxValue linearly onto height..0, so larger values sit higher. For
		// example, with max 600, min 0 and height 800, a value of 300 gives 800 - 300 * (800 /
		// 600) = 400.
		float verUnitHeight = height / (maxValue - minValue);
		if (value > 999) {
			value = 999;
		} else if (value < 0) {
			value = 1;
		}
		return height - (value - minValue) * verUnitHeight;
	}

	private int dpToPx(int dp) {

		return (int) (0.5 + dp * context.getResources().getDisplayMetrics().density);
	}

	public PefView(Context context) {
		super(context);
		this.context = context;
		initPaints();
	}

	public PefView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaints();
	}

	private void initPaints() {
		// These dp sizes are converted once, at construction. bottomPadding also serves as the
		// day-label text size.
		leftMargin = dpToPx(50);
		rowHeight = dpToPx(18);
		bottomPadding = dpToPx(6);
		periodTextSize = dpToPx(5);
		leftLabelTextSize = dpToPx(7);
		borderPath = new Path();

		pefPath = new Path();

		gridPaint = new Paint();
		gridPaint.setAntiAlias(true);
		gridPaint.setStyle(Style.FILL);
		gridPaint.setColor(0x33979797);
		gridPaint.setStrokeWidth(1);

		dayLabelPaint = new Paint();
		dayLabelPaint.setAntiAlias(true);
		dayLabelPaint.setTextSize(bottomPadding);
		dayLabelPaint.setColor(0xFF686868);
		dayLabelPaint.setTextAlign(Align.CENTER);

		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Style.STROKE);
		borderPaint.setColor(0x33979797);
		borderPaint.setStrokeWidth(2);

		periodLabelPaint = new Paint();
		periodLabelPaint.setAntiAlias(true);
		periodLabelPaint.setTextSize(periodTextSize);
		periodLabelPaint.setStyle(Style.FILL);
		periodLabelPaint.setColor(0xFF686868);
		periodLabelPaint.setTextAlign(Align.CENTER);

		leftLabelPaint = new Paint();
		leftLabelPaint.setAntiAlias(true);
		leftLabelPaint.setTextSize(leftLabelTextSize);
		leftLabelPaint.setStyle(Style.FILL);
		leftLabelPaint.setColor(0xFF686868);
		leftLabelPaint.setTextAlign(Align.RIGHT);

		markerPaint = new Paint();
		markerPaint.setAntiAlias(true);
		markerPaint.setStyle(Style.FILL);
		markerPaint.setColor(0xFFB1DFFB);

		symptomPaint = new Paint();
		symptomPaint.setAntiAlias(true);
		symptomPaint.setStyle(Style.STROKE);

		pefPointPaint = new Paint();
		pefPointPaint.setAntiAlias(true);
		pefPointPaint.setStyle(Style.FILL);
		pefPointPaint.setColor(0xFF36ACF4);

		axisTextPaint = new Paint();
		axisTextPaint.setAntiAlias(true);
		axisTextPaint.setStyle(Style.FILL);
		axisTextPaint.setColor(0xFF686868);

		pefLinePaint = new Paint();
		pefLinePaint.setAntiAlias(true);
		pefLinePaint.setStyle(Style.STROKE);
		pefLinePaint.setColor(0xFF36ACF4);
		pefLinePaint.setStrokeWidth(dpToPx(0.5f));

		zonePaint = new Paint();
		zonePaint.setAntiAlias(true);
		zonePaint.setStyle(Style.FILL);

	}

	private void drawPoint(Canvas canvas, float x, float y) {
		canvas.drawCircle(x, y, dpToPx(2.5f), pefPointPaint);
	}

	private void drawMarker(Canvas canvas, int x, int y) {
		canvas.drawCircle(x, y, dpToPx(3), markerPaint);
	}

	/**
	 * Each symptom marker is a 3dp stroked ring around a 2dp filled dot; only drawEmergency uses a
	 * different colour. The four methods share symptomPaint, so each one sets its own colour,
	 * width and style before drawing instead of relying on earlier state.
	 */
	private void drawCough(Canvas canvas, int x, int y) {
		symptomPaint.setColor(0xFFBDBBDC);
		symptomPaint.setStrokeWidth(dpToPx(1));
		symptomPaint.setStyle(Style.STROKE);
		canvas.drawCircle(x, y, dpToPx(3), symptomPaint);
		symptomPaint.setStyle(Style.FILL);
		canvas.drawCircle(x, y, dpToPx(2), symptomPaint);
	}

	private void drawWheeze(Canvas canvas, int x, int y) {
		symptomPaint.setColor(0xFFBDBBDC);
		symptomPaint.setStrokeWidth(dpToPx(1));
		symptomPaint.setStyle(Style.STROKE);
		canvas.drawCircle(x, y, dpToPx(3), symptomPaint);
		symptomPaint.setStyle(Style.FILL);
		canvas.drawCircle(x, y, dpToPx(2), symptomPaint);

	}

	private void drawWake(Canvas canvas, int x, int y) {
		symptomPaint.setColor(0xFFBDBBDC);
		symptomPaint.setStrokeWidth(dpToPx(1));
		symptomPaint.setStyle(Style.STROKE);
		canvas.drawCircle(x, y, dpToPx(3), symptomPaint);
		symptomPaint.setStyle(Style.FILL);
		canvas.drawCircle(x, y, dpToPx(2), symptomPaint);
	}

	private void drawEmergency(Canvas canvas, int x, int y) {
		symptomPaint.setColor(0xFFFFC49C);
		symptomPaint.setStrokeWidth(dpToPx(1));
		symptomPaint.setStyle(Style.STROKE);
		canvas.drawCircle(x, y, dpToPx(3), symptomPaint);
		symptomPaint.setStyle(Style.FILL);
		canvas.drawCircle(x, y, dpToPx(2), symptomPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		viewWidth = getWidth();
		viewHeight = getHeight();
		firstPoint = true;
		// pefPath is reused across draws, so it is cleared here to drop the previous frame's
		// segments.
		pefPath.reset();

		// The width right of leftMargin is split into 30 equal slots with integer division. For
		// example, viewWidth 1000 with leftMargin 150 gives 850 / 30 = 28.
		columnWidth = (viewWidth - leftMargin) / (dayCount * 2);

		// The header band is six rows tall. The chart takes what remains above the day labels,
		// which occupy 2.5 * bottomPadding.
		int verMarginChart = rowHeight * 6;
		float verHeightChart = viewHeight - verMarginChart - bottomPadding
				* 2.5f;
		// 表格左上角起始点x
		int startX = leftMargin + (viewWidth - leftMargin) % (dayCount * 2);
		// 移到左上角起点
		canvas.save();
		// startX adds the division remainder to the margin so the slots end flush at the right; in
		// the example, 850 % 30 = 10 gives startX 160. Slot i spans (i-1)*columnWidth to
		// i*columnWidth from startX, so this origin is the left edge of slot 0.
		canvas.translate(startX - columnWidth, verMarginChart);

		// The top ninth of the chart holds the max label, so each zone boundary is valueToY over
		// the remaining 8/9 plus a 1/9 offset, matching where the points are drawn. Bands run from
		// the top to pef80Value, then to pef60Value, then to the chart bottom.
		zonePaint.setColor(0x1AA3FF68);
		canvas.drawRect(
				0,
				0,
				viewWidth - startX,
				(float) (valueToY(pef80Value, verHeightChart
						- verHeightChart / 9) + verHeightChart / 9),
				zonePaint);

		zonePaint.setColor(0x1AFFDD68);
		canvas.drawRect(
				0,
				valueToY(pef80Value, (float) (verHeightChart - verHeightChart
						/ 9))
						+ verHeightChart / 9,
				viewWidth - startX,
				valueToY(pef60Value, verHeightChart - verHeightChart / 9)
						+ verHeightChart / 9, zonePaint);

		zonePaint.setColor(0x1AFF6868);
		canvas.drawRect(
				0,
				(float) (valueToY(pef60Value, verHeightChart - verHeightChart
						/ 9) + verHeightChart / 9),
				viewWidth - startX,
				(float) verHeightChart,
				zonePaint);
		canvas.restore();

		// Traces the top, bottom and left edges. The right edge is the full-height slot line at i
		// = 29, since startX + 29 * columnWidth equals viewWidth - columnWidth.
		borderPath.lineTo(viewWidth - columnWidth, 2);
		borderPath.moveTo(viewWidth - columnWidth, viewHeight - bottomPadding
				* 2.5f);
		borderPath.lineTo(2, viewHeight - bottomPadding * 2.5f);
		borderPath.lineTo(2, 2);
		canvas.drawPath(borderPath, borderPaint);
		/* 画一般网格 */
		for (int i = 1; i < 10; i++) {
			// Nine lines, one at each ninth of the chart height; the ninth one sits on the chart
			// bottom.
			canvas.drawLine(startX - columnWidth,
					(float) (verHeightChart / 9 * i) + verMarginChart, viewWidth
							- columnWidth, verHeightChart / 9 * i
							+ verMarginChart, gridPaint);
		}

		// Six separators for the header rows, running from the view's left edge.
		for (int i = 1; i < 7; i++) {
			canvas.drawLine(0, rowHeight * i, viewWidth - columnWidth,
					rowHeight * i, gridPaint);
		}
		/****** label **********/
		FontMetrics fmLeft = leftLabelPaint.getFontMetrics();
		float topLeft = fmLeft.top;
		float bottomLeft = fmLeft.bottom;
		// Font top is negative, so rowHeight/2 - (top+bottom)/2 puts the text box's midpoint on
		// the row's midpoint.
		int marginFromTop = (int) (rowHeight / 2 - topLeft / 2 - bottomLeft / 2);
		// Row labels are right-aligned 5dp left of slot 0, in rows 1 to 5; row 0 holds only the
		// per-slot period labels.
		canvas.drawText("用药", startX - columnWidth - dpToPx(5), rowHeight
				+ marginFromTop, leftLabelPaint);
		canvas.drawText("咳嗽喘息", startX - columnWidth - dpToPx(5), rowHeight
				* 2 + marginFromTop, leftLabelPaint);
		canvas.drawText("呼吸困难", startX - columnWidth - dpToPx(5), rowHeight
				* 3 + marginFromTop, leftLabelPaint);
		canvas.drawText("影响睡眠", startX - columnWidth - dpToPx(5), rowHeight
				* 4 + marginFromTop, leftLabelPaint);
		canvas.drawText("急救用药", startX - columnWidth - dpToPx(5), rowHeight
				* 5 + marginFromTop, leftLabelPaint);

		canvas.save();
		// Rotating -90° about a point 15dp from the left, at chart mid-height, makes the title run
		// upward along the left margin.
		canvas.rotate(-90, dpToPx(15), verMarginChart
				+ (float) verHeightChart / 2);

		axisTextPaint.setTextSize(dpToPx(7));
		axisTextPaint.setTextAlign(Align.CENTER);
		FontMetrics fm = axisTextPaint.getFontMetrics();
		float top = fm.top;
		float bottom = fm.bottom;

		int baseLineY = (int) (verMarginChart + (float) verHeightChart / 2
				- top / 2 - bottom / 2);

		canvas.drawText("呼气峰值流速PEF(L/min)", dpToPx(10), baseLineY, axisTextPaint);
		canvas.restore();
		canvas.save();
		canvas.translate(0, verMarginChart);
		axisTextPaint.setTextSize(dpToPx(7));
		axisTextPaint.setTextAlign(Align.RIGHT);
		FontMetrics fm2 = axisTextPaint.getFontMetrics();
		float top2 = fm2.top;
		float bottom2 = fm2.bottom;

		// The value labels sit where valueToY would put them: max at 1/9, then 3/4, 1/2 and 1/4 of
		// the range at 3/9, 5/9 and 7/9. Integer maths: max 600, min 100 gives 475, 350 and 225.
		int baseLineY2 = (int) (verHeightChart / 9 - top2 / 2 - bottom2 / 2);
		canvas.drawText(String.valueOf(maxValue), startX - columnWidth
				- dpToPx(5), baseLineY2, axisTextPaint);
		canvas.drawText(String.valueOf((maxValue - minValue) * 3 / 4
				+ minValue),
				startX - columnWidth - dpToPx(5), verHeightChart / 9 * 2
						+ baseLineY2, axisTextPaint);
		canvas.drawText(String.valueOf((maxValue - minValue) / 2 + minValue),
				startX - columnWidth - dpToPx(5),
				verHeightChart / 9 * 4 + baseLineY2, axisTextPaint);
		canvas.drawText(String.valueOf((maxValue - minValue) / 4 + minValue),
				startX - columnWidth - dpToPx(5),
				verHeightChart / 9 * 6 + baseLineY2, axisTextPaint);

		canvas.restore();
		canvas.translate(startX, 0);

		canvas.drawLine(-columnWidth, 0, -columnWidth, viewHeight
				- bottomPadding
				* 2.5f, gridPaint);
		for (int i = 0; i < dayCount * 2; i++) {
			// Even i is a day line between that day's morning slot (left) and evening slot
			// (right). Day lines are thin, in the chart and the top two rows only. Odd i draws a
			// 2px full-height line. gridPaint is shared, so its width is set on every pass.
			if (i % 2 == 0) {
				gridPaint.setStrokeWidth(1);
				canvas.drawLine(i * columnWidth, verMarginChart, i
						* columnWidth, viewHeight - bottomPadding * 2.5f,
						gridPaint);
				// 顶上竖线
				canvas.drawLine(i * columnWidth, 0, i * columnWidth, rowHeight
						* 2, gridPaint);
				// Symptoms are indexed per day (i / 2) and centred on the day line in rows 2 to 5.
				// Any field that parses above zero draws its marker.
				if (symptomLists != null && symptomLists.size() > i / 2) {
					if (AppUtils.parseInt(symptomLists.get(i / 2).cough) > 0) {
						drawCough(canvas, i * columnWidth,
								rowHeight * 3 - rowHeight / 2);
					}
					if (AppUtils.parseInt(symptomLists.get(i / 2).wheeze) > 0) {
						drawWheeze(canvas, i * columnWidth,
								rowHeight * 4 - rowHeight / 2);
					}

					if (AppUtils.parseInt(symptomLists.get(i / 2).wake) > 0) {
						drawWake(canvas, i * columnWidth,
								rowHeight * 5 - rowHeight / 2);
					}

					if (AppUtils.parseInt(symptomLists.get(i / 2).emergencies) > 0) {
						drawEmergency(canvas, i * columnWidth,
								rowHeight * 6 - rowHeight / 2);
					}
				}

			} else {
				gridPaint.setStrokeWidth(2);
				canvas.drawLine(i * columnWidth, 0, i * columnWidth, viewHeight
						- bottomPadding * 2.5f, gridPaint);
			}

			if (i % 2 == 0) {
				if (pefEntries != null && pefEntries.size() > i) {
					// The day label reads index i when pefEntries has it, else it counts days
					// from 1.
					canvas.drawText(pefEntries.get(i).getIndex() + "日", i
							* columnWidth, viewHeight - bottomPadding,
							dayLabelPaint);
				} else {
					canvas.drawText(i / 2 + 1 + "日", i * columnWidth, viewHeight
							- bottomPadding, dayLabelPaint);
				}
			}

			FontMetrics fm3 = periodLabelPaint.getFontMetrics();
			float top3 = fm3.top;
			float bottom3 = fm3.bottom;

			// Centres the morning or evening label in row 0, at the slot's midpoint.
			int baseLineY3 = (int) (rowHeight / 2 - top3 / 2 - bottom3 / 2);

			if (i % 2 == 0) {
				canvas.drawText("早", i * columnWidth - columnWidth / 2,
						baseLineY3, periodLabelPaint);
			} else {
				canvas.drawText("晚", i * columnWidth - columnWidth / 2,
						baseLineY3, periodLabelPaint);
			}

			// Medicine flags are also per day: dayFlag marks the morning slot and nightFlag the
			// evening slot, both centred in row 1.
			if (medicineLists != null && medicineLists.size() > i / 2) {
				if (i % 2 == 0) {
					if (AppUtils.parseInt(medicineLists.get(i / 2).dayFlag) > 0) {
						drawMarker(canvas, i * columnWidth - columnWidth / 2,
								rowHeight + rowHeight / 2);
					}

				} else {
					if (AppUtils.parseInt(medicineLists.get(i / 2).nightFlag) > 0) {
						drawMarker(canvas, i * columnWidth - columnWidth / 2,
								rowHeight + rowHeight / 2);
					}

				}
			}

			canvas.save();
			// Moves the origin to the top of the plot area, one ninth below the chart top, the
			// same offset the zones use.
			canvas.translate(0, verMarginChart + verHeightChart / 9);
			// Unlike the per-day lists, pefEntries is indexed per slot. A value of zero or less
			// gets no point, and the line then runs from the last drawn point to the next positive
			// one.
			if (pefEntries != null && pefEntries.size() > 0
					&& i < pefEntries.size()) {
				int pefValue = pefEntries.get(i).getY();
				if (pefValue > 0) {

					drawPoint(
							canvas,
							i * columnWidth - columnWidth / 2,
							valueToY(
									pefValue,
									(float) (verHeightChart - verHeightChart / 9)));
					// The first point only moves the pen; each later one draws a segment from the
					// previous point, then moves there. The whole path is redrawn each time, so
					// earlier segments are painted again.
					if (firstPoint) {
						firstPoint = false;
					} else {
						pefPath.lineTo(
								i * columnWidth - columnWidth / 2,
								valueToY(
										pefValue,
										(float) (verHeightChart - verHeightChart / 9)));
					}
					pefPath.moveTo(
							i * columnWidth - columnWidth / 2,
							valueToY(
									pefValue,
									(float) (verHeightChart - verHeightChart / 9)));
					canvas.drawPath(pefPath, pefLinePaint);

				}

			}

			canvas.restore();
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Leaves sizing entirely to View's default measurement.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Replaces every chart input and calls invalidate to schedule onDraw. The lists returned by
	 * the getters are held and read again on every later draw.
	 */
	public void setData(PefValue pefValue) {
		maxValue = pefValue.getMaxValue();
		minValue = pefValue.getMinValue();
		pef80Value = pefValue.getPef80Value();
		pef60Value = pefValue.getPef60Value();

		medicineLists = pefValue.getMedicineLists();
		symptomLists = pefValue.getSymptomLists();
		pefEntries = pefValue.getPefList();
		invalidate();
	}

}

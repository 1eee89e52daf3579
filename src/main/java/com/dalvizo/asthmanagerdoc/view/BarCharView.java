/*
 * Draws a 30-slot bar chart of daily counts from a COPDUserReport. A value of 1 fills the lower
 * half and a value of 2 fills the full height between two dashed guide lines labelled 1次 and 2次.
 * setValue parses the report into values, labels and up to seven date labels, computes the
 * geometry from the current size and invalidates. onLayout recomputes the geometry when the size
 * changes, and onDraw only reads these fields.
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dalvizo.asthmanagerdoc.data.COPDPillList;
import com.dalvizo.asthmanagerdoc.data.COPDUserReport;
import com.dalvizo.asthmanagerdoc.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class BarCharView extends View {

	private int defaultColor = Color.WHITE;
	private int strokeWidth = 2;
	private int textColor = Color.BLACK;
	private int labelTextSize = 20;
	private int fillColor = Color.WHITE;
	/**
	 * Width of one day slot, recomputed as the drawable width divided by 30.
	 */
	private float barWidth = 100;
	private int backgroundColor = Color.TRANSPARENT;

	private Paint axisPaint;
	private Paint labelPaint;
	private Paint dotPaint;
	private Paint gridPaint;
	private Paint barPaint;

	private List<String> labels = new ArrayList<>();
	private List<Integer> values = new ArrayList<>();

	private int viewWidth, viewHeight;
	/**
	 * Geometry shared by setValue, onLayout and onDraw: bottomY is the axis line, topY the 2次
	 * line, and the midpoint between them the 1次 line.
	 */
	private int startX, endX, barOffset, topY, bottomY;

	/**
	 * Size of the text 1次, measured once in initPaints; setValue uses labelWidth to push the bars
	 * right of the y-axis labels.
	 */
	private int labelWidth, labelHeight;

	private Path gridPath;

	/**
	 * Up to seven date texts, drawn under the ticks at indices 0, 4, 9, 14, 19, 24 and the last
	 * slot, in that order.
	 */
	private ArrayList<String> dateLabels = new ArrayList<>();

	public BarCharView(Context context) {
		super(context);
		initPaints(context);
	}

	public BarCharView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}

	private void initPaints(Context context) {
		axisPaint = new Paint();
		axisPaint.setAntiAlias(true);
		axisPaint.setDither(true);
		axisPaint.setStrokeWidth(strokeWidth);

		gridPaint = new Paint();
		// Grid lines are one dp wide, as strokeWidth is 2.
		gridPaint.setStrokeWidth(DisplayUtils.getInstance(context).dpToPx(strokeWidth - 1));
		gridPaint.setColor(0x99C6C6C6);
		gridPaint.setStyle(Paint.Style.STROKE);
		DashPathEffect pathEffect = new DashPathEffect(new float[]{0, 3, 3, 3, 3}, 3);
		gridPaint.setPathEffect(pathEffect);

		gridPath = new Path();

		labelPaint = new Paint();
		labelPaint.setColor(0xff979797);
		labelPaint.setTextSize(DisplayUtils.getInstance(context).dpToPx(6));
		labelPaint.setAntiAlias(true);
		labelPaint.setDither(true);

		dotPaint = new Paint();
		dotPaint.setAntiAlias(true);
		dotPaint.setDither(true);
		dotPaint.setTextSize(labelTextSize);
		dotPaint.setStyle(Paint.Style.FILL);

		barPaint = new Paint();
		barPaint.setAntiAlias(true);
		barPaint.setDither(true);
		barPaint.setTextSize(labelTextSize);
		barPaint.setStyle(Paint.Style.FILL);

		barPaint.setStrokeWidth((int) (strokeWidth * 1.8));

		Rect rect = new Rect();
		labelPaint.getTextBounds("1次", 0, "1次".length(), rect);

		labelWidth = rect.width();
		labelHeight = rect.height();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// Dashed guides for value 2 at topY and value 1 at the midpoint, running from just right
		// of startX to the right edge.
		gridPath.reset();
		gridPath.moveTo(startX + 5, topY);
		gridPath.lineTo(viewWidth, topY);
		canvas.drawPath(gridPath, gridPaint);

		gridPath.reset();
		gridPath.moveTo(startX + 5, (bottomY + topY) / 2);
		gridPath.lineTo(viewWidth, (bottomY + topY) / 2);
		canvas.drawPath(gridPath, gridPaint);

		int length = labels.size();
		for (int i = 0; i < length; i++) {
			// With width 600 and startX 0, barWidth is 20, so bar 4 starts at 80 and its filled
			// rect spans 85 to 95, the middle half of its slot.
			float barLeft = i * barWidth + barOffset;
			barPaint.setColor(0xff13A2FF);
			int nValue = values.get(i);
			// Values other than 1 and 2 draw no bar.
			if (nValue == 1) {
				canvas.drawRect(barLeft + barWidth / 4, (bottomY + topY) / 2, barLeft + barWidth * 3 / 4, bottomY, barPaint);
			} else if (nValue == 2) {
				canvas.drawRect(barLeft + barWidth / 4, topY, barLeft + barWidth * 3 / 4, bottomY, barPaint);
			}

			// Tick positions follow the dateLabels order; with 30 slots the last index is 29.
			if (i == 0 || i == 4 || i == 9 || i == 14 || i == 19 || i == 24 || i == length - 1) {
				dotPaint.setColor(0xff979797);
				canvas.drawCircle(barLeft + barWidth / 2, bottomY - 1, strokeWidth * 2, dotPaint);

				String text = "";
				if (i == 0) {
					try {
						text = dateLabels.get(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (i == 4) {
					try {
						text = dateLabels.get(1);
					} catch (Exception e) {
						e.printStackTrace();
					}
                } else if (i == 9) {
                    try {
                        text = dateLabels.get(2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (i == 14) {
                    try {
                        text = dateLabels.get(3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (i == 19) {
                    try {
                        text = dateLabels.get(4);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (i == 24) {
                    try {
                        text = dateLabels.get(5);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (i == length - 1) {
                    try {
                        text = dateLabels.get(6);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
				// Centres the label under the tick, below the axis, in the space bottomY leaves
				// below it.
				canvas.drawText(text, barLeft + barWidth / 2 - dotPaint.measureText(text) / 2, bottomY + labelTextSize + strokeWidth * 2, dotPaint);
			}
		}

		axisPaint.setColor(0xff979797);
		canvas.drawLine(startX + barWidth / 2, bottomY, endX - barWidth / 2, bottomY, axisPaint);

		// The y labels sit at x 0, vertically centred on their guide lines.
		canvas.drawText("2次", 0, topY + labelHeight / 2, labelPaint);
		canvas.drawText("1次", 0, ((bottomY + topY) / 2 + labelHeight / 2), labelPaint);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// On a size change startX and barOffset go back to 0, whereas setValue starts the bars
		// after labelWidth.
		if (changed) {
			viewWidth = getWidth();
			viewHeight = getHeight();
			startX = 0;
			barOffset = startX;
			endX = viewWidth;
			topY = 30;
			// Example: a height of 200 gives bottomY 200 - 20 - 4 - 3 = 173 and a date text
			// baseline of 197.
			bottomY = viewHeight - labelTextSize - strokeWidth * 2 - 3;
			barWidth = viewWidth / 30.0f;
			setBackgroundColor(backgroundColor);
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setValue(COPDUserReport copdUserReport) {
		String dateList = copdUserReport.dateList;
		dateLabels.clear();
		if (!TextUtils.isEmpty(dateList)) {
			// Drops the first and last characters, the list brackets, then splits on commas, so
			// dateList needs at least two characters; "[a,b]" gives a and b.
			String substring = dateList.substring(1, dateList.length() - 1);
			String[] split = substring.split(",");
			for (int i = 0; i < split.length; i++) {
				String s = split[i];
				dateLabels.add(s);
			}
		}

		List<Integer> values = new ArrayList<>();
		List<String> labels = new ArrayList<>();

		// Always 30 slots, each starting at 0.
		for (int i = 1; i <= 30; i++) {
			labels.add(i + "");
			values.add(0);
		}

		ArrayList<COPDPillList> pillsList = copdUserReport.pillsList;
		if (pillsList != null && pillsList.size() > 0) {
			for (int i = 0; i < pillsList.size(); i++) {
				// Entry i fills slot i, so pillsList is expected to hold at most 30 entries; any
				// later slots stay 0.
				values.set(i, Integer.valueOf(pillsList.get(i).pillsCount));
			}
		}

		this.values = values;
		this.labels = labels;

		// Reads the current size; if this runs before layout, the width is 0 and barWidth stays 0
		// until onLayout recomputes it.
		viewWidth = getWidth();
		viewHeight = getHeight();
		startX = labelWidth;
		endX = viewWidth;
		barOffset = startX;
		topY = 30;
		bottomY = viewHeight - labelTextSize - strokeWidth * 2 - 3;
		barWidth = (endX - startX) / 30.0f;

		invalidate();
	}
}

/*
 * Draws one month of a symptom report as day bars: each day with a diary entry gets a full-height
 * bar, and other days stay empty. setReportData picks one of four lists and a title by type, sizes
 * the month with daysInMonth, marks days from each entry's diaryDate and computes the geometry.
 * onLayout redoes the geometry on size changes, and onDraw reads the shared fields to draw the
 * bars, day ticks, axis and title.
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

import com.dalvizo.asthmanagerdoc.data.SymptomReportData;
import com.dalvizo.asthmanagerdoc.data.SymptomReportListData;
import com.dalvizo.asthmanagerdoc.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BarCharView2 extends View {

	private int defaultColor = Color.WHITE;
	private int strokeWidth = 2;
	private int textColor = Color.BLACK;
	private int labelTextSize = 20;
	private int fillColor = Color.WHITE;
	private float barWidth = 100;
	private int backgroundColor = Color.TRANSPARENT;

	private Paint axisPaint;
	private Paint labelPaint;
	private Paint dotPaint;
	private Paint gridPaint;
	private Paint barPaint;

	private List<String> labels = new ArrayList<>();
	private List<Integer> values = new ArrayList<>();

	/**
	 * Title drawn at the top left; its first text is the one initPaints measures for labelWidth
	 * and labelHeight.
	 */
	private String title = "患者症状";
	private int viewWidth, viewHeight;
	private int startX, endX, barOffset, topY, bottomY;

	/**
	 * labelHeight is measured once, so later titles keep it; onDraw also uses it as the top of
	 * every bar.
	 */
	private int labelWidth, labelHeight;

	private Path gridPath;

	/**
	 * Number of day slots; 30 until setReportData sets the real month length.
	 */
	private int dayCount = 30;

	private int daysInMonth(int month, int year) {
		String[] longMonths = new String[]{ "1", "3", "5", "7", "8", "10", "12"};
		String[] shortMonths = new String[]{ "4", "6", "9", "11"};
		List asList = Arrays.asList(longMonths);
		List asList2 = Arrays.asList(shortMonths);
		// The month is matched as text against the 31-day and 30-day lists. Anything else,
		// including values outside 1 to 12, gets the February rule: 29 when the year is divisible
		// by 4 but not by 100, or by 400, otherwise 28.
		return asList.contains(String.valueOf(month)) ? 31 : asList2.contains(String.valueOf(month)) ? 30 : (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) ? 29 : 28;
	}

	public BarCharView2(Context context) {
		super(context);
		initPaints(context);
	}

	public BarCharView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}

	private void initPaints(Context context) {
		axisPaint = new Paint();
		axisPaint.setAntiAlias(true);
		axisPaint.setDither(true);
		axisPaint.setStrokeWidth(strokeWidth);

		gridPaint = new Paint();
		gridPaint.setStrokeWidth(DisplayUtils.getInstance(context).dpToPx(strokeWidth - 2));
		gridPaint.setColor(0x51ECECEC);
		gridPaint.setStyle(Paint.Style.STROKE);
		DashPathEffect pathEffect = new DashPathEffect(new float[]{0, 3, 3, 3, 3}, 3);
		gridPaint.setPathEffect(pathEffect);

		gridPath = new Path();

		labelPaint = new Paint();
		labelPaint.setColor(0xff686868);
		labelPaint.setTextSize(DisplayUtils.getInstance(context).dpToPx(12));
		labelPaint.setAntiAlias(true);
		labelPaint.setDither(true);

		dotPaint = new Paint();
		dotPaint.setAntiAlias(true);
		dotPaint.setDither(true);
		dotPaint.setTextSize(labelTextSize);
		dotPaint.setStyle(Paint.Style.FILL);

		barPaint = new Paint();
		barPaint.setColor(0xff13A2FF);
		barPaint.setAntiAlias(true);
		barPaint.setDither(true);
		barPaint.setTextSize(labelTextSize);
		barPaint.setStyle(Paint.Style.FILL);

		barPaint.setStrokeWidth((int) (strokeWidth * 1.8));

		Rect rect = new Rect();
		labelPaint.getTextBounds(title, 0, title.length(), rect);

		labelWidth = rect.width();
		labelHeight = rect.height();
	}

	public void setReportData(int type, SymptomReportData symptomReportData, int year, int month) {
		dayCount = daysInMonth(month, year);
		List<Integer> values = new ArrayList<>();
		List<String> labels = new ArrayList<>();

		// One zero value and one day-number label for each day of the month.
		for (int i = 1; i <= dayCount; i++) {
			labels.add(i + "");
			values.add(0);
		}

		ArrayList<SymptomReportListData> list = new ArrayList<>();
		// Types outside 1 to 4 keep the empty list and the previous title, so no bars are drawn.
		if (type == 1) {
			title = "咳嗽喘息";
			list = symptomReportData.coughList;
		} else if (type == 2) {
			title = "呼吸困难";
			list = symptomReportData.wheezeList;
		} else if (type == 3) {
			title = "影响睡眠";
			list = symptomReportData.wakeList;
		} else if (type == 4) {
			title = "急救用药";
			list = symptomReportData.emergenciesList;
			// Only type 4 changes colours, and the paints keep them for later calls.
			labelPaint.setColor(0xffFF8A39);
			barPaint.setColor(0xffFF8A39);
		}
		if (list != null && list.size() > 0) {
			try {
				for (int i = 0; i < list.size(); i++) {
					SymptomReportListData symptomReportListData = list.get(i);
					if (symptomReportListData != null && !TextUtils.isEmpty(symptomReportListData.diaryDate)) {
						// A diaryDate whose third dash-separated part is 07 sets slot 6; several
						// entries on the same day just set it again.
						String[] split = symptomReportListData.diaryDate.split("-");
						values.set(Integer.valueOf(split[2]) - 1, 1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		this.values = values;
		this.labels = labels;

		viewWidth = getWidth();
		viewHeight = getHeight();
		startX = 0;
		endX = viewWidth;
		barOffset = startX;
		topY = DisplayUtils.getInstance(getContext()).dpToPx(5);
		bottomY = viewHeight - labelTextSize - strokeWidth * 2 - 3;
		// Splits the full width into dayCount slots; with a width of 620 and 31 days, each slot is
		// 20 px.
		barWidth = (endX - startX) / (dayCount * 1.0f);

		invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		int length = labels.size();
		for (int i = 0; i < length; i++) {
			float barLeft = i * barWidth + barOffset;
			int nValue = values.get(i);
			if (nValue == 1) {
				// Bars fill the middle half of the slot, from just below the title down to the
				// axis.
				canvas.drawRect(barLeft + barWidth / 4, topY + labelHeight, barLeft + barWidth * 3 / 4, bottomY, barPaint);
			}

			// Ticks at days 1, 5, 10, 15, 20, 25 and the last day.
			if (i == 0 || i == 4 || i == 9 || i == 14 || i == 19 || i == 24 || i == length - 1) {
				dotPaint.setColor(0xffBBBEC1);
				String text = "" + Integer.valueOf(labels.get(i));
				canvas.drawCircle(barLeft + barWidth / 2, bottomY - 1, strokeWidth * 2, dotPaint);
				// The first label starts at its tick and the last ends at its tick, so neither
				// runs past the view edges; the rest are centred.
				if (i == 0) {
					canvas.drawText(text, barLeft + barWidth / 2, bottomY + labelTextSize + strokeWidth * 2, dotPaint);
				} else if (i == length - 1) {
					canvas.drawText(text, barLeft + barWidth / 2 - dotPaint.measureText(text), bottomY + labelTextSize + strokeWidth * 2, dotPaint);
				} else {
					canvas.drawText(text, barLeft + barWidth / 2 - dotPaint.measureText(text) / 2, bottomY + labelTextSize + strokeWidth * 2, dotPaint);
				}
			}
		}

		axisPaint.setColor(0x99979797);
		canvas.drawLine(startX + barWidth / 2, bottomY, endX - barWidth / 2, bottomY, axisPaint);
		// A baseline at labelHeight keeps the top of the title near y 0.
		canvas.drawText(title, startX, labelHeight, labelPaint);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (changed) {
			viewWidth = getWidth();
			viewHeight = getHeight();
			startX = 0;
			barOffset = startX;
			endX = viewWidth;
			topY = DisplayUtils.getInstance(getContext()).dpToPx(5);
			bottomY = viewHeight - labelTextSize - strokeWidth * 2 - 3;
			// Uses the current dayCount, so a layout change before setReportData sizes the slots
			// for 30 days.
			barWidth = viewWidth / (dayCount * 1.0f);
			setBackgroundColor(backgroundColor);
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}

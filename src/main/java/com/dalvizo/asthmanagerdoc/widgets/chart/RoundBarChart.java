/*
 * Replaces the square bar drawing with a rounded rectangle.
 */
package com.dalvizo.asthmanagerdoc.widgets.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;

/**
 * Bar chart whose bars have rounded ends (the report's weekly bars, layout bar_chart_view).
 */
public class RoundBarChart extends BarChart {

    public RoundBarChart(Context context) {
        super(context);
    }

    public RoundBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawBar(Canvas canvas, RectF bar, Paint paint) {
        // Half the shorter side makes the ends semicircles: a bar 20 px wide and 100 px tall gets
        // radius 10; a zero-height bar gets radius 0.
        float radius = Math.min(bar.width(), bar.height()) / 2f;
        canvas.drawRoundRect(bar, radius, radius, paint);
    }
}

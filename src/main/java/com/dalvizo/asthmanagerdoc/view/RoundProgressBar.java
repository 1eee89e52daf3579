/*
 * onDraw sizes the ring from the view's smaller side and draws the ring, the arc and the
 * percentage from the one progress field, which setProgress updates; the same arc rect is reused
 * on every draw.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress: a grey ring with an arc for progress / max and the percentage in the middle.
 */
public class RoundProgressBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final int max = 150;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#3EA6F2"));
    }

    public void setProgress(int progress) {
        // Clamps to 0..150, so setProgress(200) shows a full ring; postInvalidate may be called
        // off the UI thread.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        // The stroke straddles the path, so the radius is inset: a 200 px square with an 8 px
        // stroke gives radius 92.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        ringPaint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawCircle(cx, cy, radius, ringPaint);
        ringPaint.setColor(Color.parseColor("#3EA6F2"));
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Starts at the top (-90°) and sweeps clockwise; progress 75 of 150 sweeps 180°.
        canvas.drawArc(arcBounds, -90, 360f * progress / max, false, ringPaint);
        textPaint.setTextSize(radius / 2);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Integer percentage, truncated, so progress 1 shows 0%; the baseline shift centres the
        // glyphs vertically on cy.
        canvas.drawText(progress * 100 / max + "%", cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }
}

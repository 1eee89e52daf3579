// Stand-in for MPAndroidChart 3.0.x's LineChart (library not served here): draws each set as a line through its points
// (straight, stepped or bezier by the set's mode, grown by the animation phase), optional circles, a cross at the selected
// point, and value texts above the points.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float[][] points(ILineDataSet set) {
        YAxis axis = axisOf(set);
        int visible = Math.min(set.getEntryCount(), (int) Math.ceil(set.getEntryCount() * phaseX));
        float[][] pts = new float[visible][];
        for (int i = 0; i < visible; i++) {
            Entry e = set.getEntryForIndex(i);
            pts[i] = toPixels(e.getX(), e.getY() * phaseY, axis);
        }
        return pts;
    }

    @Override
    protected void drawSeries(Canvas canvas) {
        RectF c = viewPortHandler.getContentRect();
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            float[][] pts = points(set);
            if (pts.length == 0) continue;
            Path path = new Path();
            path.moveTo(pts[0][0], pts[0][1]);
            for (int i = 1; i < pts.length; i++) {
                float[] a = pts[i - 1], b = pts[i];
                switch (set.getMode()) {
                    case STEPPED:
                        path.lineTo(b[0], a[1]);
                        path.lineTo(b[0], b[1]);
                        break;
                    case HORIZONTAL_BEZIER: {
                        float mid = a[0] + (b[0] - a[0]) / 2f;
                        path.cubicTo(mid, a[1], mid, b[1], b[0], b[1]);
                        break;
                    }
                    case CUBIC_BEZIER: {
                        float[] before = pts[Math.max(0, i - 2)], after = pts[Math.min(pts.length - 1, i + 1)];
                        // The curve uses a fixed intensity of 0.2, the library's default. The
                        // library reads each set's own cubic intensity instead, so a set's setting
                        // has no effect in this stub.
                        float k = 0.2f;
                        path.cubicTo(a[0] + (b[0] - before[0]) * k, a[1] + (b[1] - before[1]) * k,
                                b[0] - (after[0] - a[0]) * k, b[1] - (after[1] - a[1]) * k, b[0], b[1]);
                        break;
                    }
                    default:
                        path.lineTo(b[0], b[1]);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < pts.length; i++) {
                    paint.setColor(set.getColor(i));
                    // The circles have a fixed 4dp radius with a 2dp white hole. The library sizes
                    // them from the set's circle radius and hole radius settings.
                    canvas.drawCircle(pts[i][0], pts[i][1], dp(4), paint);
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(pts[i][0], pts[i][1], dp(2), paint);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(0.5f));
            paint.setColor(Color.rgb(255, 187, 115));
            for (int i = 0; i < pts.length; i++) {
                if (!isHighlighted(s, set.getEntryForIndex(i))) continue;
                canvas.drawLine(pts[i][0], c.top, pts[i][0], c.bottom, paint);
                canvas.drawLine(c.left, pts[i][1], c.right, pts[i][1], paint);
            }
        }
    }

    @Override
    protected void drawValues(Canvas canvas) {
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            if (!set.isDrawValuesEnabled()) continue;
            IValueFormatter formatter = formatterOf(set);
            textPaint.setTextSize(dp(set.getValueTextSize()));
            textPaint.setColor(set.getValueTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            float[][] pts = points(set);
            for (int i = 0; i < pts.length; i++) {
                Entry e = set.getEntryForIndex(i);
                canvas.drawText(formatter.getFormattedValue(e.getY(), e, s, viewPortHandler), pts[i][0],
                        pts[i][1] - dp(set.isDrawCirclesEnabled() ? 6 : 4), textPaint);
            }
        }
    }
}

/*
 * Shows a bitmap resource as a gauge that fills from the bottom by percentage. initBitmap decodes
 * the image, keeps a mutable ARGB_8888 copy for drawing and takes a row-major snapshot of its
 * original pixels. setVolume compares the new percentage with the last one: a rise repaints the
 * newly covered rows with fillColor, and a fall restores those rows from the snapshot. onDraw
 * draws the edited copy, and onMeasure sizes the view to the image unless the size is exact.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dalvizo.asthmanagerdoc.R;

public class GenderChart extends View {

    private int bitmapWidth = 0;

    private int bitmapHeight = 0;

    /**
     * Copy of every pixel taken before any fill, stored row by row at index y * width + x, and
     * used to undo fills.
     */
    private int[] originalPixels = null;

    private int pixelCount = 0;

    private Bitmap bitmap;

    private Paint paint;

    private long startTime = 0;

    /**
     * 容量
     */
    private int volume = 0;

    private int imageWidth = 0;

    private int imageHeight = 0;
    private int imageResId = -1;
    private int fillColor = 0xffffffff;


    public GenderChart(Context context) {
        super(context);
        initBitmap(context);
    }

    public GenderChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initBitmap(context);
    }

    private int measureDimension(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY uses the parent's size; AT_MOST and UNSPECIFIED both keep the image size, even
        // when it is larger than an AT_MOST limit.
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
                result = size;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    private void initBitmap(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap originalBitmap = BitmapFactory.decodeResource(context.getResources(), imageResId);
        imageWidth = originalBitmap.getWidth();
        imageHeight = originalBitmap.getHeight();
        // Decoded resource bitmaps may be immutable, so setPixel edits this mutable ARGB_8888
        // copy.
        bitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        pixelCount = bitmapWidth * bitmapHeight;
        originalPixels = new int[pixelCount];
        int count = 0;
        int pixel, y, x;
        for (y = 0; y < bitmapHeight; y++) {
            for (x = 0; x < bitmapWidth; x++, count++) {
                pixel = bitmap.getPixel(x, y);
                originalPixels[count] = pixel;
            }
        }
        startTime = System.currentTimeMillis();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GenderChart);
        imageResId = a.getResourceId(1, -1);
        fillColor = a.getColor(0, 0xffffffff);
        a.recycle();
    }

    public int percentToY(int volume) {
        //获得当前百分比高度
        int tempY = bitmapHeight * volume / 100;
        return bitmapHeight - tempY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint p = new Paint();
        p.setAntiAlias(true);
        canvas.drawBitmap(bitmap,0,0,p);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = measureDimension(imageWidth, widthMeasureSpec);
        int h = measureDimension(imageHeight, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    public void setVolume(int volume) {

        boolean full = false;
        int start = 0;
        int end = 0;
        // start is always the row for the larger percentage, so the loop covers the rows between
        // the two levels, and equal levels change nothing. On a 200 px image, going from 30 to 50
        // fills rows 100 to 139, and going from 50 back to 30 restores the same rows.
        if (this.volume > volume) {
            start = percentToY(this.volume);
            end = percentToY(volume);
            full = false;
        } else {
            start = percentToY(volume);
            end = percentToY(this.volume);
            full = true;
        }

        // Row-major index of the first pixel of row start, advanced once per pixel to read the
        // matching snapshot entry.
        int startPixel = start * bitmapWidth;
        for (int i = start; i < end; i++) {
            for (int j = 0; j < bitmapWidth; j++, startPixel++) {
                if (full) {
                    int color = bitmap.getPixel(j, i);
                    // Pixels whose int value is 0 (fully transparent) are left alone, so the fill
                    // follows the image's outline.
                    if (color != 0) {
                        bitmap.setPixel(j, i, fillColor);
                    }
                } else {
                    bitmap.setPixel(j, i, originalPixels[startPixel]);
                }
            }

        }

        // Stored only after the rows have changed, because the next call measures from this level.
        this.volume = volume;
        invalidate();

    }


}

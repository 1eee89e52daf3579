/*
 * Stacks a pannable, pinch-zoomable image under an overlay that darkens everything but a centered
 * square, and crops that square out of the bitmap. Both child views derive the square from
 * clipRect on their own size, with horizontalPadding as the shared input, so changing the padding
 * re-fits the image and redraws the overlay. ZoomImageView keeps all placement in one Matrix:
 * initMatrix fits the image to cover the square, gestures post onto it and checkBorder pulls it
 * back after each change, and clip inverts it to map the square back to bitmap pixels.
 */
package com.dalvizo.asthmanagerdoc.imageselecter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 头像裁剪：可拖动、双指缩放的图片，上面盖一个居中的正方形裁剪框（框外半透明遮罩）。
 * 图片始终铺满裁剪框；getClippedBitmap 返回框内的图片。
 */
public class ClipImageLayout extends FrameLayout {

    private final ZoomImageView zoomImageView;
    private final ClipBorderView borderView;
    /** 裁剪框左右留白 */
    private int horizontalPadding;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20 dp converted to pixels for the current screen density.
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        zoomImageView = new ZoomImageView(context);
        borderView = new ClipBorderView(context);
        // The border view is added last so it draws over the image; it does not consume touches,
        // so they reach the image view below.
        addView(zoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(borderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setHorizontalPadding(int padding) {
        this.horizontalPadding = padding;
        // Clears initialized so initMatrix recomputes the fit for the new square instead of
        // returning early.
        zoomImageView.initialized = false;
        zoomImageView.initMatrix();
        zoomImageView.requestLayout();
        borderView.invalidate();
    }

    public void setZoomImageView(Bitmap bitmap) {
        zoomImageView.setImageBitmap(bitmap);
    }

    public Bitmap getClippedBitmap() {
        return zoomImageView.clip();
    }

    /**
     * The side is the shorter view side minus padding on both sides, or the full shorter side if
     * that leaves nothing; a 1080 by 1920 view with 60 px padding gives a 960 px square at (60,
     * 480).
     */
    private RectF clipRect(int width, int height) {
        float size = Math.min(width, height) - 2 * horizontalPadding;
        if (size <= 0) {
            size = Math.min(width, height);
        }
        float left = (width - size) / 2f;
        float top = (height - size) / 2f;
        return new RectF(left, top, left + size, top + size);
    }

    private class ClipBorderView extends android.view.View {
        private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ClipBorderView(Context context) {
            super(context);
            maskPaint.setColor(Color.parseColor("#AA000000"));
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                    getResources().getDisplayMetrics()));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            RectF rect = clipRect(getWidth(), getHeight());
            Path path = new Path();
            // EVEN_ODD with the square inside the full rectangle fills only the area outside the
            // square, leaving the crop window clear.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            path.addRect(rect, Path.Direction.CW);
            canvas.drawPath(path, maskPaint);
            canvas.drawRect(rect, borderPaint);
        }
    }

    private class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
        /**
         * Zoom is limited to four times the cover-fit scale.
         */
        private static final float MAX_SCALE_TIMES = 4f;
        private final Matrix matrix = new Matrix();
        private final float[] values = new float[9];
        private final ScaleGestureDetector scaleDetector;
        private Bitmap bitmap;
        private float minScale = 1f;
        private float lastX;
        private float lastY;
        private int lastPointerCount;
        /**
         * False until a fit has been applied for the current bitmap and size; while true,
         * initMatrix returns early so later size events do not undo the user's gestures.
         */
        private boolean initialized;

        ZoomImageView(Context context) {
            super(context);
            setScaleType(ScaleType.MATRIX);
            scaleDetector = new ScaleGestureDetector(context, this);
        }

        @Override
        public void setImageBitmap(Bitmap bm) {
            super.setImageBitmap(bm);
            bitmap = bm;
            initialized = false;
            // The fit is tried now and again from onSizeChanged, because before layout the width
            // is 0 and initMatrix returns early.
            requestLayout();
            initMatrix();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            initialized = false;
            initMatrix();
        }

        /** 初始：图片等比缩放铺满裁剪框并居中 */
        private void initMatrix() {
            if (initialized || bitmap == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            RectF rect = clipRect(getWidth(), getHeight());
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            // Cover scale takes the larger ratio so both sides reach the square: a 2000 by 1000
            // bitmap and a 960 square give max(0.48, 0.96) = 0.96, i.e. 1920 by 960, then centred.
            minScale = Math.max(rect.width() / bw, rect.height() / bh);
            matrix.reset();
            matrix.postScale(minScale, minScale);
            matrix.postTranslate((getWidth() - bw * minScale) / 2f, (getHeight() - bh * minScale) / 2f);
            setImageMatrix(matrix);
            initialized = true;
        }

        private float getScale() {
            matrix.getValues(values);
            // Reading only MSCALE_X is enough because this class posts only uniform scales and
            // translations onto the matrix.
            return values[Matrix.MSCALE_X];
        }

        private RectF imageRect() {
            RectF rect = new RectF();
            if (bitmap != null) {
                rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                matrix.mapRect(rect);
            }
            return rect;
        }

        /** 保证图片始终盖住裁剪框 */
        private void checkBorder() {
            // Each axis is corrected by the gap on one side; since the scale stays at least
            // minScale, the image is no smaller than the square, so closing one gap cannot open
            // the other.
            RectF rect = imageRect();
            RectF clip = clipRect(getWidth(), getHeight());
            float dx = 0;
            float dy = 0;
            if (rect.left > clip.left) {
                dx = clip.left - rect.left;
            } else if (rect.right < clip.right) {
                dx = clip.right - rect.right;
            }
            if (rect.top > clip.top) {
                dy = clip.top - rect.top;
            } else if (rect.bottom < clip.bottom) {
                dy = clip.bottom - rect.bottom;
            }
            matrix.postTranslate(dx, dy);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (bitmap == null) {
                return true;
            }
            float scale = getScale();
            float factor = detector.getScaleFactor();
            float target = scale * factor;
            // Clamps the factor so the result stays between minScale and four times minScale: at
            // scale 1.0 with minScale 0.96, a factor of 0.5 becomes 0.96.
            if (target < minScale) {
                factor = minScale / scale;
            } else if (target > minScale * MAX_SCALE_TIMES) {
                factor = minScale * MAX_SCALE_TIMES / scale;
            }
            // Scales around the pinch focus, then checkBorder moves the image back over the
            // square.
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            checkBorder();
            setImageMatrix(matrix);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (bitmap == null) {
                return false;
            }
            // The scale detector sees every event first; the panning below runs on the same
            // events.
            scaleDetector.onTouchEvent(event);
            // Pans by the centroid of all pointers, so a two-finger gesture moves the image by the
            // fingers' midpoint.
            float x = 0;
            float y = 0;
            int count = event.getPointerCount();
            for (int i = 0; i < count; i++) {
                x += event.getX(i);
                y += event.getY(i);
            }
            x /= count;
            y /= count;
            // Adding or lifting a finger makes the centroid jump; resetting the reference point
            // here keeps the image from jumping with it.
            if (count != lastPointerCount) {
                lastX = x;
                lastY = y;
                lastPointerCount = count;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    matrix.postTranslate(x - lastX, y - lastY);
                    checkBorder();
                    setImageMatrix(matrix);
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Resetting makes the next touch start from a fresh reference point.
                    lastPointerCount = 0;
                    break;
            }
            // Consumes every event while a bitmap is set so MOVE and UP keep arriving.
            return true;
        }

        /** 取裁剪框内的图片（原图像素） */
        Bitmap clip() {
            if (bitmap == null || getWidth() == 0) {
                return null;
            }
            RectF clip = clipRect(getWidth(), getHeight());
            Matrix inverse = new Matrix();
            // The inverse maps view coordinates back to bitmap pixels: a 960 px square at scale
            // 0.96 covers 1000 bitmap pixels.
            matrix.invert(inverse);
            RectF src = new RectF(clip);
            inverse.mapRect(src);
            // Clamps to the bitmap and keeps the crop square by using the shorter mapped side,
            // trimmed so that left plus size and top plus size stay inside the bitmap.
            int left = Math.max(0, Math.round(src.left));
            int top = Math.max(0, Math.round(src.top));
            int size = Math.round(Math.min(src.width(), src.height()));
            size = Math.min(size, Math.min(bitmap.getWidth() - left, bitmap.getHeight() - top));
            // Returns null when nothing of the bitmap lies inside the square.
            if (size <= 0) {
                return null;
            }
            return Bitmap.createBitmap(bitmap, left, top, size, size);
        }
    }
}

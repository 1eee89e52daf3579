/*
 * Keeps a copy of the strings, the selected index and offset, the pixel drift of the wheel from
 * its centred position. onDraw places rows around the selected one, shifted by offset, and fades
 * them with distance. A drag adds to offset; each time it passes half a row, the selection moves
 * one step, offset is rebased by a row and onItemChanged fires. On release settle() animates
 * offset back to 0 and reports onItemSelected.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Vertical wheel of strings. The centred row is the selection; dragging moves it row by row
 * (onItemChanged for each row passed), releasing settles it (onItemSelected).
 */
public class PickerWheelView extends View {
    /**
     * The view height is split into this many rows; the middle one is the selection.
     */
    private static final int VISIBLE_ROWS = 5;

    public interface OnItemSelectListener {
        void onItemSelected(int index, String text);

        void onItemChanged(int index, String text);
    }

    private final ArrayList<String> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnItemSelectListener listener;
    private int selected;
    /**
     * Stays within about half a row during a drag, except at either end of the list, where the
     * selection can no longer move.
     */
    private float offset;
    private float lastY;
    /**
     * When false, text is drawn in a lighter grey and touches are ignored.
     */
    private boolean enable = true;
    private ValueAnimator settleAnimator;

    public PickerWheelView(Context context) {
        this(context, null);
    }

    public PickerWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setData(ArrayList<String> list) {
        // Copies the list, so later changes to the caller's list do not reach the wheel.
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // Unlike refreshData, this always returns to the first item.
        selected = 0;
        offset = 0;
        invalidate();
    }

    public void refreshData(ArrayList<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // Keeps the current selection, clamped to the new last index; an empty list leaves 0.
        if (selected >= data.size()) {
            selected = Math.max(0, data.size() - 1);
        }
        offset = 0;
        invalidate();
    }

    public void setDefault(int index) {
        // Out-of-range indexes are ignored and the selection stays as it was.
        if (index >= 0 && index < data.size()) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    public int getSelected() {
        return selected;
    }

    public String getSelectedText() {
        // An empty list gives an empty string rather than an error.
        return selected < data.size() ? data.get(selected) : "";
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        invalidate();
    }

    public void setOnSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        return getHeight() / (float) VISIBLE_ROWS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, linePaint);
        canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, linePaint);
        paint.setTextSize(row * 0.45f);
        // Runs from -3 to 3, one row past each visible edge, so rows sliding in during a drag are
        // already drawn.
        for (int i = -VISIBLE_ROWS / 2 - 1; i <= VISIBLE_ROWS / 2 + 1; i++) {
            int index = selected + i;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            float y = centerY + i * row + offset;
            // Distance is scaled to three rows and capped at 1, so alpha goes from 255 down to 51.
            // With row 40, a row 80 px off centre gives 80 / 120 = 0.667 and alpha 255 * (1 -
            // 0.533) = 119.
            float distance = Math.min(1f, Math.abs(y - centerY) / (row * (VISIBLE_ROWS / 2 + 1)));
            int alpha = (int) (255 * (1f - distance * 0.8f));
            // i == 0 is the selected item's slot, which keeps the darker colour while it is being
            // dragged.
            paint.setColor(enable ? (i == 0 ? Color.parseColor("#333333") : Color.parseColor("#999999")) : Color.parseColor("#CCCCCC"));
            paint.setAlpha(alpha);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting the mean of ascent and descent centres the glyphs on y.
            canvas.drawText(data.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable || data.isEmpty()) {
            // Returning false on ACTION_DOWN means no further events of that gesture reach this
            // view.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settleAnimator != null) {
                    // A new touch stops a running settle, which would otherwise overwrite offset
                    // mid-drag.
                    settleAnimator.cancel();
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                float row = rowHeight();
                // Dragging down moves to earlier items. With row 40 and offset 70, one step gives
                // offset 30, still over 20, so a second step gives -10; each step notifies.
                while (offset > row / 2 && selected > 0) {
                    selected--;
                    offset -= row;
                    notifyChanged();
                }
                while (offset < -row / 2 && selected < data.size() - 1) {
                    selected++;
                    offset += row;
                    notifyChanged();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        return true;
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onItemChanged(selected, getSelectedText());
        }
    }

    private void settle() {
        // Animates from the current drift back to 0, so the selected row eases onto the centre
        // lines.
        settleAnimator = ValueAnimator.ofFloat(offset, 0);
        settleAnimator.setDuration(150);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settleAnimator.start();
        // Fires when the animation starts, not when it ends, and also after a tap with no
        // movement.
        if (listener != null) {
            listener.onItemSelected(selected, getSelectedText());
        }
    }
}

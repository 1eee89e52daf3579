/*
 * Shows up to nine item views from an ItemRendererBase as a grid of equal cells, or a single
 * larger view. setAdapter creates or reuses one child per item and gives each a click listener
 * bound to its position; onMeasure then sizes the children, and onLayout places them by column
 * from their measured sizes. A single child keeps the defaultWidth to defaultHeight ratio. With
 * more children, every cell is a square one third of the available width less two gaps, whatever
 * the column count.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dalvizo.asthmanagerdoc.patient.ItemRendererBase;

/**
 * Lays out up to 9 pictures of an adapter: one picture at defaultWidth x defaultHeight, four in
 * 2 columns, otherwise 3 columns of square cells. Child views are reused on the next setAdapter.
 */
public class NineGridlayout extends ViewGroup {
    /**
     * Adapter items past this count are never shown.
     */
    private static final int MAX_COUNT = 9;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private ItemRendererBase adapter;
    private OnItemClickListener onItemClickListener;
    private int defaultWidth;
    private int defaultHeight;
    private int gap;

    public NineGridlayout(Context context) {
        this(context, null);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Values are in pixels from dp: at density 2, gap is 8, defaultWidth 240 and defaultHeight
        // 320.
        gap = (int) (4 * context.getResources().getDisplayMetrics().density);
        defaultWidth = (int) (120 * context.getResources().getDisplayMetrics().density);
        defaultHeight = (int) (160 * context.getResources().getDisplayMetrics().density);
    }

    public void setDefaultWidth(int defaultWidth) {
        this.defaultWidth = defaultWidth;
    }

    public void setDefaultHeight(int defaultHeight) {
        this.defaultHeight = defaultHeight;
    }

    public void setOnItemClickListerner(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setAdapter(ItemRendererBase adapter) {
        this.adapter = adapter;
        // A null adapter gives 0, so the loop is skipped and the trim below removes every child.
        int count = adapter == null ? 0 : Math.min(adapter.getItemCount(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            // The current child at this index is offered for reuse; if the renderer returns it, it
            // stays in place untouched.
            View child = adapter.getItemView(i, old);
            if (child != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                // Inserting at i keeps child order equal to item position, which onLayout relies
                // on.
                addView(child, i, generateDefaultLayoutParams());
            }
            // Copied per iteration so each listener reports its own index; the item listener is
            // read at click time, so setting it after setAdapter still works.
            final int position = i;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
        if (getChildCount() > count) {
            // Drops children left over from a longer previous adapter.
            removeViews(count, getChildCount() - count);
        }
        requestLayout();
    }

    private int columns(int count) {
        // 1 item gives 1 column, 2 or 4 give 2, any other count gives 3; for 5 items that means 3
        // columns and 2 rows.
        return count == 1 ? 1 : (count == 2 || count == 4) ? 2 : 3;
    }

    private int cellSize(int width) {
        // Always a third of the width: with available 300 and gap 8, (300 - 16) / 3 = 94, so a
        // 2-column grid is 2 * 94 + 8 = 196 wide.
        return (width - 2 * gap) / 3;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no usable width, it falls back to three default cells plus two gaps.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || available <= 0) {
            available = defaultWidth * 3 + 2 * gap;
        }
        int width;
        int height;
        if (count == 0) {
            width = 0;
            height = 0;
        } else if (count == 1) {
            int w = Math.min(defaultWidth, available);
            // The height follows the clamped width: defaultWidth 240, defaultHeight 320, available
            // 180 give w 180 and h 240. A zero defaultWidth skips the division.
            int h = defaultWidth > 0 ? defaultHeight * w / defaultWidth : defaultHeight;
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            width = w;
            height = h;
        } else {
            int cell = cellSize(available);
            int cols = columns(count);
            // Ceiling division: 5 items in 3 columns give (5 + 2) / 3 = 2 rows.
            int rows = (count + cols - 1) / cols;
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
            }
            width = cols * cell + (cols - 1) * gap;
            height = rows * cell + (rows - 1) * gap;
        }
        // resolveSize lets an EXACTLY or AT_MOST parent spec override the computed size.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int cols = columns(count);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Step size comes from the child's own measured width, so positions are right only
            // while every child has the same size, as onMeasure sets.
            int left = getPaddingLeft() + (i % cols) * (child.getMeasuredWidth() + gap);
            int top = getPaddingTop() + (i / cols) * (child.getMeasuredHeight() + gap);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}

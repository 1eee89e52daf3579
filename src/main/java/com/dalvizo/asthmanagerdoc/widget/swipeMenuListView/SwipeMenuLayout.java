/*
 * SwipeMenuListView drives the offset, through setOffset while dragging and smoothOpen or
 * smoothClose after release. onLayout slides the content by the offset and brings the menu in from
 * the row's edge. Each button click goes back to the list view with the button's index.
 */
package com.dalvizo.asthmanagerdoc.widget.swipeMenuListView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One list row: the adapter's content view with the menu buttons beside it. The offset is how
 * far the menu is shown (0 = closed, menu width = open).
 */
class SwipeMenuLayout extends ViewGroup {
    private View contentView;
    private final LinearLayout menuView;
    private final SwipeMenu menu;
    private int offset;
    /**
     * 1 puts the menu at the right edge and moves content left; -1 mirrors it on the left.
     */
    private int direction = 1;
    /**
     * The adapter position this row currently shows, set at each bind.
     */
    private int position;
    private ValueAnimator animator;

    SwipeMenuLayout(Context context, View contentView, SwipeMenu menu, final SwipeMenuListView listView) {
        super(context);
        this.contentView = contentView;
        this.menu = menu;
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextColor(item.getTitleColor());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            if (item.getBackground() != 0) {
                button.setBackgroundResource(item.getBackground());
            }
            // Captured per button so the click reports which item was tapped.
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.onMenuButtonClick(SwipeMenuLayout.this, index);
                }
            });
            // Button width is the item's width in px; its height fills the row.
            menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        }
        addView(contentView);
        addView(menuView);
    }

    View getContentView() {
        return contentView;
    }

    void setContentView(View view) {
        removeView(contentView);
        contentView = view;
        // Index 0 keeps the content below the menu in drawing order.
        addView(contentView, 0);
    }

    SwipeMenu getMenu() {
        return menu;
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    void setDirection(int direction) {
        this.direction = direction;
        requestLayout();
    }

    boolean hasMenu() {
        return !menu.getMenuItems().isEmpty();
    }

    int getMenuWidth() {
        int width = 0;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            width += item.getWidth();
        }
        return width;
    }

    int getOffset() {
        return offset;
    }

    boolean isOpen() {
        return offset > 0;
    }

    void setOffset(int offset) {
        // Clamps to 0..menu width: with a 160 px menu, setOffset(300) gives 160 and setOffset(-20)
        // gives 0; every animation step goes through here too.
        this.offset = Math.max(0, Math.min(getMenuWidth(), offset));
        requestLayout();
    }

    void smoothOpen() {
        animateTo(getMenuWidth());
    }

    void smoothClose() {
        animateTo(0);
    }

    void closeNow() {
        // Cancelling first stops a running animation from setting the offset again after the
        // close.
        if (animator != null) {
            animator.cancel();
        }
        setOffset(0);
    }

    private void animateTo(int target) {
        // Only one animation runs; the new one starts from the current offset, so reversing midway
        // has no jump.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        // A positive fixed height of the content is kept; otherwise the content is measured at its
        // natural height.
        int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        int height = contentView.getMeasuredHeight();
        // The menu gets exactly the buttons' total width and the content's height, so buttons
        // match the row.
        menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Example: width 400, menu 160, offset 80, direction 1: content at -80..320, menu at
        // 320..480, half shown.
        int shift = -direction * offset;
        contentView.layout(shift, 0, shift + width, height);
        if (direction > 0) {
            menuView.layout(width - offset, 0, width - offset + getMenuWidth(), height);
        } else {
            menuView.layout(offset - getMenuWidth(), 0, offset, height);
        }
    }
}

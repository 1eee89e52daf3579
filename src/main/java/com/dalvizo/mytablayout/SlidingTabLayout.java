/*
 * Keeps a row of tab titles in step with a ViewPager. The tabs are TextViews inside one horizontal
 * LinearLayout held by this scroll view. setViewPager registers the page listener and builds the
 * tabs. The listener's onPageScrolled stores the current page and its fractional offset, which
 * scrollToCurrentTab and onDraw both read to place the row and the indicator; onPageSelected
 * recolours the titles. setViewPager must run before notifyDataSetChanged or setCurrentTab's pager
 * sync, since those read the pager.
 */
package com.dalvizo.mytablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs over a ViewPager: one tab per page titled with the adapter's page title, filling the width when they fit and
 * scrolling when they don't. A line under the current tab follows the pager as it scrolls; tapping a tab shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * The selected colour is used both for the current tab's title and for the indicator line.
     */
    private static final int TEXT_SELECTED = Color.parseColor("#2A8EE7");
    private static final int TEXT_UNSELECTED = Color.parseColor("#999999");

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    /**
     * Index of the tab the indicator starts from; during a drag it is the left-hand page the pager
     * reports.
     */
    private int currentTab;
    /**
     * Fraction from 0 to 1 of the way toward the next tab, as reported by onPageScrolled.
     */
    private float currentPositionOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport stretches the container to this view's width when the tabs are
        // narrower, so the weighted tabs share the spare space.
        setFillViewport(true);
        // Scroll views skip onDraw by default; without this the indicator would never be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(TEXT_SELECTED);
    }

    public void setViewPager(ViewPager vp) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        viewPager = vp;
        // Removing first means calling this again with the same pager does not register the
        // listener twice.
        viewPager.removeOnPageChangeListener(pageListener);
        viewPager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the adapter's page titles. */
    public void notifyDataSetChanged() {
        // Clearing first keeps one tab per page when this is called again after the adapter
        // changes.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int pad = dp(20);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab that is already showing does nothing.
                    if (viewPager.getCurrentItem() != position) {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            // Weight 1 on a wrap-content width splits any leftover width equally when the tabs
            // fit; when they don't, each keeps its text width and the row scrolls.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
        }
        currentTab = viewPager.getCurrentItem();
        updateTabStyles();
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        // The offset is reset so the indicator sits exactly under the chosen tab rather than
        // partway to the next.
        currentPositionOffset = 0f;
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
        updateTabStyles();
        scrollToCurrentTab();
        invalidate();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return tabsContainer.getChildCount();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == currentTab ? TEXT_SELECTED : TEXT_UNSELECTED);
        }
    }

    private void scrollToCurrentTab() {
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) return;
        // Centres the indicator position in the view. For example, a tab at left 300 and width
        // 100, offset 0.5, view width 400, gives 300 + 50 - 150 = 200.
        int target = tab.getLeft() + (int) (currentPositionOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, target), 0);
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentTab = position;
            currentPositionOffset = positionOffset;
            scrollToCurrentTab();
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            currentTab = position;
            // Titles are recoloured only when a page is selected, not on every scroll step.
            updateTabStyles();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null || isInEditMode()) return;
        float left = tab.getLeft(), right = tab.getRight();
        // The indicator's ends are interpolated toward the next tab. For a tab spanning 0–100, a
        // next tab spanning 100–250 and offset 0.4, the line runs from 40 to 160 before the inset.
        View next = tabsContainer.getChildAt(currentTab + 1);
        if (currentPositionOffset > 0f && next != null) {
            left += (next.getLeft() - left) * currentPositionOffset;
            right += (next.getRight() - right) * currentPositionOffset;
        }
        // A quarter is cut from each side so the 2 dp line covers the middle half; a 120 px span
        // gives a 60 px line.
        float inset = (right - left) / 4f;
        int height = getHeight();
        canvas.drawRect(left + inset, height - dp(2), right - inset, height, indicatorPaint);
    }

    private int dp(float value) {
        // The pixel size is truncated toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}

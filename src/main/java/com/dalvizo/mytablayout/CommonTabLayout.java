/*
 * setTabData builds one cell per entity. A tap on a cell goes through setCurrentTab, which
 * recolours every cell and asks the FragmentSwitcher to switch only when the tab changes, then
 * tells the listener of a select or a reselect. Badge settings live in each cell and are applied
 * in its onLayout. setTabData must come first: before it, setCurrentTab and the badge calls find
 * no cells and do nothing, and rebuilding drops all badges.
 */
package com.dalvizo.mytablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvizo.mytablayout.listener.OnTabSelectListener;
import com.dalvizo.mytablayout.listener.TabEntity;
import com.dalvizo.mytablayout.utils.FragmentSwitcher;

import java.util.ArrayList;

/**
 * Bottom tab bar: one equal-width tab per TabEntity (icon over title, selected or unselected icon and colour), each able
 * to show a message badge near its icon. Bound to fragments through a FragmentSwitcher, the current tab's fragment is the
 * one shown in the container.
 */
public class CommonTabLayout extends LinearLayout {
    private static final int TEXT_SELECTED = Color.parseColor("#2A8EE7");
    private static final int TEXT_UNSELECTED = Color.parseColor("#999999");

    private final ArrayList<TabEntity> tabEntities = new ArrayList<>();
    private final ArrayList<TabCell> cells = new ArrayList<>();
    private FragmentSwitcher fragmentSwitcher;
    private OnTabSelectListener listener;
    /**
     * -1 means no tab selected yet; setTabData keeps an in-range value across rebuilds.
     */
    private int currentTab = -1;

    public CommonTabLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // Unclipped so a badge placed past a cell's edge still shows.
        setClipChildren(false);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setClipChildren(false);
    }

    /** Builds the tabs and binds tab i to the fragment of tabInfos[i] shown in containerViewId. */
    public void setTabData(ArrayList<TabEntity> tabs, FragmentActivity activity, int containerViewId,
                           FragmentSwitcher.TabInfo... tabInfos) {
        // The switcher is set before the cells are built, so the first selection already shows its
        // fragment.
        fragmentSwitcher = new FragmentSwitcher(activity.getSupportFragmentManager(), containerViewId, tabInfos);
        setTabData(tabs);
    }

    public void setTabData(ArrayList<TabEntity> tabs) {
        if (tabs == null || tabs.isEmpty()) {
            // An empty or null list throws; the old tabs stay in place.
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
        }
        tabEntities.clear();
        tabEntities.addAll(tabs);
        // Old cells, with their badges and margins, are dropped.
        removeAllViews();
        cells.clear();
        for (int i = 0; i < tabEntities.size(); i++) {
            final int position = i;
            TabCell cell = new TabCell(getContext(), tabEntities.get(i).getTabTitle());
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the current tab only reports a reselect; the fragment is not
                    // switched.
                    if (currentTab != position) {
                        setCurrentTab(position);
                        if (listener != null) listener.onTabSelect(position);
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            cells.add(cell);
            // Width 0 with weight 1 gives every tab an equal share.
            addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        int selected = currentTab >= 0 && currentTab < cells.size() ? currentTab : 0;
        // Resetting to -1 makes setCurrentTab treat the kept tab as a change, so its fragment is
        // shown again; with tab 3 selected and then 2 new tabs, tab 0 is selected.
        currentTab = -1;
        setCurrentTab(selected);
    }

    public void setCurrentTab(int position) {
        // Out-of-range positions, including any before setTabData, are ignored.
        if (position < 0 || position >= cells.size()) {
            return;
        }
        for (int i = 0; i < cells.size(); i++) {
            boolean selected = i == position;
            TabEntity entity = tabEntities.get(i);
            cells.get(i).icon.setImageResource(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            cells.get(i).title.setTextColor(selected ? TEXT_SELECTED : TEXT_UNSELECTED);
        }
        // Icons and colours are reset on every call, the fragment only on a change of tab.
        if (fragmentSwitcher != null && position != currentTab) {
            fragmentSwitcher.setFragments(position);
        }
        currentTab = position;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return cells.size();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Shows the badge of a tab: the number (99+ above 99), or a dot when num is 0 or less. */
    public void showMsg(int position, int num) {
        if (position < 0 || position >= cells.size()) return;
        TextView badge = cells.get(position).badge;
        int pad = dp(4);
        if (num > 0) {
            // For example, 5 shows "5" and 150 shows "99+".
            badge.setText(num > 99 ? "99+" : String.valueOf(num));
            badge.setPadding(pad, 0, pad, 0);
            badge.setMinWidth(dp(16));
            badge.setMinHeight(dp(16));
        } else {
            // 0 or less gives an empty 8 dp dot, round because the corners have an 8 dp radius.
            badge.setText("");
            badge.setPadding(0, 0, 0, 0);
            badge.setMinWidth(dp(8));
            badge.setMinHeight(dp(8));
        }
        badge.setVisibility(VISIBLE);
        // The badge's size changed and the cell places it in onLayout.
        cells.get(position).requestLayout();
    }

    public void hideMsg(int position) {
        if (position < 0 || position >= cells.size()) return;
        // Margins stay for the next showMsg.
        cells.get(position).badge.setVisibility(GONE);
    }

    /** Places a tab's badge leftPadding dp right of the icon's right edge, its centre bottomPadding dp below the icon's top. */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        if (position < 0 || position >= cells.size()) return;
        TabCell cell = cells.get(position);
        cell.msgLeft = dp(leftPadding);
        cell.msgBottom = dp(bottomPadding);
        cell.requestLayout();
    }

    public TextView getMsgView(int position) {
        // Unlike the other badge methods, a position outside the tabs throws from ArrayList.get.
        return cells.get(position).badge;
    }

    private int dp(float value) {
        // Truncated to whole px: 4 dp at density 1.5 is 6 px, and 4.5 dp at 1.5 is also 6 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** One tab: icon centred over its title, and the badge placed against the icon. */
    private class TabCell extends ViewGroup {
        final ImageView icon;
        final TextView title;
        final TextView badge;
        int msgLeft;
        int msgBottom;

        TabCell(Context context, String text) {
            super(context);
            setClipChildren(false);
            icon = new ImageView(context);
            title = new TextView(context);
            title.setText(text);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title.setSingleLine();
            badge = new TextView(context);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            badge.setTextColor(Color.WHITE);
            badge.setGravity(Gravity.CENTER);
            GradientDrawable round = new GradientDrawable();
            round.setColor(Color.parseColor("#FD481F"));
            round.setCornerRadius(dp(8));
            badge.setBackground(round);
            // Hidden until showMsg.
            badge.setVisibility(GONE);
            addView(icon);
            addView(title);
            addView(badge);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Children are measured at their natural size, unconstrained.
            int any = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            icon.measure(any, any);
            title.measure(any, any);
            badge.measure(any, any);
            // The badge does not add to the cell's size; the width is the wider of icon and title,
            // limited by the parent's spec.
            int width = resolveSize(Math.max(icon.getMeasuredWidth(), title.getMeasuredWidth()), widthMeasureSpec);
            int height = resolveSize(icon.getMeasuredHeight() + dp(2) + title.getMeasuredHeight(), heightMeasureSpec);
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l, height = b - t;
            int iw = icon.getMeasuredWidth(), ih = icon.getMeasuredHeight();
            int tw = title.getMeasuredWidth(), th = title.getMeasuredHeight();
            // Centres the icon, a 2 dp gap and the title as one block: height 56, icon 24, title
            // 14 at density 1 gives top 8.
            int top = (height - ih - dp(2) - th) / 2;
            int iconLeft = (width - iw) / 2;
            icon.layout(iconLeft, top, iconLeft + iw, top + ih);
            title.layout((width - tw) / 2, top + ih + dp(2), (width + tw) / 2, top + ih + dp(2) + th);
            int bw = badge.getMeasuredWidth(), bh = badge.getMeasuredHeight();
            int badgeLeft = iconLeft + iw + msgLeft;
            // Example: top 8, msgBottom 0, badge 16 high: bottom 16, so the badge spans 0..16 with
            // its centre on the icon's top edge.
            int badgeBottom = top + msgBottom + bh / 2;
            badge.layout(badgeLeft, badgeBottom - bh, badgeLeft + bw, badgeBottom);
        }
    }
}

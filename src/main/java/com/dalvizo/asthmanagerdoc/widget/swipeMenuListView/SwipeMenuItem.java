/*
 * Holds the settings of one menu button; SwipeMenuLayout reads them when it builds a row's
 * buttons.
 */
package com.dalvizo.asthmanagerdoc.widget.swipeMenuListView;

import android.content.Context;

/**
 * One button of a swipe menu: a title on a coloured background.
 */
public class SwipeMenuItem {
    private final Context context;
    private String title;
    private int titleColor;
    /**
     * Default 14 sp until setTitleSize is called.
     */
    private int titleSize = 14;
    /**
     * 0 means no background: SwipeMenuLayout skips setBackgroundResource for it.
     */
    private int backgroundRes;
    /**
     * Defaults to 0; the menu's width is the sum of its items' widths, so an item left at 0 takes
     * no space.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    /** Title size in sp. */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getBackground() {
        return backgroundRes;
    }

    /** A colour or drawable resource. */
    public void setBackground(int resId) {
        this.backgroundRes = resId;
    }

    public int getWidth() {
        return width;
    }

    /** Width in px. */
    public void setWidth(int width) {
        this.width = width;
    }
}

/*
 * A RelativeLayout that inflates store_item_grid_view into itself and keeps the title TextView. It
 * has only the AttributeSet constructor, so it is built with attributes, as when inflated from
 * XML.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;

public class ItemGridView extends RelativeLayout {

    private View contentView;

    private TextView titleTv;

    public ItemGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 加载布局并获取标题
     */
    private void initView(Context context) {
        // The layout is inflated into this view, and titleTv is looked up inside it.
        contentView = LayoutInflater.from(context).inflate(R.layout.store_item_grid_view, this);
        // Because this view is passed as the root, inflate returns the view itself. contentView is
        // therefore this, and no addView call is needed.
        titleTv = (TextView)findView(R.id.item_grid_view_title);
    }

    protected <T extends View> T findView(int id) {
        return (T)contentView.findViewById(id);
    }
}

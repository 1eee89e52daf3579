/*
 * Adds nothing to ViewHolder; it marks rows made by BaseItemAdapter so its convert overload can
 * take that type.
 */
package com.dalvizo.asthmanagerdoc.adapter.base;

import android.view.View;

/**
 * BaseItemAdapter 的条目视图缓存
 */
public class ItemViewHolder extends ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}

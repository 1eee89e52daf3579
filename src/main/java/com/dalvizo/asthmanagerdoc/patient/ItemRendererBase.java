/*
 * Holds a context and an untyped item list for subclasses, which must supply a view for each
 * position and the number of items.
 */
package com.dalvizo.asthmanagerdoc.patient;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class ItemRendererBase {
    protected Context context;
    protected List items;
    public ItemRendererBase(Context context, List items) {
        this.context = context;
        this.items = items;
    }
    public abstract View getItemView(int position, View convertView);
    public abstract int getItemCount();
}

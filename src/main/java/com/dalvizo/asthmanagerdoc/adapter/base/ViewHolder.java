/*
 * Caches the child views of one row by id, so repeated binds call findViewById once per id.
 */
package com.dalvizo.asthmanagerdoc.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * RecyclerView 条目的视图缓存：按 id 查找一次后保存
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            // An id that is not found stores null, so it is looked up again on each later call.
            views.put(id, view);
        }
        return view;
    }
}

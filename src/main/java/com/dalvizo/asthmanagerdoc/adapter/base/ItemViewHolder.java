package com.dalvizo.asthmanagerdoc.adapter.base;

import android.util.SparseArray;
import android.view.View;

/**
 * ListView 条目的视图缓存：按 id 查找一次后保存
 */
public class ItemViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public ItemViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}

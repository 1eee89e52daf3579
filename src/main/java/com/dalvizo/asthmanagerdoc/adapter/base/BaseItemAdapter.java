/*
 * Narrows RecyclerAdapter so each row is created as an ItemViewHolder, and subclasses bind rows
 * through a convert overload that takes that type.
 */
package com.dalvizo.asthmanagerdoc.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * 单一条目布局的列表适配器：子类在 convert 中通过 ItemViewHolder 绑定数据
 */
public abstract class BaseItemAdapter<T> extends RecyclerAdapter<T> {

    private final int layoutRes;

    public BaseItemAdapter(Context context, int layoutRes) {
        super(context, layoutRes);
        this.layoutRes = layoutRes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the row gets the parent's layout
        // params.
        return new ItemViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, T data) {
        // The cast holds because onCreateViewHolder here builds only ItemViewHolder rows.
        convert((ItemViewHolder) viewHolder, position, data);
    }

    public abstract void convert(ItemViewHolder viewHolder, int position, T data);
}

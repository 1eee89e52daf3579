/*
 * A header view that inflates one layout, adds it as a child and keeps a reference to the
 * ColumnCharView inside it.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalvizo.asthmanagerdoc.R;

public class WHQHeaderView extends RelativeLayout{
    private ColumnCharView columnView;

    public WHQHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WHQHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout's root params are ignored and addView then
        // applies this RelativeLayout's defaults.
        View v = inflater.inflate(R.layout.activity_whq_header_view,null);
        columnView = (ColumnCharView) v.findViewById(R.id.whq_column_view);
        addView(v);
    }
}

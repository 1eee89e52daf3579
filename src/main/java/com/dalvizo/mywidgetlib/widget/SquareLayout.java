/*
 * A RelativeLayout that uses its measured width for both of its dimensions.
 */
package com.dalvizo.mywidgetlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 自定义RelativeLayout实现为正方形
 */

public class SquareLayout extends RelativeLayout {


    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // The width from the first pass is passed as an exact spec for both dimensions, so the
        // height spec is ignored. With 300 px of width and 500 px of height available, the result
        // is 300×300.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}

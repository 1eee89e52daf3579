/*
 * GridView that, when its height is wrap_content, measures with an almost unlimited AT_MOST height
 * so it reports the full height of all its rows; other heights are measured normally.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class MyGridView extends GridView {
	
	public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The shift by 2 keeps the size within the 30 bits MeasureSpec leaves beside its two mode
     * bits. getLayoutParams() must be non-null when this runs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 高度为wrap_content时，用一个极大的AT_MOST高度来测量，使GridView展开全部内容
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {

            /**
             * 设置大小5亿多（Integer.MAX_VALUE >> 2），所定义的具体的大小基本上不会超出这个的，所以也不用考虑父容器对大小的限制
             * */
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}

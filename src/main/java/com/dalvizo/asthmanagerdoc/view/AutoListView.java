/*
 * A ListView that, when its height is wrap_content, measures with an AT_MOST limit large enough
 * for every row, so the list takes its full content height.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AutoListView extends ListView {

	public AutoListView(Context context) {
		super(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int height = -1;

		// The shift by two keeps the size inside the bits MeasureSpec leaves for size, since the
		// mode uses the top two.
		if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
			// 如果控件高度是wrap_content就设置高度为MeasureSpec.AT_MOST，并且设置设置一个很大的值(此处给了Integer.MAX_VALUE>>2);
			height = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
		} else {
			// Fixed or match_parent heights keep the parent's spec unchanged.
			height = heightMeasureSpec;
		}
		// 调用父类实现，只是改变了高度参数
		super.onMeasure(widthMeasureSpec, height);
	}
}

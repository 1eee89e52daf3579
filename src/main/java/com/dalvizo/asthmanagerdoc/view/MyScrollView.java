/*
 * ScrollView that reports its vertical scroll offset to a listener on every touch event. After the
 * finger lifts it keeps polling every 5 ms while the offset still changes, so the listener also
 * follows a fling to its end.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 自定义声明和监听ScrollView的滚动
 */
public class MyScrollView extends ScrollView {
	/**
	 * 滑动的距离
	 */
	private int lastScrollY;
	/**
	 * 滚动的回调接口
	 */
	private OnScrollListener scrollListener;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置滚动接口
	 * 
	 * @param listener
	 */
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	public interface OnScrollListener {
		/**
		 * 回调方法
		 * 
		 * @param scrollY 返回滚动的距离
		 */
		public void onScroll(int scrollY);
	}

	/**
	 * 实现onTouchEvent，按下，滑动，抬起
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollListener != null) {
			lastScrollY = (int) getScrollY();
			scrollListener.onScroll(lastScrollY);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// Polling starts only on ACTION_UP and stops at the first check that finds the offset
			// unchanged from 5 ms earlier; that check still reports the final offset.
			scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that builds the view.
	 */
	private Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int scrollY = MyScrollView.this.getScrollY();
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
			}
			if (scrollListener != null) {
				scrollListener.onScroll(scrollY);
			}
		};
	};
}

/*
 * SwipeRefreshLayout that stops claiming a gesture once the finger has moved sideways more than
 * the touch slop plus 10 px since ACTION_DOWN, leaving horizontal drags to its children; all other
 * events get the default interception.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {
	private int mTouchSlop;
	private float mPrevX;
	
	public MySwipeRefreshLayout(Context context) {
		super(context);
	}
	public MySwipeRefreshLayout(Context context,AttributeSet attrs) {
		super (context, attrs);
	    // Only this constructor reads the system touch slop; with the one-argument constructor it
	    // stays 0, so the threshold is 10 px.
	    mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPrevX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			final float eventX = event.getX();   float xDiff = Math.abs(eventX - mPrevX);        
			if (xDiff > mTouchSlop + 10) {
				return false;
			}
		}
		return super.onInterceptTouchEvent(event);
	}

}

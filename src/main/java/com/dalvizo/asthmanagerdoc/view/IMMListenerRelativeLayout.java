/*
 * Uses its own height changes to tell when the soft keyboard appears or goes away. When the height
 * shrinks it counts as shown, and any other later size change counts as hidden. The listener hears
 * about every change after the first layout. The first such change also reports its height
 * difference, once.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 专门用来进行 软键盘弹出监听 的 RelativeLayout
 */

public class IMMListenerRelativeLayout extends RelativeLayout {

  private IMMListener imListener;

  /**
   * Last state decided in onSizeChanged, read through getInputMethod.
   */
  private boolean imeShowing = false;
  private HeightListener heightListener;

  public interface IMMListener {

    void onKeyboardShown();

    void onKeyboardHidden();
  }

  public interface HeightListener {

    void onHeightChanged(int imeHeight);
  }

  /**
   * Never reset, so only the first size change after layout is reported.
   */
  private boolean heightReported = false;

  public IMMListenerRelativeLayout(Context context) {
    super(context);
  }

  public IMMListenerRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public IMMListenerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public boolean getInputMethod() {
    return imeShowing;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    if (oldh > 0) {// 如果是程序刚运行完，这个值为 0 , 直接跳过
      // A width-only change (oldh == h) falls into the hidden branch.
      if (oldh > h) {// 通过改变前后的高度，判断键盘的特点
        imeShowing = true;
        // shown
        if (imListener != null) {
          imListener.onKeyboardShown();
        }
      } else {
        imeShowing = false;
        if (imListener != null) {
          imListener.onKeyboardHidden();
        }
      }
      if (!heightReported) {
        // only report the keyboard height once
        heightReported = true;
        if (heightListener != null) {
          // For example, a drop from 1920 to 1200 reports 720.
          heightListener.onHeightChanged(Math.abs(oldh - h));
        }
      }
    }
  }

  public void setHighListener(HeightListener heightListener){
    this.heightListener = heightListener;
  }

  public void setIMMListener(IMMListener imListener) {
    this.imListener = imListener;
  }
}

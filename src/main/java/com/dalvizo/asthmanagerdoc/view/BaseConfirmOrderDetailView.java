/*
 * The common abstract parent of the confirm-order detail views. It only forwards both
 * constructors, so BaseRelativeLayout still calls each subclass's initView.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.util.AttributeSet;

public abstract class BaseConfirmOrderDetailView extends BaseRelativeLayout {

    public BaseConfirmOrderDetailView(Context context) {
        super(context);
    }

    public BaseConfirmOrderDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}

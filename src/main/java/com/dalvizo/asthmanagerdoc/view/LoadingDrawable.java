package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.support.v4.widget.CircularProgressDrawable;
import android.view.View;

/**
 * The spinning arc of the loading dialog, on the support library's CircularProgressDrawable.
 * The view argument is the dialog content; the drawable redraws through its callback.
 */
public class LoadingDrawable extends CircularProgressDrawable {
    public LoadingDrawable(Context context, View parent) {
        super(context);
    }

    /** size: 0 = large, 1 = default. */
    public void updateSizes(int size) {
        setStyle(size == 0 ? LARGE : DEFAULT);
    }

    public void showArrow(boolean show) {
        setArrowEnabled(show);
    }
}

/*
 * Abstract RelativeLayout base for chart views, built only through the attribute-taking
 * constructor used by XML inflation.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class ChartBaseView extends RelativeLayout {
    public ChartBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

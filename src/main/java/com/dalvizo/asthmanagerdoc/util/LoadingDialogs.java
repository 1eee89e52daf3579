/*
 * Builds and shows a full-screen translucent dialog with a spinning LoadingDrawable and its text
 * label hidden, then returns the dialog so the caller can dismiss it.
 */
package com.dalvizo.asthmanagerdoc.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;
import com.dalvizo.asthmanagerdoc.view.BaseDialog;
import com.dalvizo.asthmanagerdoc.view.LoadingDrawable;

public class LoadingDialogs {
    public static BaseDialog showLoadingDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.load_layout, null);
        BaseDialog dialog = new BaseDialog(context, R.style.fullScreenTranslucentDialogStyle);
        TextView loadText = (TextView) view.findViewById(R.id.load_text);
        loadText.setVisibility(View.GONE);
        ImageView loadBar = (ImageView) view.findViewById(R.id.load_bar);
        LoadingDrawable loadingDrawable = new LoadingDrawable(context, view);
        loadBar.setImageDrawable(loadingDrawable);
        // The spinner colors come from the load_bar_colors array resource.
        loadingDrawable.setColorSchemeColors(context.getResources().getIntArray(R.array.load_bar_colors));
        loadingDrawable.updateSizes(1);
        loadingDrawable.setAlpha(255);
        // A trim of 0 to 1 draws the full arc, and the arrow head is turned off.
        loadingDrawable.setStartEndTrim(0.0f, 1.0f);
        loadingDrawable.setProgressRotation(1.0f);
        loadingDrawable.setArrowScale(1.0f);
        loadingDrawable.showArrow(false);
        // The animation starts before the dialog is shown, so it is already running when the view
        // appears.
        loadingDrawable.start();
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }
}

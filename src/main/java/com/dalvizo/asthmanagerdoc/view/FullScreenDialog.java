package com.dalvizo.asthmanagerdoc.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog in a full-screen style. Unlike BaseDialog it keeps the caller's
 * setCanceledOnTouchOutside choice.
 */
public class FullScreenDialog extends Dialog {

    public FullScreenDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}

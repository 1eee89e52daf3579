/*
 * Dialog base that applies its touch-outside cancellation flag, true unless changed, when the
 * dialog is created, and calls an optional StopListener from onStop so its owner learns when the
 * dialog stops.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class BaseDialog extends Dialog {
    private boolean cancelOnTouchOutside = true;
    private Context context;
    private StopListener stopListener;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // With no listener registered, stopping the dialog does nothing extra.
        if (stopListener != null) {
            stopListener.onDialogStopped();
        }
    }

    public interface StopListener {
        void onDialogStopped();
    }
}

/*
 * Builds its content from password_dialog_layout in the constructor and keeps the phone text view
 * so setPhone can fill it at any later time. Each of the two buttons closes the dialog first and
 * then calls the matching listener method, if a listener is set.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;

/**
 * Asks the user to confirm the phone number before a recharge order is created. Either button
 * dismisses the dialog and tells the listener.
 */
public class PasswordDialog extends BaseDialog {

    public interface PasswordDialogListener {
        void onConfirm();

        void onCancel();
    }

    private final TextView phoneView;
    private PasswordDialogListener listener;

    public PasswordDialog(Context context, int themeResId) {
        super(context, themeResId);
        View view = LayoutInflater.from(context).inflate(R.layout.password_dialog_layout, null);
        phoneView = (TextView) view.findViewById(R.id.password_dialog_phone);
        view.findViewById(R.id.password_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed whether or not a listener is set, so with no listener
                // the buttons only close it.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        view.findViewById(R.id.password_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        // Set after the click handlers are wired, so both buttons work from the first show.
        setContentView(view);
    }

    public void setListener(PasswordDialogListener listener) {
        this.listener = listener;
    }

    public void setPhone(String phone) {
        // Works on an already inflated view, so it may be called before or after show.
        phoneView.setText(phone);
    }
}

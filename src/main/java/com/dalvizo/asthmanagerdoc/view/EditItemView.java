/*
 * Form row built in code: a label TextView and a weighted EditText in a horizontal layout, both
 * filled from the XML text and hint attributes. The constructor ends by making the field
 * read-only, and setInputType is the only method here that makes it editable. getValue, setValue
 * and getEditView read and write the field directly.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A form row: a label (android:text) and an edit field (android:hint). The field is read-only
 * (a tap goes to the row's click listener) until setInputType makes it editable.
 */
public class EditItemView extends LinearLayout {
    /**
     * Indexes 0 and 1 in the typed array follow the order of this array: label text first, then
     * hint.
     */
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint};
    private TextView labelView;
    private EditText editView;

    public EditItemView(Context context) {
        this(context, null);
    }

    public EditItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The default padding of 16 dp across and 12 dp down applies only when both left and top
        // padding are zero; at density 2 that is 32 and 24 px.
        if (getPaddingLeft() == 0 && getPaddingTop() == 0) {
            float density = context.getResources().getDisplayMetrics().density;
            setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
        }
        labelView = new TextView(context);
        labelView.setTextColor(Color.parseColor("#333333"));
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editView = new EditText(context);
        editView.setBackgroundColor(Color.TRANSPARENT);
        editView.setTextColor(Color.parseColor("#666666"));
        editView.setHintTextColor(Color.parseColor("#BBBBBB"));
        editView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        editView.setSingleLine(true);
        // A width of 0 with weight 1 gives the field all the width the label leaves.
        addView(editView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            labelView.setText(a.getText(0));
            editView.setHint(a.getText(1));
            a.recycle();
        }
        // Left neither focusable nor clickable, the field lets taps fall through to the row and
        // its click listener.
        setEditable(false);
    }

    private void setEditable(boolean editable) {
        editView.setFocusable(editable);
        editView.setFocusableInTouchMode(editable);
        editView.setClickable(editable);
        editView.setCursorVisible(editable);
    }

    public void setInputType(int type) {
        // A type of 0 stands for plain text.
        editView.setInputType(type == 0 ? InputType.TYPE_CLASS_TEXT : type);
        // Single-line is applied again so that a type carrying a multi-line flag still leaves the
        // row on one line.
        editView.setSingleLine(true);
        setEditable(true);
    }

    /** Puts the cursor after the current value, ready for typing. */
    public void setup() {
        // With a value of "abc", for example, the cursor goes to offset 3.
        editView.setSelection(editView.getText().length());
    }

    public EditText getEditView() {
        return editView;
    }

    public String getValue() {
        return editView.getText().toString();
    }

    public void setValue(String value) {
        editView.setText(value);
    }
}

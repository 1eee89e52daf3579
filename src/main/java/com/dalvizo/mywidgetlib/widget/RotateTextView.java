/*
 * A TextView that draws its text rotated about the view's center by an angle and then shifted by x
 * and y pixel offsets. All three values are read once from layout attributes, and measuring still
 * uses the unrotated size.
 */
package com.dalvizo.mywidgetlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;

public class RotateTextView extends TextView {

    private int degree;
    private int transX;
    private int transY;

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.rotateTextView);
        degree = array.getInteger(R.styleable.rotateTextView_degree, 0);
        transX = array.getDimensionPixelSize(R.styleable.rotateTextView_transX, 0);
        transY = array.getDimensionPixelSize(R.styleable.rotateTextView_transY, 0);
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // save and restore limit the transform to super.onDraw. Rotating before translating shifts
        // the text along the rotated axes; the center is found with integer division.
        canvas.rotate(degree, this.getMeasuredWidth() / 2, this.getMeasuredHeight() / 2);
        canvas.translate(transX, transY);
        super.onDraw(canvas);
        canvas.restore();
    }
}

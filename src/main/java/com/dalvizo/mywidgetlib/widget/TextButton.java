/*
 * A compound button of two stacked lines of text inflated from a layout. The text, color and size
 * of each line, and the gap between them, come from XML attributes read in the constructor before
 * inflation. Setters change either line later, and their String forms ignore empty input.
 */
package com.dalvizo.mywidgetlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;

/**
 * <b> 自定义的一款文本按钮</b>
 * <p>
 *
 * <b>说明:</b>
 * <ul>
 * <li> 文本按钮可以设置上下文本的内容、大小和颜色
 * </ul>
 *
 */
public class TextButton extends RelativeLayout {
    private final String TAG = getClass().getCanonicalName();

    /**
     * 上部的文字域
     */
    private TextView aboveView;
    private String aboveText;
    private int aboveColor;
    private float aboveTextSize;

    /**
     * 下面的文字域
     */
    private TextView belowView;
    private String belowText;
    private int belowColor;
    private float belowTextSize;

    /**
     * 上下文本内容的间距
     */
    private int spacing;

    public TextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before initView, which applies them to the inflated views.
        readAttributes(context, attrs);
        initView(context);
    }

    /**
     * 作用：初始化视图
     * @param context
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.text_btn_layout, null);
        aboveView = (TextView) view.findViewById(R.id.text_btn_above);
        belowView = (TextView) view.findViewById(R.id.text_btn_below);

        aboveView.setText(aboveText);
        aboveView.setTextColor(aboveColor);
        aboveView.setTextSize(aboveTextSize);
        belowView.setText(belowText);
        belowView.setTextColor(belowColor);
        belowView.setTextSize(belowTextSize);
        // With a nonzero spacing, the lower line gets new LinearLayout parameters with a top
        // margin of that many pixels, centered horizontally. With 0, the parameters from the
        // layout file stay.
        if (spacing != 0) {
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, spacing, 0, 0);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            belowView.setLayoutParams(layoutParams);
        }
        addView(view);
    }

    /**
     * 作用：读取自定义属性
     * @param context
     * @param attrs
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyTextBtn);
        // Both colors fall back to the same color resource when the attribute is absent.
        aboveColor = array.getColor(R.styleable.MyTextBtn_textAboveColor, getResources().getColor(R.color.black_color_percent_77));
        belowColor = array.getColor(R.styleable.MyTextBtn_textBelowColor, getResources().getColor(R.color.black_color_percent_77));
        // Sizes are read as plain floats and later applied as scaled pixels: 16sp above and 10sp
        // below by default.
        aboveTextSize = array.getFloat(R.styleable.MyTextBtn_textAboveTextSize, 16);
        belowTextSize = array.getFloat(R.styleable.MyTextBtn_textBelowTextSize, 10);
        aboveText = array.getString(R.styleable.MyTextBtn_aboveText);
        belowText = array.getString(R.styleable.MyTextBtn_belowText);
        // Read as a plain integer rather than a dimension, so the value is a raw pixel count.
        spacing = array.getInteger(R.styleable.MyTextBtn_betweenSpacing, 0);
        array.recycle();

        Log.i(TAG, "aboveTextSize is:"+aboveTextSize+" below guide_page_3 size is: "+belowTextSize);
    }

    /**
     * 作用：设置上部文本的内容
     * @param resId
     */
    public void setAboveTExt(int resId){
        // The resource overload sets the text without any check.
        aboveView.setText(resId);
    }
    public void setAboveTExt(String text){
        // A null or empty string is ignored, so this overload cannot clear the upper text.
        if (!TextUtils.isEmpty(text)) {
            aboveView.setText(text);
        }
    }
    public void setAboveTextColor(int color){
        aboveView.setTextColor(color);
    }

    /**
     * 作用：设置下面文本的内容
     * @param resId
     */
    public void setBelowText(int resId){
        belowView.setText(resId);
    }
    public void setBelowText(String text){
        // As with the upper line, null or empty input leaves the current text unchanged.
        if(!TextUtils.isEmpty(text)){
            belowView.setText(text);
        }
    }
    public void setBelowTextColor(int color){
        belowView.setTextColor(color);
    }


}

/*
 * A compound tab item that inflates a layout holding an icon and a label, fills the label from XML
 * attributes, and swaps both icon and label color between a selected set and an unselected set.
 * Attributes are read before inflation because initView applies the text and size they provide.
 */
package com.dalvizo.mywidgetlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;

/**
 * 组合控件：主要完成点击时下面的tab组件切换的逻辑处理，用来显示图片和文字
 */

public class TabButton extends RelativeLayout {

    private final String TAG = getClass().getCanonicalName();
    /**
     * 选中时的图片
     */
    private Drawable selectedIcon;
    /**
     * 未选中时的图片
     */
    private Drawable unselectedIcon;
    /**
     * 选中时的文本颜色
     */
    private int selectedTextColor;
    /**
     * 未选中时的文本颜色
     */
    private int unselectedTextColor;

    private Context context;

    private String text;
    private float textSize;
    private ImageView icon;
    private TextView label;

    public TabButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // readAttributes has to run first; initView uses text and textSize.
        readAttributes(context, attrs);
        initView(context);
    }

    public TabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        this.context = context;
        // Inflating with a null parent drops the layout_ parameters of that layout's root, and
        // addView then gives it default parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_btton, null);
        icon = (ImageView) view.findViewById(R.id.tab_btn_img);
        label = (TextView) view.findViewById(R.id.tab_btn_text);
        // setTextSize(float) takes scaled pixels, so the default of 12 means 12sp.
        label.setTextSize(textSize);
        label.setText(text);
        addView(view);

    }

    private void readAttributes(Context context, AttributeSet attrs){
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TabButton);
        text  = array.getString(R.styleable.TabButton_tabText);
        textSize = array.getFloat(R.styleable.TabButton_tabTextSize, 12);
        // A missing drawable attribute yields null, which clears the icon when that state is
        // applied.
        selectedIcon = array.getDrawable(R.styleable.TabButton_tabSecImgRes);
        unselectedIcon = array.getDrawable(R.styleable.TabButton_tabUnsecImgRes);
        // Both colors default to black, so without these attributes a selection change affects
        // only the icon.
        selectedTextColor = array.getColor(R.styleable.TabButton_tabSecTextColor, Color.BLACK);
        unselectedTextColor = array.getColor(R.styleable.TabButton_tabUnsecTextColor, Color.BLACK);
        array.recycle();
    }

    @Override
    public void setSelected(boolean selected) {
        // Each branch sets both the icon and the color, so the two always show the same state.
        if (selected) {
            icon.setImageDrawable(selectedIcon);
            label.setTextColor(selectedTextColor);
        } else {
            icon.setImageDrawable(unselectedIcon);
            label.setTextColor(unselectedTextColor);
        }
    }

    public void setTabTextSize(float size){
        // Changes only the label's current size; the stored textSize stays as read from the
        // attributes.
        label.setTextSize(size);
    }

}

/*
 * Selectable list row built from an inflated layout with a left-hand text, a check icon and an
 * edit box for custom input. setChecked drives its look, swapping icon and background and showing
 * the edit box only when the showCustom attribute was set. The row also carries an integer for the
 * caller, -1 until setValue is called.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvizo.asthmanagerdoc.R;

public class ListSelectView extends RelativeLayout implements Checkable {

    private TextView leftText;
    private ImageView checkIcon;
    private EditText customEdit;
    private RelativeLayout customLayout;

    private boolean checked=false;
    private boolean showCustom=false;
    private int value=-1;

    private Context context;

    public ListSelectView(Context context) {
        super(context);
        this.context=context;
        initView(context);
    }

    public ListSelectView(Context context, AttributeSet attrs){
        super(context, attrs);
        // Attributes are read before the layout is built; showCustom is only consulted later, in
        // setChecked.
        readAttributes(context,attrs);
        this.context=context;
        initView(context);
    }
    
    private void initView(Context context){
        // Inflated without a parent and then added as the only child, so the layout_ attributes on
        // the inflated root are not applied.
        View view= LayoutInflater.from(context).inflate(R.layout.list_select_view_layout,null);
        checkIcon=view.findViewById(R.id.listSelect_selected_image_right);
        leftText=view.findViewById(R.id.listSelect_value_text_left);

        // Starts in the unselected look, matching checked being false.
        setBackgroundResource(R.drawable.allergy_unselect_background);
        customLayout=view.findViewById(R.id.listSelect_custom_l);
        customEdit=view.findViewById(R.id.listSelect_custom_edit);

        addView(view);
    }

    private void readAttributes(Context context, AttributeSet attrs){
        TypedArray typedArray= context.obtainStyledAttributes(attrs,R.styleable.ListSelectView);
        showCustom=typedArray.getBoolean(R.styleable.ListSelectView_showCustom,false);
        typedArray.recycle();
    }

    public boolean isShowCustom() {
        return showCustom;
    }

    public String getCustom(){
        // Gives an empty string rather than null when no edit box was found.
        return customEdit!=null?customEdit.getText().toString():"";
    }

    public EditText getCustomEdit(){
        return customEdit;
    }

    public String getLeftText(){
        return leftText.getText().toString();
    }

    public  int getValue(){
        return value;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {

    }

    @Override
    public void setChecked(boolean checked) {
        // Checking without showCustom still hides the edit box and drops its focus; unchecking
        // hides it only if it is visible.
        this.checked = checked;
        if(this.checked){
            checkIcon.setBackgroundResource(R.mipmap.list_select_selected);
            setBackgroundResource(R.drawable.allergy_select_background);
            if(showCustom){
                customLayout.setVisibility(VISIBLE);
            }else{
                customLayout.setVisibility(GONE);
                customEdit.clearFocus();
            }
        }else{
            checkIcon.setBackgroundResource(R.mipmap.list_select_un_selected);
            setBackgroundResource(R.drawable.allergy_unselect_background);
            if(customLayout.getVisibility()==VISIBLE){
                customLayout.setVisibility(GONE);
                customEdit.clearFocus();
            }
        }
    }

    public void setCustom(String str){
        if(customEdit!=null){
            customEdit.setText(str);
            if(!TextUtils.isEmpty(str)){
                // Moves the cursor after the new text; skipped for null or empty text, where there
                // is nothing to move past.
                customEdit.setSelection(str.length());
            }
        }
    }

    public void setLeftText(int strId){
        leftText.setText(strId);
    }


    public void setLeftText(CharSequence str){
        leftText.setText(str);
    }

    public  void setTextChangeListener(TextWatcher listener){
        // Adds rather than replaces: each call registers one more watcher on the edit box.
        customEdit.addTextChangedListener(listener);
    }

    public void setValue(int value) {
        this.value = value;
    }
}

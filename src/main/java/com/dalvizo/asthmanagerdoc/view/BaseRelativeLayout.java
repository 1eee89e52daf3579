/*
 * The base for custom RelativeLayout views. Both constructors call initView, where a subclass
 * inflates its layout into contentView, finds children with findView and adds contentView to
 * itself.
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * RelativeLayout base Component
 */
public abstract class BaseRelativeLayout extends RelativeLayout {

    protected Context context;
    protected View contentView;

    public BaseRelativeLayout(Context context) {
        super(context);
        initView(context);
    }

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * contentView must be assigned before this is called, so subclasses inflate first inside
     * initView. The cast is unchecked.
     */
    protected <T extends View> T findView(int id) {
        return (T)contentView.findViewById(id);
    }

    /**
     * This runs inside the constructor, before the subclass's field initializers. A subclass field
     * set here must have no initializer, or that initializer overwrites it afterwards. Being
     * package-private, it can only be overridden from this package.
     */
    abstract void initView(Context context);
}

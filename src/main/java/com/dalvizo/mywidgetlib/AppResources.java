package com.dalvizo.mywidgetlib;

import com.dalvizo.asthmanagerdoc.R;

/**
 * The widget library's resource ids, pointing at the app's R (the resources live in src/main/res).
 */
public final class AppResources {
    private AppResources() {
    }

    public static final class StyleableRes {
        public static final int[] MyTextBtn = R.styleable.MyTextBtn;
        public static final int MyTextBtn_textAboveColor = R.styleable.MyTextBtn_textAboveColor;
        public static final int MyTextBtn_textBelowColor = R.styleable.MyTextBtn_textBelowColor;
        public static final int MyTextBtn_textAboveTextSize = R.styleable.MyTextBtn_textAboveTextSize;
        public static final int MyTextBtn_textBelowTextSize = R.styleable.MyTextBtn_textBelowTextSize;
        public static final int MyTextBtn_aboveText = R.styleable.MyTextBtn_aboveText;
        public static final int MyTextBtn_belowText = R.styleable.MyTextBtn_belowText;
        public static final int MyTextBtn_betweenSpacing = R.styleable.MyTextBtn_betweenSpacing;

        public static final int[] TabButton = R.styleable.TabButton;
        public static final int TabButton_tabText = R.styleable.TabButton_tabText;
        public static final int TabButton_tabTextSize = R.styleable.TabButton_tabTextSize;
        public static final int TabButton_tabSecImgRes = R.styleable.TabButton_tabSecImgRes;
        public static final int TabButton_tabUnsecImgRes = R.styleable.TabButton_tabUnsecImgRes;
        public static final int TabButton_tabSecTextColor = R.styleable.TabButton_tabSecTextColor;
        public static final int TabButton_tabUnsecTextColor = R.styleable.TabButton_tabUnsecTextColor;

        public static final int[] rotateTextView = R.styleable.rotateTextView;
        public static final int rotateTextView_degree = R.styleable.rotateTextView_degree;
        public static final int rotateTextView_transX = R.styleable.rotateTextView_transX;
        public static final int rotateTextView_transY = R.styleable.rotateTextView_transY;

        private StyleableRes() {
        }
    }

    public static final class LayoutIds {
        public static final int text_btn_layout = R.layout.text_btn_layout;
        public static final int tab_btton = R.layout.tab_btton;

        private LayoutIds() {
        }
    }

    public static final class IdRes {
        public static final int text_btn_above = R.id.text_btn_above;
        public static final int text_btn_below = R.id.text_btn_below;
        public static final int tab_btn_img = R.id.tab_btn_img;
        public static final int tab_btn_text = R.id.tab_btn_text;

        private IdRes() {
        }
    }

    public static final class ColorIds {
        public static final int black_color_percent_77 = R.color.black_color_percent_77;

        private ColorIds() {
        }
    }
}

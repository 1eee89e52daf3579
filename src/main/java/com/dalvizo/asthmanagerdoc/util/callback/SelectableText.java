/*
 * Adds word selection to a TextView by means of a background span and popup windows. The builder
 * gathers colours, handle size and autoSelect, and the constructor converts the size to pixels and
 * takes over the view's long press. The caller feeds touch coordinates through setTouchX and
 * setTouchY; a long press turns them into a range through startSelection and select, which
 * highlights the range and moves the handles, and dragging a handle calls select again. selStart
 * of -1 means nothing is selected. clearSelection runs on scroll, on detach, after a copy and on a
 * new long press, and it removes the span, the listeners and the popups.
 */
package com.dalvizo.asthmanagerdoc.util.callback;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.BreakIterator;

/**
 * Text selection on a TextView: a long press selects the word at the last touch point (or the
 * whole text with autoSelect), marks it, shows two handles to widen it and a menu to copy it or
 * select all. Copying puts the text on the clipboard and passes it to the select listener.
 */
public class SelectableText {

    /**
     * The defaults are a 24 dp handle and word selection rather than whole-text selection; each
     * setter returns the builder so calls can be chained.
     */
    public static class SelectableTextBuilder {
        private final TextView textView;
        private int selectedColor = Color.parseColor("#AFE1F4");
        private float cursorHandleSize = 24;
        private boolean autoSelect;
        private int cursorHandleColor = Color.parseColor("#0D7AFF");

        public SelectableTextBuilder(TextView textView) {
            this.textView = textView;
        }

        public SelectableTextBuilder setSelectedColor(int color) {
            this.selectedColor = color;
            return this;
        }

        /** Handle diameter in dp. */
        public SelectableTextBuilder setCursorHandleSize(float sizeDp) {
            this.cursorHandleSize = sizeDp;
            return this;
        }

        public SelectableTextBuilder setAutoSelect(boolean autoSelect) {
            this.autoSelect = autoSelect;
            return this;
        }

        public SelectableTextBuilder setCursorHandleColor(int color) {
            this.cursorHandleColor = color;
            return this;
        }

        public SelectableText build() {
            return new SelectableText(this);
        }
    }

    private final TextView textView;
    private final Context context;
    private final int selectedColor;
    private final int handleSize;
    private final boolean autoSelect;
    private final int handleColor;
    private final BackgroundColorSpan selectionSpan;
    private TextConsumer selectListener;
    /**
     * Last touch point, supplied by the caller; offsetAt treats these as relative to the
     * TextView's top-left corner.
     */
    private int touchX;
    private int touchY;
    /**
     * Both are -1 while nothing is selected; clearSelection and copy test selStart for this.
     */
    private int selStart = -1;
    private int selEnd = -1;
    private PopupWindow menu;
    private Handle startHandle;
    private Handle endHandle;

    private SelectableText(SelectableTextBuilder builder) {
        textView = builder.textView;
        context = textView.getContext();
        selectedColor = builder.selectedColor;
        // Density converts dp to pixels, so 24 dp at density 3.0 gives 72 px; the cast drops any
        // fraction.
        handleSize = (int) (builder.cursorHandleSize * context.getResources().getDisplayMetrics().density);
        autoSelect = builder.autoSelect;
        handleColor = builder.cursorHandleColor;
        selectionSpan = new BackgroundColorSpan(selectedColor);
        // This replaces any long-click listener already on the view, and returning true marks the
        // press as handled.
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startSelection();
                return true;
            }
        });
    }

    // Registered only while a selection shows, so rebinding a list row adds no listeners.
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // Popups sit at fixed window positions and do not follow scrolled text, so any scroll
            // ends the selection.
            clearSelection();
        }
    };

    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Leaving the window, as a recycled list row does, ends the selection and dismisses
            // its popups.
            clearSelection();
        }
    };

    public void setSelectListener(TextConsumer listener) {
        this.selectListener = listener;
    }

    public void setTouchX(int x) {
        this.touchX = x;
    }

    public void setTouchY(int y) {
        this.touchY = y;
    }

    /**
     * Subtracts padding and adds scroll to reach layout coordinates, then finds the line from y
     * and the offset on that line from x; for example, y 50 with top padding 10 and no scroll
     * looks up layout y 40.
     */
    private int offsetAt(int x, int y) {
        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y - textView.getTotalPaddingTop() + textView.getScrollY());
        return layout.getOffsetForHorizontal(line, x - textView.getTotalPaddingLeft() + textView.getScrollX());
    }

    private void startSelection() {
        // Clearing first drops any earlier highlight and unregisters its listeners, so the
        // listeners added below are never registered twice.
        clearSelection();
        CharSequence text = textView.getText();
        // Empty text has nothing to select, and without a layout no offset can be mapped.
        if (text.length() == 0 || textView.getLayout() == null) {
            return;
        }
        if (!(text instanceof Spannable)) {
            // select casts the text to Spannable, so plain text is set again as spannable first.
            textView.setText(text, TextView.BufferType.SPANNABLE);
            // a wrap-content view drops its layout with the new text; onPreDraw builds it again
            textView.onPreDraw();
        }
        if (autoSelect) {
            select(0, text.length());
        } else {
            // The offset can equal the text length when the touch lies past the last character;
            // clamping keeps it on a real character, so for "abc" an offset of 3 becomes 2.
            int offset = Math.min(offsetAt(touchX, touchY), text.length() - 1);
            BreakIterator words = BreakIterator.getWordInstance();
            words.setText(text.toString());
            // following gives the first word boundary after offset and previous the one before it,
            // so [start, end) is the segment holding offset: for "hello world" with offset 7, the
            // boundaries 0, 5, 6 and 11 give 6 to 11, which is "world".
            int end = words.following(offset);
            int start = words.previous();
            // When there is no usable boundary, the selection falls back to the single character
            // at the offset.
            if (end == BreakIterator.DONE || end <= start) {
                start = offset;
                end = offset + 1;
            }
            select(start, end);
        }
        textView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        textView.addOnAttachStateChangeListener(attachListener);
        showMenu();
    }

    private void select(int start, int end) {
        // Orders and clamps the two ends, so select(8, 3) on a 5-character text gives 3 to 5.
        selStart = Math.max(0, Math.min(start, end));
        selEnd = Math.min(textView.getText().length(), Math.max(start, end));
        Spannable spannable = (Spannable) textView.getText();
        // A single span object is shared, so removing it before setting leaves exactly one
        // highlighted range; with EXCLUSIVE_EXCLUSIVE, text inserted at either edge stays outside
        // the range.
        spannable.removeSpan(selectionSpan);
        spannable.setSpan(selectionSpan, selStart, selEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        showHandles();
    }

    private void clearSelection() {
        // Does nothing when nothing is selected, so repeated calls from scroll, detach and copy
        // are no-ops.
        if (selStart < 0) {
            return;
        }
        selStart = -1;
        selEnd = -1;
        textView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        textView.removeOnAttachStateChangeListener(attachListener);
        if (textView.getText() instanceof Spannable) {
            ((Spannable) textView.getText()).removeSpan(selectionSpan);
        }
        if (menu != null) {
            menu.dismiss();
        }
        // showHandles creates both handles together, so checking one covers the other.
        if (startHandle != null) {
            startHandle.popup.dismiss();
            endHandle.popup.dismiss();
        }
    }

    private void showMenu() {
        // The menu bar and its two items are built on first use and reused for later selections.
        if (menu == null) {
            LinearLayout bar = new LinearLayout(context);
            bar.setBackgroundColor(Color.parseColor("#333333"));
            bar.addView(menuItem("复制", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copy();
                }
            }));
            bar.addView(menuItem("全选", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Select all widens the range to the whole text and moves the handles while
                    // the menu stays shown.
                    select(0, textView.getText().length());
                }
            }));
            menu = new PopupWindow(bar, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int[] location = new int[2];
        textView.getLocationInWindow(location);
        // The menu sits three handle sizes above the view and a third of its width in, clamped to
        // the window top; with the view top at 150 px and 72 px handles, the result is max(0, -66)
        // = 0.
        int y = Math.max(0, location[1] - 3 * handleSize);
        menu.showAtLocation(textView, Gravity.NO_GRAVITY, location[0] + textView.getWidth() / 3, y);
    }

    private TextView menuItem(String title, View.OnClickListener listener) {
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        TextView item = new TextView(context);
        item.setText(title);
        item.setTextColor(Color.WHITE);
        item.setTextSize(14);
        item.setPadding(padding * 2, padding, padding * 2, padding);
        item.setOnClickListener(listener);
        return item;
    }

    private void copy() {
        if (selStart < 0) {
            return;
        }
        // The selected text serves as both clip label and clip content, and the listener, if set,
        // receives the same sequence before the selection is cleared.
        CharSequence selected = textView.getText().subSequence(selStart, selEnd);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(selected, selected));
        }
        if (selectListener != null) {
            selectListener.accept(selected);
        }
        clearSelection();
    }

    private void showHandles() {
        if (startHandle == null) {
            startHandle = new Handle(true);
            endHandle = new Handle(false);
        }
        startHandle.show(selStart);
        endHandle.show(selEnd);
    }

    /** A round drag handle under one end of the selection. */
    private class Handle extends View {
        private final boolean isStart;
        private final PopupWindow popup;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int[] textLocation = new int[2];

        /**
         * Each handle is a square popup of handleSize pixels, and clipping is off so it can extend
         * past the window edge.
         */
        Handle(boolean isStart) {
            super(context);
            this.isStart = isStart;
            paint.setColor(handleColor);
            popup = new PopupWindow(this, handleSize, handleSize);
            popup.setClippingEnabled(false);
        }

        void show(int offset) {
            Layout layout = textView.getLayout();
            textView.getLocationInWindow(textLocation);
            int line = layout.getLineForOffset(offset);
            // Centres the handle under the caret: the text's window x plus padding plus the
            // offset's horizontal position, minus half a handle; y is the bottom of the offset's
            // line, so the handle hangs below the text.
            int x = textLocation[0] + textView.getTotalPaddingLeft() + (int) layout.getPrimaryHorizontal(offset) - handleSize / 2;
            int y = textLocation[1] + textView.getTotalPaddingTop() + layout.getLineBottom(line);
            if (popup.isShowing()) {
                // Width and height of -1 keep the popup's current size while it moves.
                popup.update(x, y, -1, -1);
            } else {
                popup.showAtLocation(textView, Gravity.NO_GRAVITY, x, y);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                textView.getLocationOnScreen(textLocation);
                int x = (int) event.getRawX() - textLocation[0];
                // Because the handle hangs below its line, one handle size is taken off y so the
                // finger maps back onto the text line instead of the line below.
                int y = (int) event.getRawY() - textLocation[1] - handleSize;
                int offset = offsetAt(x, y);
                // The start handle moves only while it stays before the end, and the end handle
                // only while it stays after the start, so a drag never collapses or inverts the
                // range.
                if (isStart && offset < selEnd) {
                    select(offset, selEnd);
                } else if (!isStart && offset > selStart) {
                    select(selStart, offset);
                }
            }
            // Consuming every event, ACTION_DOWN included, keeps the following MOVE events coming
            // to this view.
            return true;
        }
    }
}

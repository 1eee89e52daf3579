/*
 * setAutoLinkText scans the text once per added mode and attaches a clickable span to each match.
 * onTouchEvent then finds the span under the finger through linkAt, handles the press itself and
 * passes every other touch to TextView. Modes must be added before setAutoLinkText, since spans
 * are built only there. The colour and the click listener are read at draw and click time, so
 * changing them later also applies to spans already set.
 */
package com.dalvizo.asthmanagerdoc.view.autolinkview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * TextView that marks the links of the added modes in its text and reports a tap on one to the
 * click listener. The point of each press is reported to the touch listener (text selection
 * starts there).
 */
public class AutoLinkTextView extends TextView {

    public interface TouchListener {
        void onTouch(int x, int y);
    }

    private final List<AutoLinkMode> modes = new ArrayList<>();
    private AutoLinkClickListener clickListener;
    private TouchListener touchListener;
    private int urlModeColor = Color.BLUE;

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void clearAutoLinkModes() {
        modes.clear();
    }

    public void addAutoLinkMode(AutoLinkMode... autoLinkModes) {
        for (AutoLinkMode mode : autoLinkModes) {
            // A mode added twice is kept once, so its matches are not spanned twice.
            if (!modes.contains(mode)) {
                modes.add(mode);
            }
        }
    }

    public void setUrlModeColor(int color) {
        this.urlModeColor = color;
    }

    public void setAutoLinkOnClickListener(AutoLinkClickListener listener) {
        this.clickListener = listener;
    }

    public void setAutoLinkonTouch(TouchListener listener) {
        this.touchListener = listener;
    }

    public void setAutoLinkText(String text) {
        // Null is treated as empty text.
        if (text == null) {
            text = "";
        }
        SpannableString spannable = new SpannableString(text);
        for (final AutoLinkMode mode : modes) {
            // A fresh matcher per mode scans the whole text from the start.
            Matcher matcher = Patterns.WEB_URL.matcher(text);
            while (matcher.find()) {
                final String matched = matcher.group();
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (clickListener != null) {
                            clickListener.onAutoLinkClick(mode, matched);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Reads the field at draw time, so setUrlModeColor also recolours spans
                        // already set; links stay without underline.
                        ds.setColor(urlModeColor);
                        ds.setUnderlineText(false);
                    }
                }, matcher.start(), matcher.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Spannable buffer so linkAt can query the spans from getText().
        setText(spannable, BufferType.SPANNABLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every press point is reported, on a link or not, before link handling.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && touchListener != null) {
            touchListener.onTouch((int) event.getX(), (int) event.getY());
        }
        // Links are handled here rather than by a movement method, so a touch beside the links
        // still reaches the list row under the text.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
            ClickableSpan link = linkAt(event);
            if (link != null) {
                if (action == MotionEvent.ACTION_UP) {
                    link.onClick(this);
                }
                // Returning true for the DOWN keeps the gesture's later events, including the UP
                // that fires the click, coming to this view.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private ClickableSpan linkAt(MotionEvent event) {
        Layout layout = getLayout();
        if (layout == null || !(getText() instanceof Spanned)) {
            return null;
        }
        // Converts to layout coordinates: a tap at x 50 with 16 px left padding and no scroll is x
        // 34 in the layout.
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        // A touch right of a short line's text is rejected, so it does not pick up a span ending
        // at that line's last character.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = ((Spanned) getText()).getSpans(offset, offset, ClickableSpan.class);
        // Only the first span covering the offset is used.
        return links.length > 0 ? links[0] : null;
    }
}

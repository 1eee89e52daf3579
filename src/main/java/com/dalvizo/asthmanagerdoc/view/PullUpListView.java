/*
 * Adds a footer built in code and registers itself as its own scroll listener. Three flags,
 * hasMore, onBottomStyle and loading, drive what updateFooter shows and whether loadMore may call
 * the bottom listener. Stopping the scroll with the footer row visible, or tapping the footer,
 * triggers loadMore; loading then stays set, blocking more calls, until loadComplete().
 */
package com.dalvizo.asthmanagerdoc.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a footer that asks for the next page. While the bottom style is on and there is
 * more, reaching the last row or tapping the footer calls the bottom listener once; the caller
 * calls loadComplete() when the page has arrived.
 */
public class PullUpListView extends ListView implements AbsListView.OnScrollListener {
    private LinearLayout footerContent;
    private ProgressBar footerProgress;
    private TextView footerText;
    private View.OnClickListener onBottomListener;
    private boolean hasMore = true;
    private boolean onBottomStyle = true;
    private boolean loading;

    public PullUpListView(Context context) {
        this(context, null);
    }

    public PullUpListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PullUpListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFooter(context);
        // Calling setOnScrollListener on this view later would replace this listener and stop
        // loads started by scrolling.
        super.setOnScrollListener(this);
    }

    private void initFooter(Context context) {
        // 12dp at the screen density.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout footer = new LinearLayout(context);
        footerContent = new LinearLayout(context);
        footerContent.setOrientation(LinearLayout.HORIZONTAL);
        footerContent.setGravity(Gravity.CENTER);
        footerContent.setPadding(padding, padding, padding, padding);
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerContent.addView(footerProgress);
        footerText = new TextView(context);
        footerText.setTextColor(Color.parseColor("#999999"));
        footerText.setTextSize(14);
        footerText.setPadding(padding / 2, 0, 0, 0);
        footerContent.addView(footerText);
        footer.addView(footerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        footerContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        // Not selectable, so the list does not treat the footer as an item to select.
        addFooterView(footer, null, false);
        updateFooter();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        updateFooter();
    }

    public void setOnBottomStyle(boolean onBottomStyle) {
        this.onBottomStyle = onBottomStyle;
        updateFooter();
    }

    public void setOnBottomListener(View.OnClickListener listener) {
        this.onBottomListener = listener;
    }

    public void loadComplete() {
        loading = false;
        updateFooter();
    }

    private void loadMore() {
        // While a load is running, further scroll or tap triggers are dropped, so the listener is
        // called once per page.
        if (loading || !hasMore || !onBottomStyle || onBottomListener == null) {
            return;
        }
        loading = true;
        updateFooter();
        // The listener receives the footer content view as its argument.
        onBottomListener.onClick(footerContent);
    }

    private void updateFooter() {
        // Loading keeps the footer visible even if the bottom style was turned off during the
        // load.
        footerContent.setVisibility(onBottomStyle || loading ? View.VISIBLE : View.GONE);
        footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        // Loading text takes priority; otherwise the text tells whether more pages exist.
        footerText.setText(loading ? "加载中..." : hasMore ? "加载更多" : "没有更多了");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Once an adapter is set, the count includes the footer row, so the last visible position
        // equals the last index only when the footer is on screen.
        if (scrollState == SCROLL_STATE_IDLE && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

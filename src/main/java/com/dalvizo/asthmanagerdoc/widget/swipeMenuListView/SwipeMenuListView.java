/*
 * Each gesture starts in onInterceptTouchEvent, which records the press and the row under it and
 * closes an open menu if the press is not on its buttons. On moves, startSwipe decides once per
 * gesture between a vertical scroll and a sideways swipe past the touch slop; while swiping,
 * onTouchEvent drags that row's offset and on release snaps it open or shut. openLayout is the one
 * row tracked as open, and MenuAdapter drops it when that row is reused. onScroll sets loading
 * before calling the load-more listener, so the caller must call setLoading(false) before another
 * page is asked for.
 */
package com.dalvizo.asthmanagerdoc.widget.swipeMenuListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows reveal a menu of buttons when swiped sideways (menus come from the
 * SwipeMenuCreator, one per row view type). It also asks for the next page when the last row
 * shows, while it has more and is not loading.
 */
public class SwipeMenuListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * A left swipe shows a menu on the right edge; the value multiplies the drag distance in
     * onTouchEvent.
     */
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    private OnLoadMoreListener onLoadMoreListener;
    private int direction = DIRECTION_LEFT;
    private boolean hasMore;
    private boolean loading;
    /**
     * Distance in px a finger must move before a drag counts as scroll or swipe.
     */
    private final int touchSlop;

    private float downX;
    private float downY;
    private int touchPosition;
    private SwipeMenuLayout touchLayout;
    private SwipeMenuLayout openLayout;
    /**
     * The row's offset at the press, so dragging an open menu continues from where it stands.
     */
    private int startOffset;
    private boolean swiping;
    private boolean scrolling;
    /**
     * Set when a press closed a menu; the rest of that gesture is swallowed.
     */
    private boolean ignoreGesture;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Registers itself for onScroll, which drives load-more.
        super.setOnScrollListener(this);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.onSwipeListener = listener;
    }

    public void setSwipeDirection(int direction) {
        // Rows take the new direction when the adapter next binds them.
        this.direction = direction;
    }

    public void setOnLoadMore(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void closeMenu() {
        if (openLayout != null) {
            openLayout.smoothClose();
            openLayout = null;
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    void onMenuButtonClick(SwipeMenuLayout layout, int index) {
        // A listener returning true keeps the menu open; with no listener it always closes.
        boolean keepOpen = false;
        if (onMenuItemClickListener != null) {
            keepOpen = onMenuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
        }
        if (!keepOpen) {
            layout.smoothClose();
            if (openLayout == layout) {
                openLayout = null;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                scrolling = false;
                ignoreGesture = false;
                touchPosition = pointToPosition((int) downX, (int) downY);
                // pointToPosition gives -1 off any row; getChildAt then returns null and
                // touchLayout stays null.
                View child = getChildAt(touchPosition - getFirstVisiblePosition());
                touchLayout = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
                startOffset = touchLayout == null ? 0 : touchLayout.getOffset();
                // Example: list 400 px wide, direction 1, open menu offset 160: a press on that
                // row at x 300 is kept, at x 200 closes the menu.
                if (openLayout != null && (openLayout != touchLayout || !onMenu(touchLayout, downX))) {
                    // A touch anywhere but on the open menu's buttons closes it and does nothing else.
                    openLayout.smoothClose();
                    openLayout = null;
                    ignoreGesture = true;
                    // Intercepting cancels the touch for the children and sends the rest here,
                    // where ignoreGesture swallows it.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a swipe is recognised the row's content gets a cancel and the list takes
                // over.
                if (startSwipe(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean onMenu(SwipeMenuLayout layout, float x) {
        if (layout == null) {
            return false;
        }
        // The visible menu strip is the last offset px on the right for direction 1, the first
        // offset px otherwise.
        return direction > 0 ? x > getWidth() - layout.getOffset() : x < layout.getOffset();
    }

    private boolean startSwipe(MotionEvent ev) {
        if (swiping || scrolling) {
            // The choice is made once: a gesture judged a scroll never turns into a swipe.
            return swiping;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // Example with slop 16: dx 30, dy 10 swipes; dx 10, dy 30 scrolls. Rows without menu items
        // never swipe.
        if (dy > touchSlop && dy > dx) {
            scrolling = true;
        } else if (dx > touchSlop && dx > dy && touchLayout != null && touchLayout.hasMenu()) {
            swiping = true;
            // Keeps ancestors from taking over the sideways drag.
            getParent().requestDisallowInterceptTouchEvent(true);
            if (onSwipeListener != null) {
                onSwipeListener.onSwipeStart(touchPosition);
            }
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (ignoreGesture) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                ignoreGesture = false;
            }
            return true;
        }
        // When no child took the press, moves arrive here directly; on recognising a swipe,
        // ListView's own handling gets a cancel so it drops its press and scroll tracking.
        if (action == MotionEvent.ACTION_MOVE && !swiping && startSwipe(ev)) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (swiping) {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // Example: start 0, pressed at x 300, now at x 220, direction 1: offset 80,
                    // clamped by setOffset.
                    touchLayout.setOffset(startOffset + (int) ((downX - ev.getX()) * direction));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    swiping = false;
                    // More than half the menu opens it: with a 160 px menu, 81 opens and 80
                    // closes.
                    if (touchLayout.getOffset() > touchLayout.getMenuWidth() / 2) {
                        touchLayout.smoothOpen();
                        openLayout = touchLayout;
                    } else {
                        touchLayout.smoothClose();
                        if (openLayout == touchLayout) {
                            openLayout = null;
                        }
                    }
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeEnd(touchPosition);
                    }
                    break;
            }
            // Consumes the event so the list does not scroll or click during a swipe.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first 10, 5 visible, 15 total shows the last row and asks for more; an empty
        // list never asks.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && hasMore && !loading && onLoadMoreListener != null) {
            // Set before the call so later onScroll calls do not ask again while loading.
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
    }

    /** Wraps each row of the caller's adapter in a SwipeMenuLayout with the menu of its type. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                // A row rebound at its own position keeps its open menu; a row reused elsewhere
                // starts closed.
                if (layout != openLayout || layout.getPosition() != position) {
                    // Once the open row is reused elsewhere its reference is dropped, so closeMenu
                    // and the next press do not act on it.
                    if (layout == openLayout) {
                        openLayout = null;
                    }
                    // closeNow, not an animation, so the rebound row appears closed immediately.
                    layout.closeNow();
                }
                // The caller's adapter recycles the previous content view; if it returns another
                // view, that one replaces it.
                View content = adapter.getView(position, layout.getContentView(), parent);
                if (content != layout.getContentView()) {
                    layout.setContentView(content);
                }
            } else {
                View content = adapter.getView(position, null, parent);
                // The menu is built only for new rows, from the row's view type; ListView reuses a
                // row only for the same view type, so a recycled row's menu still fits.
                SwipeMenu menu = new SwipeMenu(getContext(), adapter.getItemViewType(position));
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(getContext(), content, menu, SwipeMenuListView.this);
            }
            // Refreshed at every bind so recycled rows follow the current direction and report the
            // right position.
            layout.setDirection(direction);
            layout.setPosition(position);
            return layout;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the caller's adapter, so its notifyDataSetChanged refreshes this
            // list.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}

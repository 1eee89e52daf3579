package com.dalvizo.asthmanagerdoc.widget.swipeMenuListView;

/**
 * Fills the swipe menu of one row type.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

package com.dalvizo.mytablayout.listener;

/**
 * Told when the user taps a tab: onTabSelect for a tab that was not the current one, onTabReselect for the current one.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}

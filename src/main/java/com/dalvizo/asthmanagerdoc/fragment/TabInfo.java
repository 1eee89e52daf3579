/*
 * Pairs a tab title with the fragment it shows; both are set once in the constructor and read
 * through the getters.
 */
package com.dalvizo.asthmanagerdoc.fragment;

import android.support.v4.app.Fragment;

/**
 * tab基本信息
 */
public class TabInfo {
    private Fragment fragment;
    private String title;

    public TabInfo(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }
}

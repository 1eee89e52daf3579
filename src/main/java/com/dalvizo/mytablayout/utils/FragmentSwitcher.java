package com.dalvizo.mytablayout.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Shows one fragment of a list in a container and hides the others. Each fragment is created from its class the first time
 * its tab is shown and is found again by its tag afterwards (also after the activity is recreated).
 */
public class FragmentSwitcher {
    private final FragmentManager fragmentManager;
    private final int containerViewId;
    private final TabInfo[] tabs;
    private int currentTab = -1;

    public FragmentSwitcher(FragmentManager fragmentManager, int containerViewId, TabInfo... tabs) {
        this.fragmentManager = fragmentManager;
        this.containerViewId = containerViewId;
        this.tabs = tabs;
    }

    public void setFragments(int index) {
        if (index < 0 || index >= tabs.length) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            Fragment fragment = fragmentManager.findFragmentByTag(tabs[i].tag);
            if (i == index) {
                if (fragment == null) {
                    fragment = Fragment.instantiate(tabs[i].context, tabs[i].fragmentClass.getName());
                    transaction.add(containerViewId, fragment, tabs[i].tag);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
        currentTab = index;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public Fragment getCurrentFragment() {
        return currentTab < 0 ? null : fragmentManager.findFragmentByTag(tabs[currentTab].tag);
    }

    public int getTabCount() {
        return tabs.length;
    }

    /** A fragment of the switcher: the class it is made from and the tag it is found by. */
    public static class TabInfo {
        private final Context context;
        private final String tag;
        private final Class<? extends Fragment> fragmentClass;

        public TabInfo(Context context, String tag, Class<? extends Fragment> fragmentClass) {
            this.context = context;
            this.tag = tag;
            this.fragmentClass = fragmentClass;
        }
    }
}

package com.dalvizo.mytablayout.listener;

/**
 * One tab of a CommonTabLayout: its title and the icons shown when it is selected and when it is not.
 */
public interface TabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}

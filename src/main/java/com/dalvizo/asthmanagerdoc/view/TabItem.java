package com.dalvizo.asthmanagerdoc.view;

import com.dalvizo.mytablayout.listener.TabEntity;

/**
 * One tab of the main tab bar: its title and the icons shown when selected and not selected.
 */
public class TabItem implements TabEntity {
    private final String title;
    private final int selectedIcon;
    private final int unselectedIcon;

    public TabItem(String title, int selectedIcon, int unselectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}

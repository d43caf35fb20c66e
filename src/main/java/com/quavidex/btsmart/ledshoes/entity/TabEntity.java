/*
 * Gives the tab layout the selected and unselected icon resource ids for one tab, stored at
 * construction and returned unchanged.
 */
package com.quavidex.btsmart.ledshoes.entity;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * A bottom tab: its two icons.
 */
public class TabEntity implements CustomTabEntity {
    /**
     * These are drawable resource ids, not images.
     */
    private int selectIcon, unselectIcon;

    public TabEntity(int selectIcon, int unselectIcon) {
        this.selectIcon = selectIcon;
        this.unselectIcon = unselectIcon;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectIcon;
    }
}

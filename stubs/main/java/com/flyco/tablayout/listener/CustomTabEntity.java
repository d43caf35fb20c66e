// Small stand-in for FlycoTabLayout's CustomTabEntity, written for this project: an icon-only tab.
package com.flyco.tablayout.listener;

/**
 * FlycoTabLayout's version also has getTabTitle.
 */
public interface CustomTabEntity {
    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}

// Small stand-in for FlycoTabLayout's CustomTabEntity, written for this project.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}

// Small stand-in for FlycoTabLayout's CommonTabLayout, written for this project: a row of icon
// tabs; a tap selects the tab and tells the listener.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {
    private final ArrayList<CustomTabEntity> mTabs = new ArrayList<>();
    private OnTabSelectListener mListener;
    private int mCurrentTab;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * This stub accepts an empty list and then shows no tabs, while the library's CommonTabLayout
     * throws IllegalStateException for a null or empty list. Here a null list fails with
     * NullPointerException at addAll.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabs) {
        mTabs.clear();
        mTabs.addAll(tabs);
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            ImageView tab = new ImageView(getContext());
            tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == mCurrentTab) {
                        if (mListener != null) mListener.onTabReselect(position);
                    } else {
                        setCurrentTab(position);
                        if (mListener != null) mListener.onTabSelect(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public void setCurrentTab(int position) {
        mCurrentTab = position;
        updateTabs();
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            CustomTabEntity entity = mTabs.get(i);
            ((ImageView) getChildAt(i)).setImageResource(i == mCurrentTab ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
        }
    }
}

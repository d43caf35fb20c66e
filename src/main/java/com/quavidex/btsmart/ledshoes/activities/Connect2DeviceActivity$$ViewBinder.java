/*
 * Connects the views of a Connect2DeviceActivity to its fields and its click handler. bind looks
 * up each required view by resource id in the given source, casts it into the matching target
 * field, and attaches debounced click listeners to the confirm button and the home view; both
 * listeners forward to the target's onClick. unbind sets the same five fields back to null, and
 * the listeners set in bind stay on the views.
 */
package com.quavidex.btsmart.ledshoes.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class Connect2DeviceActivity$$ViewBinder<T extends com.quavidex.btsmart.ledshoes.activities.Connect2DeviceActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field in the error that findRequiredView raises when no
        // view has that id, so binding stops there instead of leaving the field null.
        view = finder.findRequiredView(source, com.quavidex.btsmart.ledshoes.R.id.lv_device, "field 'mListView'");
        target.mListView = finder.castView(view, com.quavidex.btsmart.ledshoes.R.id.lv_device, "field 'mListView'");
        view = finder.findRequiredView(source, android.R.id.empty, "field 'mTvEmpty'");
        target.mTvEmpty = finder.castView(view, android.R.id.empty, "field 'mTvEmpty'");
        // This view is both a field and a click source, so the listener below must be attached
        // before view is reassigned.
        view = finder.findRequiredView(source, com.quavidex.btsmart.ledshoes.R.id.btn_sure, "field 'mBtnConnectDevice' and method 'onClick'");
        target.mBtnConnectDevice = finder.castView(view, com.quavidex.btsmart.ledshoes.R.id.btn_sure, "field 'mBtnConnectDevice'");
        // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
        // handled, so rapid taps reach onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, com.quavidex.btsmart.ledshoes.R.id.pull_refresh_scrollview, "field 'mPullToRefreshScrollView'");
        target.mPullToRefreshScrollView = finder.castView(view, com.quavidex.btsmart.ledshoes.R.id.pull_refresh_scrollview, "field 'mPullToRefreshScrollView'");
        view = finder.findRequiredView(source, com.quavidex.btsmart.ledshoes.R.id.iv_scan_loading, "field 'mIvScanLoading'");
        target.mIvScanLoading = finder.castView(view, com.quavidex.btsmart.ledshoes.R.id.iv_scan_loading, "field 'mIvScanLoading'");
        // home is only a click source, so no field is set; onClick tells the two views apart by
        // id.
        view = finder.findRequiredView(source, com.quavidex.btsmart.ledshoes.R.id.home, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }


    @Override public void unbind(T target) {
        target.mListView = null;
        target.mTvEmpty = null;
        target.mBtnConnectDevice = null;
        target.mPullToRefreshScrollView = null;
        target.mIvScanLoading = null;
    }
}

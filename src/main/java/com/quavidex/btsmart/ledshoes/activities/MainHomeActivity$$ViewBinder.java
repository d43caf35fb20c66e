/*
 * Binds the activity's bottom tab layout: bind looks up the view with id main_bottombar_container,
 * casts it to the field's type and stores it in mTabBottomLayout, and unbind sets that field back
 * to null.
 */
package com.quavidex.btsmart.ledshoes.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.quavidex.btsmart.ledshoes.R;
import com.flyco.tablayout.CommonTabLayout;

public class MainHomeActivity$$ViewBinder<T extends MainHomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_bottombar_container, "field 'mTabBottomLayout'");
    target.mTabBottomLayout = finder.castView(view, R.id.main_bottombar_container, "field 'mTabBottomLayout'");
  }

  @Override public void unbind(T target) {
    target.mTabBottomLayout = null;
  }
}

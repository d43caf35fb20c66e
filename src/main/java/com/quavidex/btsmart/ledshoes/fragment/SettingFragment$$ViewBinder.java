/*
 * Connects SettingFragment's @Bind fields and its click handler to the inflated layout. bind looks
 * up each view id through the Finder, casts the view to the field's type and stores it on the
 * target. The three rows lay_concet, lay_language and lay_about each get a
 * DebouncingOnClickListener that forwards to target.onClick. unbind nulls the same ten fields and
 * leaves the click listeners on the views.
 */
package com.quavidex.btsmart.ledshoes.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.btsmart.ledshoes.R;

public class SettingFragment$$ViewBinder<T extends SettingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing, naming the description string, so every listed
    // id must exist in the layout. The string names the target field, which differs from the id
    // for mPrivate, mRightFood, mLiftFood and tv_language.
    view = finder.findRequiredView(source, R.id.cb_open, "field 'cb_open'");
    target.cb_open = finder.castView(view, R.id.cb_open, "field 'cb_open'");
    view = finder.findRequiredView(source, R.id.cb_private, "field 'mPrivate'");
    target.mPrivate = finder.castView(view, R.id.cb_private, "field 'mPrivate'");
    view = finder.findRequiredView(source, R.id.cb_close, "field 'cb_close'");
    target.cb_close = finder.castView(view, R.id.cb_close, "field 'cb_close'");
    view = finder.findRequiredView(source, R.id.cb_call, "field 'cb_call'");
    target.cb_call = finder.castView(view, R.id.cb_call, "field 'cb_call'");
    view = finder.findRequiredView(source, R.id.cb_shack, "field 'cb_shack'");
    target.cb_shack = finder.castView(view, R.id.cb_shack, "field 'cb_shack'");
    view = finder.findRequiredView(source, R.id.cb_right_food, "field 'mRightFood'");
    target.mRightFood = finder.castView(view, R.id.cb_right_food, "field 'mRightFood'");
    view = finder.findRequiredView(source, R.id.cb_lift_food, "field 'mLiftFood'");
    target.mLiftFood = finder.castView(view, R.id.cb_lift_food, "field 'mLiftFood'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tv_status'");
    target.tv_status = finder.castView(view, R.id.tv_status, "field 'tv_status'");
    view = finder.findRequiredView(source, R.id.tv_language_type, "field 'tv_language'");
    target.tv_language = finder.castView(view, R.id.tv_language_type, "field 'tv_language'");
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tv_version'");
    target.tv_version = finder.castView(view, R.id.tv_version, "field 'tv_version'");
    view = finder.findRequiredView(source, R.id.lay_concet, "method 'onClick'");
    // DebouncingOnClickListener drops further clicks until the main thread re-enables it after the
    // current click, so a quick double tap calls target.onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.lay_language, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.lay_about, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Reached through ButterKnife.unbind in BaseHomeFragment.onDestroy; afterwards these fields
    // are null, so code that runs later, such as SettingFragment's handler and receiver, must
    // null-check them.
    target.cb_open = null;
    target.mPrivate = null;
    target.cb_close = null;
    target.cb_call = null;
    target.cb_shack = null;
    target.mRightFood = null;
    target.mLiftFood = null;
    target.tv_status = null;
    target.tv_language = null;
    target.tv_version = null;
  }
}

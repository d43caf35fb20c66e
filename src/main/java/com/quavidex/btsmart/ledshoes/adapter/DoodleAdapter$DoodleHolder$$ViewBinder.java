/*
 * Looks up a doodle row's grid view, background layout, swipe layout, content area and right menu
 * area by id, and stores them in the holder. Clicks on the content and menu areas are routed to
 * the holder's onClick.
 */
package com.quavidex.btsmart.ledshoes.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.widget.doodle.GongGeView2;
import com.swipe.SwipeHorizontalMenuLayout;

public class DoodleAdapter$DoodleHolder$$ViewBinder<T extends DoodleAdapter.DoodleHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gongge, "field 'mGongGeView'");
    target.mGongGeView = finder.castView(view, R.id.gongge, "field 'mGongGeView'");
    view = finder.findRequiredView(source, R.id.lay_bg, "field 'mbg'");
    target.mbg = finder.castView(view, R.id.lay_bg, "field 'mbg'");
    view = finder.findRequiredView(source, R.id.smContentView, "field 'mContentView' and method 'onClick'");
    target.mContentView = view;
    // The debouncing listener ignores a click that follows the previous one too closely, so a
    // double tap does not fire onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.smMenuViewRight, "field 'mMenuViewRight' and method 'onClick'");
    target.mMenuViewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.swipeview_menulayout, "field 'mSwipLayout'");
    target.mSwipLayout = finder.castView(view, R.id.swipeview_menulayout, "field 'mSwipLayout'");
  }

  @Override
  public void unbind(T target) {
    // Unbinding nulls every field set in bind.
    target.mGongGeView = null;
    target.mbg = null;
    target.mContentView = null;
    target.mMenuViewRight = null;
    target.mSwipLayout = null;
  }
}

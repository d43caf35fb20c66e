/*
 * Connects LanguageActivity's layout to its two checkmark image fields, img_china and img_english.
 * Clicks on the home, tv_china and tv_english views are sent through debouncing listeners to the
 * activity's single onClick, which tells them apart by id. unbind clears only the two image
 * fields.
 */
package com.quavidex.btsmart.ledshoes.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.btsmart.ledshoes.R;

public class LanguageActivity$$ViewBinder<T extends LanguageActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.img_china, "field 'img_china'");
        target.img_china = finder.castView(view, R.id.img_china, "field 'img_china'");
        view = finder.findRequiredView(source, R.id.img_english, "field 'img_english'");
        target.img_english = finder.castView(view, R.id.img_english, "field 'img_english'");
        // The home view is looked up like any other required view, so the layout must contain one
        // with this id.
        view = finder.findRequiredView(source, R.id.home, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.tv_china, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.tv_english, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    }

    @Override public void unbind(T target) {
      target.img_china = null;
      target.img_english = null;
    }
}

/*
 * Copies the two views of an ImageAdapter row into an ImageHolder's fields, so the adapter can set
 * the picture and background without its own lookups.
 */
package com.quavidex.btsmart.ledshoes.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.quavidex.btsmart.ledshoes.R;

public class ImageAdapter$ImageHolder$$ViewBinder<T extends ImageAdapter.ImageHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time when the layout lacks the id, and the quoted text names
    // the field in that error.
    view = finder.findRequiredView(source, R.id.img_person, "field 'mPerson'");
    target.mPerson = finder.castView(view, R.id.img_person, "field 'mPerson'");
    view = finder.findRequiredView(source, R.id.lay_bg, "field 'mbg'");
    target.mbg = finder.castView(view, R.id.lay_bg, "field 'mbg'");
  }

  @Override public void unbind(T target) {
    // Clearing both fields drops the holder's references to the row's views.
    target.mPerson = null;
    target.mbg = null;
  }
}

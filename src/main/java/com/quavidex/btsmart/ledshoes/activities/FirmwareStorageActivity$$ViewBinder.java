/*
 * Connects FirmwareStorageActivity's layout to its fields and click handling. bind looks up four
 * required views by id and casts each into its field. It then sends clicks on the save, cancel,
 * previous-mode and next-mode views to the activity's single onClick, which tells them apart by
 * view id. unbind clears only those four fields. findRequiredView fails when a view is absent, and
 * the quoted text names the field or method in that error.
 */
package com.quavidex.btsmart.ledshoes.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.btsmart.ledshoes.R;

public class FirmwareStorageActivity$$ViewBinder<T extends FirmwareStorageActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
        target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
        view = finder.findRequiredView(source, R.id.lin_add_fir, "field 'mlinAddFir'");
        target.mlinAddFir = finder.castView(view, R.id.lin_add_fir, "field 'mlinAddFir'");
        // The view with id tv_gone goes into buttomSvDetails, the view the activity's keyboard
        // listener shifts upward.
        view = finder.findRequiredView(source, R.id.tv_gone, "field 'buttomSvDetails'");
        target.buttomSvDetails = finder.castView(view, R.id.tv_gone, "field 'buttomSvDetails'");
        view = finder.findRequiredView(source, R.id.tv_mode_show, "field 'mModeShow'");
        target.mModeShow = finder.castView(view, R.id.tv_mode_show, "field 'mModeShow'");
        view = finder.findRequiredView(source, R.id.btn_save, "method 'onClick'");
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap on save does not
        // store and finish twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.img_mode_pra, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
        view = finder.findRequiredView(source, R.id.img_mode_next, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(View p0) {
            target.onClick(p0);
          }
        });
    }

    /**
     * The click listeners set in bind remain on their views; only the field references are
     * dropped.
     */
    @Override public void unbind(T target) {
      target.mTitleBar = null;
      target.mlinAddFir = null;
      target.buttomSvDetails = null;
      target.mModeShow = null;
    }
}

/*
 * Connects the views of the fragment's layout to PopularTextFragment's fields by id and sends taps
 * on thirteen views to its single onClick, which switches on the view id. bind fills every field
 * and listener in one pass. unbind later nulls the same fields. Binding has to finish before the
 * fragment's setup code reads any of these fields.
 */
package com.quavidex.btsmart.ledshoes.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.widget.AppTextView;

public class PopularTextFragment$$ViewBinder<T extends PopularTextFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, which throws with the given description if the id
   * is not found under source. A layout missing any of these ids therefore fails here, at bind
   * time, instead of leaving a null field to fail later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_right, "field 'mEditRight'");
    // castView checks the found view against the field's declared type, for example AppEditText
    // for mEditRight. A mismatch is reported with the same id and description.
    target.mEditRight = finder.castView(view, R.id.edit_right, "field 'mEditRight'");
    view = finder.findRequiredView(source, R.id.edit_left, "field 'mEditLeft'");
    target.mEditLeft = finder.castView(view, R.id.edit_left, "field 'mEditLeft'");
    view = finder.findRequiredView(source, R.id.view_text, "field 'mViewText'");
    // The three container views are kept as plain View, so these assignments need no cast.
    target.mViewText = view;
    view = finder.findRequiredView(source, R.id.view_popular, "field 'mViewPopular'");
    target.mViewPopular = view;
    view = finder.findRequiredView(source, R.id.view_doodle, "field 'mViewDoodle'");
    target.mViewDoodle = view;
    // One lookup serves both the field and the click listener. That is why the description names
    // both uses for the error message.
    view = finder.findRequiredView(source, R.id.tv_popular, "field 'mTitlePopular' and method 'onClick'");
    target.mTitlePopular = finder.castView(view, R.id.tv_popular, "field 'mTitlePopular'");
    // DebouncingOnClickListener forwards to doClick only when no other debounced click is pending
    // in the same main-thread frame. Rapid taps, even on different bound views, reach onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lift_mode, "field 'mLiftMode' and method 'onClick'");
    target.mLiftMode = finder.castView(view, R.id.lift_mode, "field 'mLiftMode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.right_mode, "field 'mRightMode' and method 'onClick'");
    target.mRightMode = finder.castView(view, R.id.right_mode, "field 'mRightMode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_mode_show, "field 'mModeShow'");
    target.mModeShow = finder.castView(view, R.id.tv_mode_show, "field 'mModeShow'");
    view = finder.findRequiredView(source, R.id.cb_call, "field 'mCbCall'");
    target.mCbCall = finder.castView(view, R.id.cb_call, "field 'mCbCall'");
    view = finder.findRequiredView(source, R.id.seekBar_level, "field 'mSeekBarLevel'");
    target.mSeekBarLevel = finder.castView(view, R.id.seekBar_level, "field 'mSeekBarLevel'");
    view = finder.findRequiredView(source, R.id.seekBar_speed, "field 'mSeekBarSpeed'");
    target.mSeekBarSpeed = finder.castView(view, R.id.seekBar_speed, "field 'mSeekBarSpeed'");
    view = finder.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.title_bar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.list_bitmap, "field 'mListBitmap'");
    target.mListBitmap = finder.castView(view, R.id.list_bitmap, "field 'mListBitmap'");
    view = finder.findRequiredView(source, R.id.list_doodle, "field 'mlistDoodle'");
    target.mlistDoodle = finder.castView(view, R.id.list_doodle, "field 'mlistDoodle'");
    view = finder.findRequiredView(source, R.id.lin_speed_mode, "field 'mLinSpeedMode'");
    target.mLinSpeedMode = finder.castView(view, R.id.lin_speed_mode, "field 'mLinSpeedMode'");
    // These ids are bound only for clicks. tv_static and tv_rolling are looked up again at the end
    // for the mTextViews array.
    view = finder.findRequiredView(source, R.id.tv_text, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_doodle, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_static, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_rolling, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lin_flashing, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_mode_pra, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_mode_next, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.send, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.add_doodle, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.add_fir, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The array order fixes the indices that setModeBackground relies on: 0 is static, 1 is
    // rolling, 2 is flashing. tv_flashing itself gets no click listener; the flashing mode is
    // clicked through lin_flashing.
    target.mTextViews = ButterKnife.Finder.arrayOf(new AppTextView[]{finder.findRequiredView(source, R.id.tv_static, "field 'mTextViews'"), finder.findRequiredView(source, R.id.tv_rolling, "field 'mTextViews'"), finder.findRequiredView(source, R.id.tv_flashing, "field 'mTextViews'")});
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views. An onClick after unbind
   * would reach the fragment with these fields null.
   */
  @Override public void unbind(T target) {
    target.mEditRight = null;
    target.mEditLeft = null;
    target.mViewText = null;
    target.mViewPopular = null;
    target.mViewDoodle = null;
    target.mTitlePopular = null;
    target.mLiftMode = null;
    target.mRightMode = null;
    target.mModeShow = null;
    target.mCbCall = null;
    target.mSeekBarLevel = null;
    target.mSeekBarSpeed = null;
    target.mTitleBar = null;
    target.mListBitmap = null;
    target.mlistDoodle = null;
    target.mLinSpeedMode = null;
    target.mTextViews = null;
  }
}

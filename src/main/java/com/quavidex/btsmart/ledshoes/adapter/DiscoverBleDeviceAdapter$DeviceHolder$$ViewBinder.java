/*
 * Fills a discovered-device row holder's name text, status text and status image from the row view
 * by id, and nulls them again on unbind.
 */
package com.quavidex.btsmart.ledshoes.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.widget.AppTextView;

public class DiscoverBleDeviceAdapter$DeviceHolder$$ViewBinder<T extends DiscoverBleDeviceAdapter.DeviceHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the id is absent from the row layout.
    view = finder.findRequiredView(source, R.id.tv_device_name, "field 'mTvDeviceName'");
    target.mTvDeviceName = finder.castView(view, R.id.tv_device_name, "field 'mTvDeviceName'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'mTvStatus'");
    target.mTvStatus = finder.castView(view, R.id.tv_status, "field 'mTvStatus'");
    view = finder.findRequiredView(source, R.id.img_loading, "field 'mLoading'");
    target.mLoading = finder.castView(view, R.id.img_loading, "field 'mLoading'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the holder's hold on the row's views.
    target.mTvDeviceName = null;
    target.mTvStatus = null;
    target.mLoading = null;
  }
}

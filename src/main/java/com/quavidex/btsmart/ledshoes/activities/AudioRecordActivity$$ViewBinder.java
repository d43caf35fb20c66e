/*
 * Wires AudioRecordActivity's layout into its fields and click handling. bind looks up each
 * required view by id and casts it into the matching field. It routes clicks on both the start
 * label and the home view to the activity's onClick through ButterKnife's debouncing listener.
 * unbind clears the fields again.
 */
package com.quavidex.btsmart.ledshoes.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.utils.recording.WaveformView;
import com.quavidex.btsmart.ledshoes.widget.WaveView;

public class AudioRecordActivity$$ViewBinder<T extends AudioRecordActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from source, so the layout must contain all four
   * views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wave_view, "field 'mWaveView'");
    target.mWaveView = finder.castView(view, R.id.wave_view, "field 'mWaveView'");
    view = finder.findRequiredView(source, R.id.main_wv_waveform, "field 'mWvWaveform'");
    target.mWvWaveform = finder.castView(view, R.id.main_wv_waveform, "field 'mWvWaveform'");
    view = finder.findRequiredView(source, R.id.tv_start, "field 'tvStart' and method 'onClick'");
    target.tvStart = finder.castView(view, R.id.tv_start, "field 'tvStart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.home, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the three fields are cleared; the click listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.mWaveView = null;
    target.mWvWaveform = null;
    target.tvStart = null;
  }
}

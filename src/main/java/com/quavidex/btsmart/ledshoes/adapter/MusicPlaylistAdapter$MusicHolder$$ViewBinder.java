/*
 * Copies the row's text view into MusicHolder.tvArtistSong, the only view the playlist adapter
 * writes to, and clears it again on unbind.
 */
package com.quavidex.btsmart.ledshoes.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.widget.AppTextView;

public class MusicPlaylistAdapter$MusicHolder$$ViewBinder<T extends MusicPlaylistAdapter.MusicHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name_artist, "field 'tvArtistSong'");
    // castView returns the found view as the field's type, AppTextView here.
    target.tvArtistSong = finder.castView(view, R.id.tv_name_artist, "field 'tvArtistSong'");
  }

  @Override public void unbind(T target) {
    target.tvArtistSong = null;
  }
}

/*
 * Connects MusicFragment to the views of its inflated layout. bind looks up eight views by id and
 * casts each into the matching fragment field. It also gives four views (play, previous, next,
 * playlist) a debounced click listener that forwards to target.onClick; previous, next and
 * playlist get only the listener and no field. unbind clears the eight fields but leaves the
 * listeners on the views.
 */
package com.quavidex.btsmart.ledshoes.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.btsmart.ledshoes.R;

public class MusicFragment$$ViewBinder<T extends com.quavidex.btsmart.ledshoes.fragment.MusicFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from source, and the quoted text names what
        // needed the view so the error message points at it.
        view = finder.findRequiredView(source, R.id.img_play, "field 'imgPlay' and method 'onClick'");
        target.imgPlay = finder.castView(view, R.id.img_play, "field 'imgPlay'");
        // The debouncing listener ignores further clicks until its re-enable post runs, so a rapid
        // double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // From here on, the views are only stored in fields, with no listener, until img_pre,
        // which gets a listener and no field.
        view = finder.findRequiredView(source, R.id.music_seekbar, "field 'mSeekBarMusic'");
        target.mSeekBarMusic = finder.castView(view, R.id.music_seekbar, "field 'mSeekBarMusic'");
        view = finder.findRequiredView(source, R.id.tv_startime, "field 'tvStartime'");
        target.tvStartime = finder.castView(view, R.id.tv_startime, "field 'tvStartime'");
        view = finder.findRequiredView(source, R.id.tv_endtime, "field 'tvEndtime'");
        target.tvEndtime = finder.castView(view, R.id.tv_endtime, "field 'tvEndtime'");
        view = finder.findRequiredView(source, R.id.AlbumView, "field 'mAlbumView'");
        target.mAlbumView = finder.castView(view, R.id.AlbumView, "field 'mAlbumView'");
        view = finder.findRequiredView(source, R.id.ckeck_flash, "field 'mCkeckFlash'");
        target.mCkeckFlash = finder.castView(view, R.id.ckeck_flash, "field 'mCkeckFlash'");
        view = finder.findRequiredView(source, R.id.tv_song, "field 'mSong'");
        target.mSong = finder.castView(view, R.id.tv_song, "field 'mSong'");
        view = finder.findRequiredView(source, R.id.tv_artist, "field 'mArtist'");
        target.mArtist = finder.castView(view, R.id.tv_artist, "field 'mArtist'");
        view = finder.findRequiredView(source, R.id.img_pre, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.img_next, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.img_playlist, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the field references are dropped; the click listeners stay on the views and keep a
        // reference to target until the views themselves are released.
        target.imgPlay = null;
        target.mSeekBarMusic = null;
        target.tvStartime = null;
        target.tvEndtime = null;
        target.mAlbumView = null;
        target.mCkeckFlash = null;
        target.mSong = null;
        target.mArtist = null;
    }
}

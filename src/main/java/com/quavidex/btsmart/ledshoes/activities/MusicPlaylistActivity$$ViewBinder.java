/*
 * Looks up the playlist activity's list, title text and back layout by id and stores them in its
 * fields, and sends clicks on the back layout and the delete text to the activity's onClick. bind
 * must run before those fields are read; unbind clears the three fields, but the click listeners
 * stay attached to their views.
 */
package com.quavidex.btsmart.ledshoes.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavidex.btsmart.ledshoes.R;

public class MusicPlaylistActivity$$ViewBinder<T extends com.quavidex.btsmart.ledshoes.activities.MusicPlaylistActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description if the id is not in the layout, so
        // binding stops here for a layout that lacks one of these views.
        view = finder.findRequiredView(source, R.id.lv_playList, "field 'lvPlaylist'");
        target.lvPlaylist = finder.castView(view, R.id.lv_playList, "field 'lvPlaylist'");
        view = finder.findRequiredView(source, R.id.tv_playlist, "field 'tvPlaylist'");
        target.tvPlaylist = finder.castView(view, R.id.tv_playlist, "field 'tvPlaylist'");
        view = finder.findRequiredView(source, R.id.LL_back, "field 'mLLback' and method 'onClick'");
        target.mLLback = finder.castView(view, R.id.LL_back, "field 'mLLback'");
        // A debouncing listener drops rapid repeat clicks, so a quick double tap calls onClick
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The delete view is bound only for its click and no field holds it, so unbind has nothing
        // to clear for it.
        view = finder.findRequiredView(source, R.id.tv_delete_music, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.lvPlaylist = null;
        target.tvPlaylist = null;
        target.mLLback = null;
    }
}

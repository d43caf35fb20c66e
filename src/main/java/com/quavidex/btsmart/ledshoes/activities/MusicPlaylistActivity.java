/*
 * Shows a snapshot of the locally found songs as a list, and plays, pauses or resumes the tapped
 * song through a bound playback service. onStart binds and starts the service and registers a
 * receiver for UI-update broadcasts, and onStop undoes both, so each visible period gets its own
 * connection and receiver. Once connected, and on every broadcast, the adapter is refreshed and
 * the list scrolls to the service's current index. Back and delete both close the screen.
 */
package com.quavidex.btsmart.ledshoes.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.adapter.MusicPlaylistAdapter;
import com.quavidex.btsmart.ledshoes.entity.MusicInfo;
import com.quavidex.btsmart.ledshoes.service.PlayService;
import com.quavidex.btsmart.ledshoes.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class MusicPlaylistActivity extends BaseHomeActivity implements AdapterView.OnItemClickListener {
    @Bind(R.id.lv_playList)
    ListView lvPlaylist;
    @Bind(R.id.tv_playlist)
    TextView tvPlaylist;
    @Bind(R.id.LL_back)
    LinearLayout mLLback;
    /**
     * Copy of Constants.mLocationMusicInfo taken in initData; changes made to the shared list
     * afterwards do not show here.
     */
    private List<MusicInfo> musicInfo = new ArrayList<>();
    private LightAudioReceiver mReceiver;
    private PlayService.PlayBinder playBinder;
    private MusicPlaylistAdapter musicPlaylistAdapter;
    /**
     * Becomes true only when setMusicList returns true; while it stays false, each tap hands the
     * list to the service again.
     */
    private boolean alreadyMusicList;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_music_playlist;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        bindService();
    }

    private ServiceConnection CompatServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Until this runs, playBinder is null, so clicks and broadcasts arriving earlier leave
            // the player and the scroll position alone.
            playBinder = (PlayService.PlayBinder) service;
            if (playBinder.isPrepare()) {
            }

            musicPlaylistAdapter.notifyDataSetChanged();
            int musicIndex = playBinder.getMusicIndex();
            // Moves the list to the service's current song, so with index 3 row 3 is brought into
            // view.
            lvPlaylist.setSelection(musicIndex);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private void bindService() {
        Intent bindIntent = new Intent(this, PlayService.class);
        bindService(bindIntent, CompatServiceConnection, Context.BIND_AUTO_CREATE);
        // Starting the service as well as binding it keeps it running after unbindService in
        // onStop, so playback can go on when this screen is not visible.
        startService(bindIntent);
        mReceiver = new LightAudioReceiver();
        IntentFilter mFilter = new IntentFilter(Constants.BROADCAST_UPDATAUI);
        registerReceiver(mReceiver, mFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The receiver and connection were set up in bindService from onStart, so each stop
        // releases exactly what the matching start created.
        unregisterReceiver(mReceiver);
        unbindService(CompatServiceConnection);
    }

    private void initData() {
        // In immersive mode the back layout is padded on the left by the status bar height;
        // otherwise it gets no padding.
        mLLback.setPadding(isImmersive ? getStatusBarHeight() : 0, 0, 0, 0);
        musicInfo.clear();
        musicInfo.addAll(Constants.mLocationMusicInfo);
        // The count is passed as text into the formatted resource, so twelve songs give "12".
        tvPlaylist.setText(getString(R.string.music_play_list, "" + musicInfo.size()));
        musicPlaylistAdapter = new MusicPlaylistAdapter(this, musicInfo);
        lvPlaylist.setAdapter(musicPlaylistAdapter);
        lvPlaylist.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (playBinder == null) {
            return;
        }
        // Read before setMusicList so the comparison below is against the song loaded before this
        // tap.
        String oldMusicUrl = playBinder.getMusicUrl();
        if(!alreadyMusicList) {
            alreadyMusicList = playBinder.setMusicList(musicInfo);
        }
        String newMusicUrl = musicInfo.get(position).getMusicUrl();
        // Prepared and same URL toggles pause and resume, so tapping the playing row pauses it and
        // tapping it again resumes; a different URL, or a player not yet prepared, starts the
        // tapped song with playMusic.
        if (playBinder.isPrepare()) {
            // The index follows the tapped row even when the tap only toggles playback.
            playBinder.setMusicIndex(position);
            if (newMusicUrl.equals(oldMusicUrl)) {
                if (playBinder.isPlaying()) {
                    playBinder.pause();
                } else {
                    playBinder.start();
                }
            } else {
                playBinder.playMusic(position);
            }
        } else {
            playBinder.playMusic(position);
        }
    }


    class LightAudioReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            musicPlaylistAdapter.notifyDataSetChanged();
            if (playBinder != null) {
                lvPlaylist.setSelection(playBinder.getMusicIndex());
            }
        }
    }

    @Override
    @OnClick({R.id.LL_back, R.id.tv_delete_music})
    public void onClick(View v) {
        // Runs the base class handling first; both bound ids then close the screen.
        super.onClick(v);
        finish();
    }
}

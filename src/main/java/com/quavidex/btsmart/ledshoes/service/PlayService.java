/*
 * Runs a bound Android service that plays a list of MusicInfo tracks through one MediaPlayer.
 * Clients get a PlayBinder from onBind and use it to load the list, choose an index, and start,
 * pause, seek or skip. Every change of track goes through playMusic, which requests audio focus,
 * resets the player and prepares the track in the background. The list, musicIndex, mode and the
 * prepare flag are shared by the binder, the completion listener, the focus listener and the
 * broadcast receiver. Playback changes are announced with BROADCAST_UPDATAUI, and the receiver
 * pauses on ISRECORD_REC and resumes on ISPLAYING.
 */
package com.quavidex.btsmart.ledshoes.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.quavidex.btsmart.ledshoes.entity.MusicInfo;
import com.quavidex.btsmart.ledshoes.utils.Constants;
import com.quavidex.btsmart.ledshoes.utils.SharePreferecnceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlayService extends Service {
    private McOnAudioFocusChangeListener mOnAudioFocusChangeListener;
    private AudioManager mAudioManager;
    /**
     * Created on each onBind; the focus listener and requstAudioFocus do nothing with it until a
     * client has bound.
     */
    private PlayBinder Ibinder;
    private NotifyReceiver mReceiver;
    /**
     * False from the moment a track is reset until its onPrepared runs; getMusicUrl and the
     * ISRECORD_REC handler check it.
     */
    private boolean isprepare;
    /**
     * Set only when ISRECORD_REC finds playback running, so ISPLAYING resumes just what that pause
     * stopped.
     */
    private boolean isplaying;
    /**
     * Playing state saved when focus was lost or re-requested; a later focus gain resumes only if
     * it is true.
     */
    private boolean mIbinderPlaying;
    /**
     * Not range-checked when set through the binder, so readers compare it with the list size
     * before use.
     */
    private int musicIndex;
    private ArrayList<MusicInfo> musiclists = new ArrayList<MusicInfo>();
    private MediaPlayer mediaPlayer;
    /**
     * Holds one of the Constants.MODLE_* values; the default 0 is MODLE_ORDER.
     */
    public int mode = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // In single mode the same index is replayed; in the other modes the index moves on
                // first.
                if (Constants.MODLE_SINGLE != mode) {
                    setNextIndex();
                }
                playMusic();
            }
        });
        mReceiver = new NotifyReceiver();
        IntentFilter filter = new IntentFilter();
        // Its onReceive acts on the ISRECORD_REC and ISPLAYING actions and ignores every other action.
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.addAction(Constants.ISRECORD_REC);
        filter.addAction(Constants.ISPLAYING);
        // Highest priority among receivers of the same ordered broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(mReceiver, filter);
        // Sets up the AudioManager and focus listener once; requstAudioFocus does nothing until
        // this has run.
        getFuc();
    }
    private void getFuc(){
        if (null == mAudioManager) {
            mAudioManager = (AudioManager) getApplicationContext().getSystemService(
                    Context.AUDIO_SERVICE);
            mOnAudioFocusChangeListener = new McOnAudioFocusChangeListener();
        }
    }
    @Override
    public IBinder onBind(Intent arg0) {
        Ibinder = new PlayBinder();
        return Ibinder;
    }

    private class McOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // With no bound binder there is nothing to pause or resume, so focus changes are
            // ignored.
            if (Ibinder == null)
                return;
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (mIbinderPlaying)
                        musicStart();
                    break;
                // Permanent and transient losses are handled alike: the playing state is saved and
                // playback paused.
                case AudioManager.AUDIOFOCUS_LOSS:
                    getIsPlaying();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    getIsPlaying();
                    break;
            }
        }
    }

    private void requstAudioFocus() {
        if (null != mAudioManager) {
            int mresult = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            // On a grant, the saved state decides: resume if playback was marked running,
            // otherwise save the current state and pause if playing. A refused request changes
            // nothing.
            if (mresult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                if (Ibinder != null) {
                    if (mIbinderPlaying) {
                        musicStart();
                    } else {
                        getIsPlaying();
                    }
                }
            }
        }
    }

    /**
     * Starts the player with no state check and tells the UI to refresh.
     */
    private void musicStart() {
        mediaPlayer.start();
        Intent managerintent = new Intent(Constants.BROADCAST_UPDATAUI);
        sendBroadcast(managerintent);
    }

    // Remembers whether playback was running and pauses it if so
    private void getIsPlaying() {
        // Ibinder must be non-null here; both callers check it first.
        mIbinderPlaying = Ibinder.isPlaying();
        if (mIbinderPlaying)
            Ibinder.pause();
    }


    public void playMusic() {
        // Nothing happens when the list is empty or the index is past its end: with 3 tracks,
        // index 3 is ignored.
        if (musiclists.size() > 0) {
            if (musicIndex < musiclists.size()) {
                try {
                    requstAudioFocus();
                    // Reset returns the player to idle so a new data source can be set; isprepare
                    // stays false until onPrepared.
                    mediaPlayer.reset();
                    isprepare = false;
                    mediaPlayer.setDataSource(musiclists.get(musicIndex).getMusicUrl());
                    // Starting, saving the recent track and the UI broadcast all wait for
                    // onPrepared.
                    mediaPlayer.prepareAsync();

                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer arg0) {
                            mediaPlayer.start();
                            isprepare = true;
                            SharePreferecnceUtil.setRecentMusic(musiclists.get(musicIndex));
                            Intent intent = new Intent(Constants.BROADCAST_UPDATAUI);
                            sendBroadcast(intent);
                        }
                    });

                } catch (IllegalArgumentException e) {
                    // Each failure is logged and the UI is still told to refresh, with isprepare
                    // left false.
                    e.printStackTrace();
                    sendBroadcast(new Intent(Constants.BROADCAST_UPDATAUI));
                } catch (SecurityException e) {
                    e.printStackTrace();
                    sendBroadcast(new Intent(Constants.BROADCAST_UPDATAUI));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    sendBroadcast(new Intent(Constants.BROADCAST_UPDATAUI));
                } catch (IOException e) {
                    e.printStackTrace();
                    sendBroadcast(new Intent(Constants.BROADCAST_UPDATAUI));
                }
            }
        }
    }

    public boolean isEmpty(String str) {
        return str == null || str.equals("");
    }

    /**
     * Handed to clients by onBind; its methods read and change the service's fields directly.
     */
    public class PlayBinder extends Binder {

        /**
         * Releases the player and stops the service through exitNotification.
         */
        public void onExit() {
            exitNotification();
        }

        public void playMusic(int index) {
            musicIndex = index;
            PlayService.this.playMusic();
        }

        public boolean isPlaying() {
            // The three checks are grouped before ?:, so the player is asked only when the list is
            // non-empty, the index is in range and the player exists.
            return musiclists.size() > 0 &&
                    musicIndex < musiclists.size() &&
                    (null != mediaPlayer) ? mediaPlayer.isPlaying() : false;
        }

        public int getAudioSessionId() {
            return mediaPlayer.getAudioSessionId();
        }


        /**
         * Resumes the current track after requesting focus; unlike playMusic it does not reset or
         * prepare again.
         */
        public void start() {
            if (musiclists.size() > 0) {
                if (musicIndex < musiclists.size() && (null != mediaPlayer)) {
                    requstAudioFocus();
                    musicStart();
                }
            }
        }

        public void stop() {
            mediaPlayer.stop();
        }

        public void pause() {
            if (musiclists.size() > 0 &&
                    musicIndex < musiclists.size() &&
                    (null != mediaPlayer)) {
                mediaPlayer.pause();
                Intent managerintent = new Intent(Constants.BROADCAST_UPDATAUI);
                sendBroadcast(managerintent);
            }
        }

        public boolean isPrepare() {
            return isprepare;
        }

        public void setPrepare(boolean prepare) {
            isprepare = prepare;
        }

        public int getCurrentPosition() {
            // Position in whole seconds: 83500 ms gives 83.
            return null != mediaPlayer ? mediaPlayer.getCurrentPosition() / 1000 : 0;
        }

        /**
         * Passes the value to the player as milliseconds, unlike seekTo below, which takes
         * seconds.
         */
        public void SeekTo(int uSec) {
            if (null != mediaPlayer) {
                mediaPlayer.seekTo(uSec);
            }
        }

        public void seekTo(int progress){
            if (null!=mediaPlayer){
                // Seconds become milliseconds: 83 seeks to 83000.
                mediaPlayer.seekTo(progress*1000);
            }
        }


        public boolean setMusicList(List<MusicInfo> musiclist) {
            // A null or empty list is refused and the old list kept; otherwise the items replace
            // the service's list, and musicIndex is left as it was.
            if (null != musiclist && musiclist.size() > 0) {
                musiclists.clear();
                musiclists.addAll(musiclist);
                return true;
            }
            return false;
        }

        public int getMusicIndex() {
            return musicIndex;
        }

        public MusicInfo getMusicInfo() {
            if (musiclists != null && musiclists.size() > 0 && musicIndex < musiclists.size()) {
                return musiclists.get(musicIndex);
            }
            return null;
        }

        /**
         * In single mode this still moves to the next track, since setNextIndex steps single like
         * order.
         */
        public void playNext() {
            if (musiclists.size() > 0) {
                setNextIndex();
                PlayService.this.playMusic();
            }
        }

        public void playPre() {
            if (musiclists.size() > 0) {
                setPreIndex();
                PlayService.this.playMusic();
            }
        }


        public int getMode() {
            return mode;
        }

        public String getMusicUrl() {
            // Empty string until the current track is prepared, or when the index is out of range.
            return isprepare && musiclists.size() > 0 && musicIndex < musiclists.size() ?
                    musiclists.get(musicIndex).getMusicUrl() : "";
        }

        /**
         * Sets the index without a range check or playback; playMusic or start uses it later.
         */
        public void setMusicIndex(int musicindex) {
            musicIndex = musicindex;
        }

        public ArrayList<MusicInfo> getPlayList() {
            // Returns the service's own list, so changes by the caller alter the playlist.
            return musiclists;
        }

        public void setMode(int mode) {
            PlayService.this.mode = mode;
        }
    }

    private void setNextIndex() {
        switch (mode) {
            case Constants.MODLE_ORDER:
            case Constants.MODLE_SINGLE:
                // Wraps to 0 past the end: with 3 tracks, index 2 becomes 3 and then 0. An empty
                // list also gives 0.
                musicIndex += 1;
                if (musicIndex > musiclists.size() - 1) {
                    musicIndex = 0;
                }
                break;
            case Constants.MODLE_RANDOM:
                if (musiclists.size() > 0) {
                    Random rand = new Random();
                    // Any index from 0 to size-1, the current one included; the size check keeps
                    // nextInt from getting 0, which would throw.
                    musicIndex = rand.nextInt(musiclists.size());
                }
                break;
            // Any other mode leaves the index unchanged.
            default:
                break;
        }

    }

    private void setPreIndex() {
        switch (mode) {
            case Constants.MODLE_ORDER:
            case Constants.MODLE_SINGLE:
                musicIndex -= 1;
                // Wraps to the last track below 0: with 3 tracks, index 0 becomes 2. Only playPre
                // calls this, after checking the list is non-empty.
                if (musicIndex < 0) {
                    musicIndex = musiclists.size() - 1;
                }
                break;

            case Constants.MODLE_RANDOM:
                if (musiclists.size() > 0) {
                    Random random = new Random();
                    musicIndex = random.nextInt(musiclists.size());
                }
                break;
        }

    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered and focus abandoned before the player is released.
        if (noNull(mReceiver)) {
            unregisterReceiver(mReceiver);
        }
        if(null!=mAudioManager) {
            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        }
        super.onDestroy();
        exitNotification();
    }

    private boolean noNull(Object t) {
        return null != t;
    }

    /**
     * Releases the player and stops the service; nulling the field makes a second call, as from
     * onExit then onDestroy, do nothing.
     */
    public void exitNotification() {
        if (noNull(mediaPlayer)) {
            mediaPlayer.release();
            stopSelf();
            mediaPlayer = null;
        }
    }

    class NotifyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Pauses only a prepared track that is playing, and records that it was playing.
            if (action.equals(Constants.ISRECORD_REC)) {
                if (isprepare) {
                    isplaying = Ibinder.isPlaying();
                    if (isplaying) {
                        Ibinder.pause();
                    }
                }
            } else if (action.equals(Constants.ISPLAYING)) {
                // Resumes only after a pause made by ISRECORD_REC, then clears the flag so a
                // repeated broadcast does not start playback.
                if (isplaying) {
                    Ibinder.start();
                }
                isplaying = false;
            }
        }
    }


}

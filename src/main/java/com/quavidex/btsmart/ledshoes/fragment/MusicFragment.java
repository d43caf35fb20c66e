/*
 * Drives the music screen. It binds to PlayService, loads the local track list into the shared
 * Constants.mLocationMusicInfo, and mirrors the binder's current track into title, artist,
 * seekbar, play icon and a five-slot album strip. Control comes in from button clicks, album
 * swipes and the BROADCAST_UPDATAUI broadcast; after the track changes through mPlayBinder, the
 * strip is refreshed and updateUI runs. updateUI attaches a Visualizer and an Equalizer to the
 * player's audio session, and waveform data goes to mBleManager while playing, with the flash box
 * checked and the fragment shown. mPlayBinder is null until onServiceConnected runs.
 */
package com.quavidex.btsmart.ledshoes.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.activities.MainHomeActivity;
import com.quavidex.btsmart.ledshoes.activities.MusicPlaylistActivity;
import com.quavidex.btsmart.ledshoes.entity.MusicInfo;
import com.quavidex.btsmart.ledshoes.service.PlayService;
import com.quavidex.btsmart.ledshoes.utils.Constants;
import com.quavidex.btsmart.ledshoes.utils.MediaUtil;
import com.quavidex.btsmart.ledshoes.utils.SharePreferecnceUtil;
import com.quavidex.btsmart.ledshoes.utils.SqlUtil;
import com.quavidex.btsmart.ledshoes.utils.Timefont;
import com.quavidex.btsmart.ledshoes.widget.AlbumView;
import com.quavidex.btsmart.ledshoes.widget.AppTextView;
import com.quavidex.btsmart.ledshoes.widget.MusicUtils;

import java.util.ArrayList;
import java.util.Random;

public class MusicFragment extends BaseHomeFragment implements
                  SeekBar.OnSeekBarChangeListener {

    private final int rectHeight = 50;
    private final int PLAYMILLIS = 1000;
    private MainHomeActivity mMainHomeActivity;
    private AudioManager mAudioManager;
    private boolean isTouch;//是否正在拖动进度条
    /**
     * Drives the once-a-second progress refresh; onDestroy removes its callback first and then
     * nulls it.
     */
    private Handler Handler = new Handler();
    private Handler Handlerlight = new Handler();
    private LightAudioReceiver mReceiver;
    private PlayService.PlayBinder mPlayBinder;
    private MusicInfo musicInfo;
    /**
     * Table sampled by setSevenColor; each six-character entry is split into three two-character
     * parts for r, g and b.
     */
    private String[] sevenColor = new String[]{"000000", "FF0000", "FF0A00", "FFFF00",
                  "00FF00", "0000FF", "FF00FF", "FF1CAE","FFFFFF"};
    private String artist;

    private Random random;

    @Bind(R.id.img_play)
    ImageView imgPlay;
    @Bind(R.id.music_seekbar)
    SeekBar mSeekBarMusic;
    @Bind(R.id.tv_startime)
    AppTextView tvStartime;
    @Bind(R.id.tv_endtime)
    AppTextView tvEndtime;
    @Bind(R.id.AlbumView)
    AlbumView mAlbumView;
    @Bind(R.id.ckeck_flash)
    CheckBox mCkeckFlash;
    @Bind(R.id.tv_song)
    AppTextView mSong;
    @Bind(R.id.tv_artist)
    AppTextView mArtist;
    private boolean isShow;
    private Equalizer mEqualizer;
    private float oldVisualizer;
    private Visualizer mVisualizer;
    /**
     * Set by initAllMembersData to the instance that ran it; getInstances returns null before
     * that.
     */
    private static MusicFragment mInstances;
    private Animation animationHead;
    private Animation animationDisc;
    /**
     * Current r, g and b parts; onShowFragment and setSevenColor overwrite them.
     */
    private String r = "FF", g = "FF", b = "FF", w = "255";
    private Intent intent;
    private ProgressDialog mWaitingDialog;
    private int count = 0;
    private final int ISPLAY = 1;
    private final int ISPUST = 0;
    private final int DIALOGHANDLER = 0;
    int lastLevel = 0;
    int percent;
    private LayoutInflater inflater;
    private String color;
    private boolean isOnSlide;
    private Bitmap bitmap2;

    public static MusicFragment getInstances() {
        return mInstances;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_music;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        // The instance is published first, then views and listeners are set up, then the service
        // is bound; the connection callback later fills those views.
        mInstances = this;
        intiData();
        bindService();
    }

    private void intiData() {
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mSeekBarMusic.setOnSeekBarChangeListener(this);
        mSeekBarMusic.setEnabled(false);
        mCkeckFlash.setChecked(SharePreferecnceUtil.isChecked());
        mCkeckFlash.setOnCheckedChangeListener(OnCheckedChangeListener);
        // A swipe moves playback one step, then refreshes only the slot entering the strip.
        // isOnSlide tells LightAudioReceiver to skip its own edge update for this change.
        mAlbumView.setSlideListener(new AlbumView.SlideListener() {
            @Override
            public void onSlide(int direction) {
                if (direction == AlbumView.DIRECTION_NEXT) {
                    isOnSlide = true;
                    if (mPlayBinder != null) {
                        mPlayBinder.playNext();
                        // The track that becomes the far right slot after a forward step is two
                        // past the new current index. Past the last index the slot gets null.
                        int i = mPlayBinder.getMusicIndex() + 2;
                        // With five tracks, landing on index 2 loads track 4 into the right slot,
                        // while landing on index 3 asks for 5 and clears the slot.
                        if (i >= 0 && i < Constants.mLocationMusicInfo.size()) {
                            MusicInfo musicInfo = Constants.mLocationMusicInfo.get(i);
                            Bitmap drawable = MediaUtil.asygetBmp(getActivity(), musicInfo);
                            mAlbumView.setBitMapNext(drawable);
                        } else {
                            mAlbumView.setBitMapNext(null);
                        }

                    }
                }
                if (direction == AlbumView.DIRECTION_PREVIOUS) {
                    isOnSlide = true;
                    if (mPlayBinder != null) {
                        mPlayBinder.playPre();
                        // Mirror of the forward case: after playPre, the new far-left slot is two
                        // before the current index. Example: a new index of 1 gives -1, so the
                        // left slot is cleared.
                        int i = mPlayBinder.getMusicIndex() - 2;
                        if (i >= 0 && i < Constants.mLocationMusicInfo.size()) {
                            MusicInfo musicInfo = Constants.mLocationMusicInfo.get(i);
                            Bitmap drawable = MediaUtil.asygetBmp(getActivity(), musicInfo);
                            mAlbumView.setBitMapPra(drawable);
                        } else {
                            mAlbumView.setBitMapPra(null);
                        }
                    }
                }
            }
        });
    }

    private ArrayList<View> pageViewLists = new ArrayList<>();
    private MusicPagerAdapter mMusicPagerAdapter;

    /**
     * Stores each toggle through setRGBSpeed; the box's starting state comes from
     * SharePreferecnceUtil.isChecked in intiData.
     */
    CompoundButton.OnCheckedChangeListener OnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SharePreferecnceUtil.setRGBSpeed(isChecked);
        }
    };

    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    /**
     * Replaces the page list with five freshly inflated image_adapter views and wraps them in a
     * new adapter; pages get their images only in instantiateItem.
     */
    private void addViewPager(LayoutInflater inflater) {
        pageViewLists.clear();
        for (int i = 0; i < 5; i++) {
            View viewimg = inflater.inflate(R.layout.image_adapter, null);
            pageViewLists.add(viewimg);
        }
        mMusicPagerAdapter = new MusicPagerAdapter(pageViewLists);
    }

    /**
     * Binds with BIND_AUTO_CREATE and also starts the service, so it keeps running after onDestroy
     * unbinds. It then registers the receiver for BROADCAST_UPDATAUI, which onDestroy unregisters.
     */
    private void bindService() {
        Intent service = new Intent(getActivity(), PlayService.class);
        getActivity().bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        getActivity().startService(service);
        mReceiver = new LightAudioReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.BROADCAST_UPDATAUI);
        getActivity().registerReceiver(mReceiver, filter);
    }

    /**
     * Pager adapter over a fixed list of page views; the page position also serves as an index
     * into Constants.mLocationMusicInfo.
     */
    class MusicPagerAdapter extends PagerAdapter {

        private ArrayList<View> pageViewLists = new ArrayList<>();
        private MusicInfo mViewPagerMusicInfo;

        public MusicInfo getViewPagerMusicInfo() {
            return mViewPagerMusicInfo;
        }

        public void setViewPagerMusicInfo(MusicInfo viewPagerMusicInfo) {
            mViewPagerMusicInfo = viewPagerMusicInfo;
        }

        public MusicPagerAdapter(ArrayList<View> pageViewLists) {
            this.pageViewLists = pageViewLists;
        }

        @Override
        public int getCount() {
            return pageViewLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Position indexes both the page list and the track list, so the track list must hold
            // at least as many entries as there are pages.
            View view = pageViewLists.get(position);
            ((ViewPager) container).addView(view);
            ImageView mPersona = (ImageView) view.findViewById(R.id.img_person);
            MediaUtil.asygetBmp(getActivity(), mPersona, Constants.mLocationMusicInfo.get(position));
            return view;
        }
    }

    /**
     * A Random is created lazily on first use, and each call picks one table entry.
     */
    private void setSevenColor() {
        if (random == null)
            random = new Random();
        int num = random.nextInt(sevenColor.length);
        r = sevenColor[num].substring(0, 2);
        g = sevenColor[num].substring(2, 4);
        b = sevenColor[num].substring(4, 6);
    }

    /**
     * Plays the track at position. When the player is prepared and that track's URL equals the
     * current one, it toggles pause and start; otherwise it calls playMusic. Example: while index
     * 2 plays, position 2 pauses it and position 4 calls playMusic(4).
     */
    private void reMusic(int position) {
        String oldMusicUrl = mPlayBinder.getMusicUrl();
        String newMusicUrl = mPlayBinder.getPlayList().get(position).getMusicUrl();
        if (mPlayBinder.isPrepare()) {
            mPlayBinder.setMusicIndex(position);
            if (newMusicUrl.equals(oldMusicUrl)) {
                if (mPlayBinder.isPlaying()) {
                    mPlayBinder.pause();
                } else {
                    mPlayBinder.start();
                }
            } else {
                mPlayBinder.playMusic(position);
            }
        } else {
            mPlayBinder.playMusic(position);
        }
    }

    @Override
    protected void onShowFragment(boolean isShow) {
        super.onShowFragment(isShow);
        this.isShow = isShow;
        if (isShow) {
            countNum = 0;
            if (TextUtils.isEmpty(color))
                color = "FFFFFF";
            r = color.substring(0, 2);
            g = color.substring(2, 4);
            b = color.substring(4, 6);
        }
    }

    /**
     * Pulls the current track from the binder and refreshes text, seekbar range, end time and play
     * icon. When the binder has no track, only the seekbar enabling happens.
     */
    public void updateUI() {
        mSeekBarMusic.setEnabled(true);
        musicInfo = mPlayBinder.getMusicInfo();
        if (musicInfo != null) {
            // Both setups reuse existing effect objects, but setupVisualizer re-applies its
            // capture settings and listener on every call.
            setupVisualizer();
            setupEqualize();
            artist = musicInfo.getArtist();
            String name = musicInfo.getName();
            mArtist.setText(artist);
            mSong.setText(name);
            // The seekbar max is in seconds: a 215000 ms track gives max 215, and the end label
            // formats that same count through Timefont.
            mSeekBarMusic.setMax(musicInfo.getDuration() / 1000);
            tvEndtime.setText(Timefont.timeFont(musicInfo.getDuration() / 1000));
            // isFirst is true only while intiMusic restores the starting track, so startup fills
            // the labels without posting playMusicRunnable; every later call posts it.
            if (isFirst) {
            } else
                Handler.post(playMusicRunnable);
            if (mPlayBinder.isPlaying()) {
                imgPlay.setImageResource(R.drawable.ic_music_pause);
            } else {
                imgPlay.setImageResource(R.drawable.ic_music_start);
            }
        }
    }

    /**
     * Reschedules itself every PLAYMILLIS. While the user drags (isTouch), it leaves the bar alone
     * so the thumb does not jump back under the finger.
     */
    private Runnable playMusicRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isTouch) {
                int currentPosition = mPlayBinder.getCurrentPosition();
                mSeekBarMusic.setProgress(currentPosition);
                tvStartime.setText(Timefont.timeFont(currentPosition));
            }
            Handler.postDelayed(this, PLAYMILLIS);
        }
    };

    /**
     * Shows a spinner the user cannot cancel and queues DIALOGHANDLER on handler, which dismisses
     * it after 2000 ms.
     */
    private void showWaitingDialog() {
        mWaitingDialog = new ProgressDialog(getActivity());
        mWaitingDialog.setMessage("正在读取音乐中...");
        mWaitingDialog.setIndeterminate(true);
        mWaitingDialog.setCancelable(false);
        mWaitingDialog.show();
        handler.sendEmptyMessageDelayed(DIALOGHANDLER, 2000);
    }

    private void dismissDialog() {
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
            mWaitingDialog.cancel();
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mPlayBinder = (PlayService.PlayBinder) service;
            intiMusic();
            if (mPlayBinder.isPlaying())
                imgPlay.setImageResource(R.drawable.ic_music_pause);
            else
                imgPlay.setImageResource(R.drawable.ic_music_start);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Fills Constants.mLocationMusicInfo from the database, hands it to the binder, marks the
     * player unprepared, and enables the seekbar only for a non-empty list. It then selects the
     * remembered track by URL; the album strip is built last so it centres on the chosen index.
     */
    private void intiMusic() {
        if (mPlayBinder != null) {
            MusicInfo recentMusic = SharePreferecnceUtil.getRecentMusic();
            SqlUtil.search(getActivity(), Constants.mLocationMusicInfo);
            mPlayBinder.setMusicList(Constants.mLocationMusicInfo);
            mPlayBinder.setPrepare(false);
            if (Constants.mLocationMusicInfo.size() <= 0)
                mSeekBarMusic.setEnabled(false);
            else
                mSeekBarMusic.setEnabled(true);
            if (recentMusic != null) {
                for (int i = 0; i < Constants.mLocationMusicInfo.size(); i++) {
                    // A URL match sets that index and refreshes the UI; if no entry matches, the
                    // binder keeps its own index and updateUI is not called here.
                    if (Constants.mLocationMusicInfo.get(i).getMusicUrl().equals(recentMusic.getMusicUrl())) {
                        mPlayBinder.setMusicIndex(i);
                        musicInfo = mPlayBinder.getMusicInfo();
                        isFirst = true;
                        updateUI();
                        isFirst = false;
                    }
                }
            } else {
                musicInfo = mPlayBinder.getMusicInfo();
                isFirst = true;
                updateUI();
                isFirst = false;

            }
            upBitmap();

        }

    }

    private ArrayList<Bitmap> mBitmaplists = new ArrayList<>();
    private ArrayList<Bitmap> mBitmaplist = new ArrayList<>();
    private boolean isFirst;

    /**
     * Builds the five album slots from index-2 to index+2, using null where the index falls
     * outside the list. Example: index 3 in a five-track list loads tracks 1 to 4 and leaves the
     * fifth slot null, while index 0 gives null, null, 0, 1, 2.
     */
    private void upBitmap() {
        ArrayList<Bitmap> mBitmaplist = new ArrayList<>();
        int i = mPlayBinder.getMusicIndex() - 2;
        for (int j = 0; j < 5; j++) {
            if (i < 0)
                mBitmaplist.add(null);
            else if (i > Constants.mLocationMusicInfo.size() - 1)
                mBitmaplist.add(null);
            else {
                MusicInfo musicInfo = Constants.mLocationMusicInfo.get(i);
                Bitmap drawable = MediaUtil.asygetBmp(getActivity(), musicInfo);
                mBitmaplist.add(drawable);
            }
            i++;
        }
        this.mBitmaplists = mBitmaplist;
        mAlbumView.setBitMap(mBitmaplists.get(0), mBitmaplists.get(1), mBitmaplists.get(2), mBitmaplists.get(3), mBitmaplists.get(4));
    }

    /**
     * Main-thread message handler; a DIALOGHANDLER (0) message closes the waiting dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (random == null)
                random = new Random();
            if (msg.what == DIALOGHANDLER) {
                dismissDialog();
            }
            if (msg.what == ISPLAY) {
                count = 0;
                post = post ? false : true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int randomIndex = random.nextInt(3) + 1;

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 70);
                    }
                }, 50);
            }
            if (msg.what == DIALOGHANDLER && count > 3) {
                count++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 100);
            }
        }
    };

    private int countNum = 0;
    private boolean post;
    private boolean isOnKeyDown = true;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        tvStartime.setText(Timefont.timeFont(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isTouch = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to the thumb's progress value first, and only then lets the progress loop update
        // the bar again.
        mPlayBinder.seekTo(seekBar.getProgress());
        isTouch = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding after the base class returns the root fills the @Bind fields; onDestroyView
        // undoes it.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Previous and next go to mAlbumView rather than the binder, play toggles through onPlay, and
     * playlist opens MusicPlaylistActivity.
     */
    @OnClick({R.id.img_pre, R.id.img_play, R.id.img_next, R.id.img_playlist})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.img_pre) {
            mAlbumView.onPar();
        } else if (id == R.id.img_play) {
            onPlay();
        } else if (id == R.id.img_next) {
            mAlbumView.onNext();
        }
        if (id == R.id.img_playlist) {
            intent = new Intent(getContext(), MusicPlaylistActivity.class);
            getContext().startActivity(intent);
        }
    }

    /**
     * When prepared, it toggles pause and start and swaps the icon. When not prepared, it starts
     * the current index if the playlist has tracks, and otherwise just shows the start icon.
     */
    private void onPlay() {
        if (mPlayBinder != null) {
            if (mPlayBinder.isPrepare()) {
                if (mPlayBinder.isPlaying()) {
                    mPlayBinder.pause();
                    imgPlay.setImageResource(R.drawable.ic_music_start);
                } else {
                    mPlayBinder.start();
                    imgPlay.setImageResource(R.drawable.ic_music_pause);
                }
            } else {
                if (mPlayBinder.getPlayList().size() > 0) {
                    imgPlay.setImageResource(R.drawable.ic_music_pause);
                    mPlayBinder.playMusic(mPlayBinder.getMusicIndex());
                } else {
                    imgPlay.setImageResource(R.drawable.ic_music_start);
                }

            }
        }
    }

    /**
     * Puts album art into albumart and a blurred copy into bg, falling back to ic_bg when there is
     * no URL or no artwork. Constants.img is updated only in the URL branch.
     */
    private void asygetBmp(ImageView albumart, ImageView bg, MusicInfo mCurInfo) {
        Bitmap bitmap;
        if (!isEmpty(mCurInfo.getMusicUrl())) {
            bitmap = MediaUtil.getArtwork(getContext(), mCurInfo.get_Id(),
                          mCurInfo.getAlbumId(), true, false);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getContext().getResources(),
                              R.drawable.ic_bg);
                albumart.setImageResource(R.drawable.ic_bg);
            } else {
                albumart.setImageBitmap(bitmap);
            }
            Constants.img = bitmap;
            MediaUtil.blur(getContext(), bitmap, bg);

        } else {
            bitmap = BitmapFactory.decodeResource(getContext().getResources(),
                          R.drawable.ic_bg);
            albumart.setImageResource(R.drawable.ic_bg);
            MediaUtil.blur(getContext(), bitmap, bg);
        }
    }

    public boolean isEmpty(String str) {
        return str == null || str.equals("");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (playMusicRunnable != null) {
            // The pending callback is removed before the handler is nulled; otherwise a queued run
            // would still fire.
            Handler.removeCallbacks(playMusicRunnable);
            Handler = null;
            playMusicRunnable = null;
        }
        Handlerlight = null;
        if (mPlayBinder != null) {
            if (mVisualizer != null) {
                mVisualizer.release();
            }
            if (mEqualizer != null) {
                mEqualizer.release();
            }
        }
        if (serviceConnection != null) {
            getActivity().unbindService(serviceConnection);
        }
        if (mReceiver != null)
            getActivity().unregisterReceiver(mReceiver);
        if (mPlayBinder != null)
            mPlayBinder.onExit();
        mPlayBinder = null;

    }

    private void setupEqualize() {
        // Created once per fragment, at priority 0, on the player's audio session.
        if (mEqualizer == null) {
            //音效
            mEqualizer = new android.media.audiofx.Equalizer(0, mPlayBinder.getAudioSessionId());
        }
    }

    private void setupVisualizer() {
        if (mVisualizer == null) {
            //频谱
            mVisualizer = new android.media.audiofx.Visualizer(mPlayBinder.getAudioSessionId());
        }
        // The Visualizer must be disabled while its capture size changes. It uses the smallest
        // supported size, captures at half the maximum rate, and enables waveform only.
        mVisualizer.setEnabled(false);
        mVisualizer.setCaptureSize(android.media.audiofx.Visualizer.getCaptureSizeRange()[0]);
        mVisualizer.setDataCaptureListener(mVisualizerListener, android.media.audiofx.Visualizer.getMaxCaptureRate() / 2, true, false);
        mVisualizer.setEnabled(true);
    }

    /**
     * Keeps the last seen index in mMusicIndex, which decides how much of the album strip to
     * rebuild when a track change is broadcast.
     */
    public class LightAudioReceiver extends BroadcastReceiver {

        private int mMusicIndex;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Constants.BROADCAST_UPDATAUI)) {
                // A jump of two or more tracks rebuilds all five slots.
                if (Math.abs(mMusicIndex - mPlayBinder.getMusicIndex()) >= 2) {
                    upBitmap();
                } else if (mPlayBinder.getMusicIndex() > 0 && !isOnSlide) {
                    for (int i = 0; i < Math.abs(mMusicIndex - mPlayBinder.getMusicIndex()); i++) {
                        int subIndex = mMusicIndex - mPlayBinder.getMusicIndex() > 0 ? mPlayBinder.getMusicIndex() - 2
                                : mPlayBinder.getMusicIndex() + 2;
                        // An index past either end of the list gets null instead.
                        if (subIndex >= 0 && subIndex < Constants.mLocationMusicInfo.size()) {
                            MusicInfo musicInfo = Constants.mLocationMusicInfo.get(subIndex);
                            Bitmap drawable = MediaUtil.asygetBmp(getActivity(), musicInfo);
                            if (mMusicIndex - mPlayBinder.getMusicIndex()>0){
                                mAlbumView.setBitMapPra(drawable);
                            }else
                            mAlbumView.setBitMapNext(drawable);

                        } else {
                            if (mMusicIndex - mPlayBinder.getMusicIndex()>0){
                                mAlbumView.setBitMapPra(null);
                            }else
                            mAlbumView.setBitMapNext(null);
                        }
                    }
                }
                // Clearing isOnSlide here means each swipe suppresses the edge update of exactly
                // one broadcast.
                isOnSlide = false;
                mMusicIndex = mPlayBinder.getMusicIndex();
                updateUI();
            }
        }
    }

    /**
     * Both callbacks send data only while playing, with the flash box checked and the fragment
     * shown.
     */
    private android.media.audiofx.Visualizer.OnDataCaptureListener mVisualizerListener = new android.media.audiofx.Visualizer.OnDataCaptureListener() {
        @Override
        public void onWaveFormDataCapture(android.media.audiofx.Visualizer visualizer, byte[] bytes, int samplingRate) {
            if (mPlayBinder != null && mPlayBinder.isPlaying() && SharePreferecnceUtil.isChecked() && isShow) {
                // Sends the first two thirds of the waveform as separate chunks. Example: 300
                // bytes go out as bytes 0-99 and then 100-199.
                for (int i = 0; i < 2; i++) {
                    byte[] bytes1 = new byte[bytes.length / 3];
                    System.arraycopy(bytes, bytes.length * i / 3, bytes1, 0, bytes.length / 3);
                    mBleManager.setMusicData(bytes1);
                }

            }
        }

        @Override
        public void onFftDataCapture(android.media.audiofx.Visualizer visualizer, byte[] fft, int samplingRate) {
            if (mPlayBinder != null && mPlayBinder.isPlaying() && SharePreferecnceUtil.isChecked() && isShow) {
                // The FFT buffer is passed to MusicUtils.setColor together with mBleManager.
                MusicUtils.setColor(fft, mBleManager);
            }
        }

    };
}

/*
 * Records from the microphone, draws the live samples in a waveform view and forwards them to
 * mBleManager, with a wave animation running while recording. Tapping the start label toggles
 * setRecord, which requests music audio focus, checks the RECORD_AUDIO permission and either
 * starts the RecordingThread or asks for the permission. A granted permission re-enters setRecord.
 * Starting also broadcasts an ISRECORD_REC intent, and onDestroy stops the thread, abandons focus
 * and reuses that intent to broadcast ISPLAYING.
 */
package com.quavidex.btsmart.ledshoes.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.utils.Constants;
import com.quavidex.btsmart.ledshoes.utils.recording.AudioDataReceivedListener;
import com.quavidex.btsmart.ledshoes.utils.recording.RecordingThread;
import com.quavidex.btsmart.ledshoes.utils.recording.WaveformView;
import com.quavidex.btsmart.ledshoes.widget.WaveView;

/**
 * 音频录制
 */
public class AudioRecordActivity extends BaseHomeActivity {
    /*权限*/
    private static final int REQUEST_RECORD_AUDIO = 13;
    @Bind(R.id.wave_view)
    WaveView mWaveView;

    private AudioManager mAudioManager;
    private McOnAudioFocusChangeListener mOnAudioFocusChangeListener;
    @Bind(R.id.main_wv_waveform)
    WaveformView mWvWaveform;
    @Bind(R.id.tv_start)
    TextView tvStart;
    /**
     * Created once in intiData and set to null in onDestroy; setRecord dereferences it without a
     * check.
     */
    private RecordingThread mRecordingThread;
    /**
     * Set only when recording has started; onDestroy sends ISPLAYING only when it is non-null.
     */
    private Intent intent;
    private long countNum;

    @Override
    protected void SwipeBackFinish() {
        initSwipeBackFinish();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_audiorecord;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        // Must run first because it creates mRecordingThread, which every later click relies on.
        intiData();
        // 波纹动画演示的效果设置，这里设置效果为：填充
        mWaveView.setDuration(8000);
        mWaveView.setStyle(Paint.Style.FILL);
        mWaveView.setColor(ContextCompat.getColor(this, R.color.popular_mode_text_purple));
        mWaveView.setSpeed(600);
        mWaveView.setInterpolator(new LinearOutSlowInInterpolator());

        countNum = 0;
        getFuc();
    }

    /**
     * Creates the AudioManager and focus listener only once; requstAudioFocus does nothing until
     * this has run.
     */
    private void getFuc() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) (getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
            mOnAudioFocusChangeListener = new McOnAudioFocusChangeListener();
        }
    }

    private void requstAudioFocus() {
        if (mAudioManager != null) {
            // Asks for lasting focus on the music stream; the result is only logged, so recording
            // goes ahead whether or not focus was granted.
            int result = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
                Log.i("cxj", "requestAudioFocus successfully.");
            else
                Log.i("cxj", "requestAudioFocus failed.");
        }
    }


    //Inner class:AudioFocusChangeListener
    private class McOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    }

    private void intiData() {
        getTopTitleBar().setTitle(R.string.rhythm);
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        getTopTitleBar().setBackgroundColor(ContextCompat.getColor(this, R.color.top_title_bar_bg));
        getTopTitleBar().setDividerColor(ContextCompat.getColor(this, android.R.color.transparent));
        mRecordingThread = new RecordingThread(new AudioDataReceivedListener() {
            @Override
            public void onAudioDataReceived(short[] data) {
                // When mWvWaveform is null the samples are dropped and are not forwarded to
                // mBleManager either.
                if (mWvWaveform != null) {
                    mWvWaveform.setSamples(data);
                    mBleManager.setRecordData(data);
                }
            }
        });
    }

    @Override
    @OnClick({R.id.home, R.id.tv_start})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.home:
                finish();
                break;
            // Any id other than home, which here means tv_start, toggles recording.
            default:
                setRecord();
                break;
        }
    }

    private void setRecord() {
        // 按一次开始录音，再按一次停止
        if (!mRecordingThread.recording()) {
            requstAudioFocus(); // 请求音频焦点，其他应用就会暂停
            // Without the RECORD_AUDIO permission this only asks for it, and the label and
            // animation switch to the recording state once it is granted.
            startAudioRecordingSafe();
            // The state is read again because startAudioRecordingSafe may only have asked for
            // permission; returning here leaves the label, animation and broadcast untouched.
            if (!mRecordingThread.recording()) {
                return;
            }
            tvStart.setText(getString(R.string.stop_record));
            // A new intent is kept in the field so that onDestroy can resend it with another
            // action.
            intent = new Intent();
            intent.setAction(Constants.ISRECORD_REC);
            mWaveView.start();
            sendBroadcast(intent);
        } else {
            mWaveView.stop();
            mRecordingThread.stopRecording();
            tvStart.setText(getString(R.string.start_record));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRecordingThread != null) {
            // 停止录制器使用
            mRecordingThread.stopRecording();
            mRecordingThread = null;
        }
        if (mAudioManager != null) {
            // 放弃焦点
            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        }

        // Runs only if recording was ever started, and switches the same intent's action to
        // ISPLAYING before resending it.
        if (intent != null) {
            intent.setAction(Constants.ISPLAYING);
            sendBroadcast(intent);
            intent = null;
        }

        if (intent != null) {
            intent.setAction(Constants.ISPLAYING);
            sendBroadcast(intent);
            intent = null;
        }
    }

    /**
     * 开始录制
     */
    private void startAudioRecordingSafe() {
        // This is the only place recording starts, and only when the permission is already
        // granted.
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            mRecordingThread.startRecording();
        } else {
            requestMicrophonePermission();
        }
    }


    private void requestMicrophonePermission() {
        // If the user has declined before, an indefinite Snackbar on the waveform explains why the
        // permission is needed and requests it only after OK is tapped. Otherwise the system
        // dialog appears at once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            Snackbar.make(mWvWaveform, "Microphone access is required in order to record audio",
                    Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCompat.requestPermissions(AudioRecordActivity.this,
                            new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
                }
            }).show();

        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUEST_RECORD_AUDIO);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        if (requestCode == REQUEST_RECORD_AUDIO) {
            // An empty grantResults means the request was cancelled. A grant re-runs setRecord,
            // which now finds the permission and starts recording.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 当得到权限时候的代码
                setRecord();
            }

        }
        // Runs for every permission result, not only REQUEST_RECORD_AUDIO, and just logs the
        // waveform's audio length.
        int supertime = mWvWaveform.getAudioLength();
        Log.v("suprtime", supertime + "!!!!!!!!!!!!!!!!!!!!!!!!!");


    }

}

/*
 * Reads 16-bit mono PCM from the microphone at 44100 Hz on a thread of its own. The mThread field
 * is both the running flag and the stop signal, because the loop runs only while it still names
 * the thread doing the reading. Each chunk read is copied and passed to the listener on that
 * background thread.
 */
package com.quavidex.btsmart.ledshoes.utils.recording;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Arrays;

/**
 * 录音线程：从麦克风读取 16 位单声道 PCM，每读到一块就交给监听器（在录音线程上回调）
 */
public class RecordingThread {
    public static final int SAMPLE_RATE = 44100;
    private final AudioDataReceivedListener mListener;
    /**
     * volatile so the reading thread sees stopRecording's null without any other synchronisation.
     */
    private volatile Thread mThread;

    public RecordingThread(AudioDataReceivedListener listener) {
        mListener = listener;
    }

    public boolean recording() {
        return mThread != null;
    }

    /**
     * A second call while a thread exists does nothing, so there is never more than one reader at
     * a time.
     */
    public void startRecording() {
        if (mThread != null)
            return;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        });
        mThread.start();
    }

    /**
     * The thread sees it is no longer mThread, ends its read loop and releases the recorder.
     */
    public void stopRecording() {
        // Returns at once without waiting. The old thread may still be finishing a read and
        // releasing the recorder after this returns.
        mThread = null;
    }

    private void record() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // A failed size query gives an error code; half a second of samples is used instead.
        if (bufferSize <= 0)
            bufferSize = SAMPLE_RATE;
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (record.getState() == AudioRecord.STATE_INITIALIZED) {
            record.startRecording();
            // bufferSize is in bytes and each 16-bit sample is 2 bytes. A 7104-byte buffer
            // therefore holds 3552 shorts.
            short[] buffer = new short[bufferSize / 2];
            int read = 0;
            // The loop ends when stopRecording or a new start replaces mThread, or when read
            // returns a negative error code.
            while (mThread == Thread.currentThread() && read >= 0) {
                read = record.read(buffer, 0, buffer.length);
                // mThread is checked again after the blocking read, so no chunk reaches the
                // listener once recording has been stopped.
                if (read > 0 && mThread == Thread.currentThread())
                    mListener.onAudioDataReceived(Arrays.copyOf(buffer, read));
            }
            record.stop();
        }
        // Runs whether or not initialisation succeeded, so the native recorder is freed in both
        // cases.
        record.release();
    }
}

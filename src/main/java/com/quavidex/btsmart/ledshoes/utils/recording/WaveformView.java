/*
 * Draws the latest block of 16-bit samples as a line across the view's width around a horizontal
 * centre line. setSamples can be called from the recording thread; it swaps the array and asks for
 * a redraw, which onDraw performs on the UI thread.
 */
package com.quavidex.btsmart.ledshoes.utils.recording;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.quavidex.btsmart.ledshoes.R;

/**
 * 波形视图：把最近一块录音采样画成折线
 */
public class WaveformView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private short[] mSamples = new short[0];

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(ContextCompat.getColor(context, R.color.popular_mode_text_purple));
        mPaint.setStrokeWidth(2);
    }

    /**
     * May be called from the recording thread.
     */
    public void setSamples(short[] samples) {
        // The array reference is replaced without copying, so the caller must not change it
        // afterwards.
        mSamples = samples;
        // postInvalidate, unlike invalidate, may be called from a non-UI thread.
        postInvalidate();
    }

    /**
     * Play time of the current samples in milliseconds.
     */
    public int getAudioLength() {
        return AudioUtils.calculateAudioLength(mSamples.length, RecordingThread.SAMPLE_RATE, 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A local copy keeps the whole drawing on one array even if setSamples swaps mSamples
        // mid-draw.
        short[] samples = mSamples;
        float w = getWidth(), mid = getHeight() / 2f;
        canvas.drawLine(0, mid, w, mid, mPaint);
        for (int i = 1; i < samples.length; i++) {
            // A sample is divided by 32768 to fall within [-1, 1) of the half-height, with
            // positive values drawn upward. In a 200 px tall view (mid 100), a sample of 16384 is
            // drawn at y = 50.
            canvas.drawLine(w * (i - 1) / samples.length, mid - mid * samples[i - 1] / 32768f,
                    w * i / samples.length, mid - mid * samples[i] / 32768f, mPaint);
        }
    }
}

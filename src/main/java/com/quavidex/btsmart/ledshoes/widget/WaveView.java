/*
 * Draws expanding, fading circles from the view's centre. start runs mCreateCircle, which records
 * a birth time in mCircles, invalidates and reposts itself every mSpeed ms while mIsRunning holds.
 * onDraw turns each birth time into a radius and alpha and asks for another frame every 10 ms
 * while any circle remains, so after stop the circles already out finish their run.
 */
package com.quavidex.btsmart.ledshoes.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 水波纹动画：start 后每 speed 毫秒从中心放出一个圆，duration 毫秒内扩到边缘并淡出；stop 后已有的圆放完为止
 */
public class WaveView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Long> mCircles = new ArrayList<>();  // 每个圆的出生时间
    private long mDuration = 2000;
    private int mSpeed = 500;
    private Interpolator mInterpolator = new LinearInterpolator();
    private boolean mIsRunning;

    private final Runnable mCreateCircle = new Runnable() {
        @Override
        public void run() {
            if (mIsRunning) {
                mCircles.add(SystemClock.uptimeMillis());
                invalidate();
                postDelayed(this, mSpeed);
            }
        }
    };

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void start() {
        // The guard keeps a second start from launching a second repost chain, which would double
        // the rate of new circles.
        if (!mIsRunning) {
            mIsRunning = true;
            mCreateCircle.run();
        }
    }

    public void stop() {
        mIsRunning = false;
        removeCallbacks(mCreateCircle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paint's alpha is the base every circle fades from; it is rewritten for each circle
        // and restored after the loop, otherwise the next frame would fade from an already faded
        // value.
        int alpha = mPaint.getAlpha();
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long now = SystemClock.uptimeMillis();
        Iterator<Long> it = mCircles.iterator();
        while (it.hasNext()) {
            // Age over duration: with the default 2000 ms, a circle born 500 ms ago gives 0.25, so
            // under the linear interpolator it has a quarter of the maximum radius and 75% of the
            // base alpha.
            float fraction = (now - it.next()) / (float) mDuration;
            // Circles at or past their duration are dropped here, which lets the list empty and
            // the 10 ms redraw stop.
            if (fraction >= 1) {
                it.remove();
                continue;
            }
            float value = mInterpolator.getInterpolation(fraction);
            mPaint.setAlpha((int) (alpha * (1 - value)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * value, mPaint);
        }
        mPaint.setAlpha(alpha);
        if (!mCircles.isEmpty())
            postInvalidateDelayed(10);
    }
}

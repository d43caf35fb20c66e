// Small stand-in for Android-PullToRefresh's PullToRefreshBase, written for this project: wraps a
// refreshable view (layout children go into it); a pull down while it is at its top shows a spinner
// and calls onPullDownToRefresh; onRefreshComplete hides the spinner.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private final View mHeader;
    private final T mRefreshableView;
    private final int mTouchSlop;
    private final float mRefreshDistance;
    private OnRefreshListener2<T> mListener;
    private float mDownX, mDownY;
    private boolean mPulling, mRefreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Refresh starts once half the drag passes a fixed 60dp, whereas the library compares the
        // pull against its header's height. Halving the finger travel matches the library's
        // friction of 2.
        mRefreshDistance = 60 * getResources().getDisplayMetrics().density;
        mHeader = new ProgressBar(context);
        mHeader.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(mHeader, lp);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView == null || child == mRefreshableView) {
            super.addView(child, index, params);
        } else {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        }
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        if (mPulling && ev.getAction() == MotionEvent.ACTION_MOVE) {
            mRefreshableView.setTranslationY(Math.max(0, ev.getY() - mDownY) / 2);
        }
        return true;
    }

    private boolean track(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (!mPulling && !mRefreshing && dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX)
                        && !mRefreshableView.canScrollVertically(-1)) {
                    mPulling = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mRefreshableView.setTranslationY(0);
                    if (ev.getAction() == MotionEvent.ACTION_UP && (ev.getY() - mDownY) / 2 > mRefreshDistance) {
                        mRefreshing = true;
                        mHeader.setVisibility(VISIBLE);
                        if (mListener != null) mListener.onPullDownToRefresh(this);
                    }
                }
                mPulling = false;
                break;
        }
        return mPulling;
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /**
         * Only onPullDownToRefresh is ever called here. The library also calls onPullUpToRefresh
         * for pulls from the end in its PULL_FROM_END and BOTH modes.
         */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}

// Small stand-in for the SwipeHorizontalMenuLayout library view, written for this project. Child 0
// is the content (smContentView), child 1 the right menu (smMenuViewRight), laid out just past the
// right edge; a left swipe scrolls it into view, a right swipe hides it again.
package com.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeHorizontalMenuLayout extends FrameLayout {
    private static final int DURATION = 250;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private int mStartScrollX;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        View content = getChildAt(0);
        content.layout(0, 0, width, content.getMeasuredHeight());
        // Only a right menu is laid out. A left menu (smMenuViewLeft), which the library also
        // supports, is not handled in this stub.
        View menu = getChildAt(1);
        menu.layout(width, 0, width + menu.getMeasuredWidth(), menu.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        if (mDragging && ev.getAction() == MotionEvent.ACTION_MOVE) {
            int menuWidth = getChildAt(1).getWidth();
            scrollTo(Math.max(0, Math.min(menuWidth, mStartScrollX - (int) (ev.getX() - mDownX))), 0);
        }
        return true;
    }

    private boolean track(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartScrollX = getScrollX();
                mDragging = false;
                stopAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    smoothScrollTo(getScrollX() > getChildAt(1).getWidth() / 2 ? getChildAt(1).getWidth() : 0, DURATION);
                }
                mDragging = false;
                break;
        }
        return mDragging;
    }

    public void smoothCloseMenu(int duration) {
        smoothScrollTo(0, duration);
    }

    private void smoothScrollTo(int x, int duration) {
        stopAnimation();
        if (duration <= 0) {
            scrollTo(x, 0);
            return;
        }
        mAnimator = ValueAnimator.ofInt(getScrollX(), x).setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mAnimator.start();
    }

    private void stopAnimation() {
        if (mAnimator != null) mAnimator.cancel();
    }
}

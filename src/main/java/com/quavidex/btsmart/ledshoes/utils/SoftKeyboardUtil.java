package com.quavidex.btsmart.ledshoes.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard showing and hiding, judged from the window's visible frame.
 */
public class SoftKeyboardUtil {
    public interface OnSoftKeyboardChangeListener {
        void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
    }

    /**
     * The listener is called on each change of the hidden height; the keyboard counts as visible
     * when it covers more than a fifth of the window.
     */
    public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starting at -1 makes the first layout always report, even with no keyboard.
            private int mLastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int height = decorView.getHeight();
                // Gap between the visible frame's bottom and the window's bottom; it is 0 with no
                // keyboard shown.
                int keyboardHeight = height - rect.bottom;
                if (keyboardHeight != mLastHeight) {
                    mLastHeight = keyboardHeight;
                    // In a 2000-pixel window the keyboard counts as visible above 400 pixels. The
                    // listener stays attached for the activity's life.
                    listener.onSoftKeyBoardChange(keyboardHeight, keyboardHeight > height / 5);
                }
            }
        });
    }
}

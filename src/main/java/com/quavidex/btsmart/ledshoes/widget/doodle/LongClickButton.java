package com.quavidex.btsmart.ledshoes.widget.doodle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * A button that, held down past a long press, repeats its click every 100 ms until released or
 * disabled.
 */
public class LongClickButton extends Button {
    private static final long REPEAT_MS = 100;

    private final Runnable mRepeat = new Runnable() {
        @Override
        public void run() {
            // The repeat stops itself once the finger lifts or the button is disabled, so no
            // explicit cancel is needed.
            if (isPressed() && isEnabled()) {
                performClick();
                postDelayed(this, REPEAT_MS);
            }
        }
    };

    public LongClickButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                post(mRepeat);
                // Returning true consumes the long press. From then on the repeats take over.
                return true;
            }
        });
    }
}

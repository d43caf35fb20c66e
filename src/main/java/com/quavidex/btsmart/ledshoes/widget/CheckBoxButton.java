package com.quavidex.btsmart.ledshoes.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch of the settings; a tap toggles it. Looks like a check box unless the layout
 * gives it a button drawable.
 */
public class CheckBoxButton extends CompoundButton {
    /**
     * checkboxStyle gives the check-box look. A button drawable set by the layout takes the place
     * of that look.
     */
    public CheckBoxButton(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.checkboxStyle);
    }
}

package com.quavidex.btsmart.ledshoes.widget;

import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text and hint ids behind one LanguageChangableView, so reLoadLanguage can read them again.
 */
class LanguageText {
    private final TextView mView;
    private int mTextId;
    private int mArrayId;
    private int mIndex;
    private int mHintId;
    /**
     * This flag is true only while reload itself calls setText. It keeps onSetText from clearing
     * the ids that are being applied.
     */
    private boolean mApplying;

    LanguageText(TextView view, AttributeSet attrs) {
        mView = view;
        if (attrs != null) {
            mTextId = attrs.getAttributeResourceValue(LanguageChangableView.ANDROIDXML, "text", 0);
            mHintId = attrs.getAttributeResourceValue(LanguageChangableView.ANDROIDXML, "hint", 0);
        }
    }

    /** Text set from outside the ids (setText, setTextWithString) is kept as it is on reload. */
    void onSetText() {
        if (!mApplying) {
            mTextId = 0;
            mArrayId = 0;
        }
    }

    void setTextById(int id) {
        mTextId = id;
        mArrayId = 0;
        reload();
    }

    void setTextByArrayAndIndex(int arrayId, int index) {
        mArrayId = arrayId;
        mIndex = index;
        reload();
    }

    void reload() {
        // The hint is set again on every reload, whether or not a text id is kept.
        if (mHintId != 0) {
            mView.setHint(mHintId);
        }
        mApplying = true;
        // An array id wins over a text id. mIndex must lie within that string array, or the lookup
        // throws.
        if (mArrayId != 0) {
            mView.setText(mView.getResources().getStringArray(mArrayId)[mIndex]);
        } else if (mTextId != 0) {
            mView.setText(mTextId);
        }
        mApplying = false;
    }
}

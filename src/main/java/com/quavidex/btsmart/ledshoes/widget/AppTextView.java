/*
 * TextView that forwards its language-dependent text handling to a LanguageText helper built from
 * the layout attributes. Any direct setText first notifies the helper, and reLoadLanguage asks the
 * helper to reload the text after a language change.
 */
package com.quavidex.btsmart.ledshoes.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text follow the app language (see LanguageChangableView).
 */
public class AppTextView extends TextView implements LanguageChangableView {
    private LanguageText mLanguageText;

    public AppTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLanguageText = new LanguageText(this, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Guards against setText being called by the superclass constructor before mLanguageText
        // is assigned.
        if (mLanguageText != null) {
            mLanguageText.onSetText();
        }
        super.setText(text, type);
    }

    @Override
    public void setTextByArrayAndIndex(int arrayId, int indx) {
        mLanguageText.setTextByArrayAndIndex(arrayId, indx);
    }

    @Override
    public void setTextWithString(String string) {
        // A plain string goes through setText, so the helper is notified as for any direct text.
        setText(string);
    }

    @Override
    public void setTextById(int id) {
        mLanguageText.setTextById(id);
    }

    @Override
    public void reLoadLanguage() {
        mLanguageText.reload();
    }
}

/*
 * Views implementing this let their text be set from a string, a string resource or an item of a
 * string array, and reload it through reLoadLanguage.
 */
package com.quavidex.btsmart.ledshoes.widget;

import android.support.annotation.ArrayRes;
import android.support.annotation.StringRes;

public interface LanguageChangableView {
    public String ANDROIDXML = "http://schemas.android.com/apk/res/android";

    void setTextByArrayAndIndex(@ArrayRes int arrayId, @StringRes int indx);

    void setTextWithString(String string);

    void setTextById(@StringRes int id);

    void reLoadLanguage();
}

package com.quavidex.btsmart.ledshoes.utils;

import android.view.View;
import android.view.ViewGroup;

import com.quavidex.btsmart.ledshoes.widget.LanguageChangableView;

/**
 * View tree helpers.
 */
public class ViewUtil {
    /**
     * Reloads the text of every LanguageChangableView in the tree under view.
     */
    public static void updateViewLanguage(View view) {
        // A view can be both kinds; its own text is reloaded before its children's.
        if (view instanceof LanguageChangableView) {
            ((LanguageChangableView) view).reLoadLanguage();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first over the whole subtree. Text changes must run on the UI thread.
            for (int i = 0; i < group.getChildCount(); i++) {
                updateViewLanguage(group.getChildAt(i));
            }
        }
    }
}

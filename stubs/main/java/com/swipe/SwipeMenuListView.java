// Small stand-in for the SwipeMenuListView library, written for this project: a plain ListView
// whose rows are SwipeHorizontalMenuLayouts that handle their own swipes.
package com.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {
    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

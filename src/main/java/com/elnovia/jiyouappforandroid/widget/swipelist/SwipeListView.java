/*
 * ListView subclass that only forwards each constructor to ListView, adding no behaviour of its
 * own.
 */
package com.elnovia.jiyouappforandroid.widget.swipelist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView used as the root of layout swipelistview (BaseSwipListView). It behaves as a plain
 * ListView.
 */
public class SwipeListView extends ListView {

    public SwipeListView(Context context) {
        super(context);
    }

    /**
     * This two-argument form is the one that layout inflation calls.
     */
    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

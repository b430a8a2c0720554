/*
 * Swipe-to-refresh layout whose pull gesture is governed by a flag set by its owner, not by the
 * child's real scroll position.
 */
package com.jalnevan.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class BangiSwipeToRefreshLayout extends SwipeRefreshLayout {
    public boolean childScrollUpEnabled = false;

    public BangiSwipeToRefreshLayout(Context context) {
        super(context);
    }

    public BangiSwipeToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * While the flag is true, the child counts as scrollable upward and a pull does not start a
     * refresh; the flag starts false, so by default the child never blocks one.
     */
    @Override
    public boolean canChildScrollUp() {
        return childScrollUpEnabled;
    }

    public void setCanChildScrollUp(boolean enabled) {
        childScrollUpEnabled = enabled;
    }
}

/*
 * An AdCardView built with a fresh GridMeasure, whose size flag maps to FOUR_EIGHT or FOUR_TWO,
 * plus a way to forward taps to the ad.
 */
package com.jalnevan.view.card;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalnevan.adapter.layout.GridMeasure;
import com.jalnevan.adapter.layout.SlotType;

/**
 * Ad inside an article page or the player: a medium rectangle when large, else a banner.
 */
public class ArticleAdView extends AdCardView {

    public ArticleAdView(Context context, boolean large) {
        super(context, new GridMeasure(), large ? SlotType.FOUR_EIGHT : SlotType.FOUR_TWO);
    }

    /**
     * The web view keeps touches on its children, so a tap it saw (in its own coordinates, y
     * without scroll) is passed on to the ad as a down and up in this view's coordinates.
     */
    public void simulateTap(MotionEvent event) {
        View parent = (View) getParent();
        float x = event.getX() - getLeft();
        // A tap at (120, 500), with the parent scrolled by 300 and this view at left 20, top 700,
        // lands at (100, 100) here.
        float y = event.getY() + (parent != null ? parent.getScrollY() : 0) - getTop();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
        dispatchTouchEvent(down);
        dispatchTouchEvent(up);
        // Both obtained events go back to the pool once dispatched.
        down.recycle();
        up.recycle();
    }
}

/*
 * A WebView with JavaScript on and zoom controls hidden. It watches its own touches for confirmed
 * single taps and passes each one to an ArticleAdView child under the finger. Every touch goes
 * first to a gesture detector and then to the normal WebView handling, so the page still scrolls
 * and follows links. The detector's listener finds the child by hit rectangle, correcting the
 * touch's y for the current scroll. destroy() detaches the view from its parent before tearing it
 * down, and an IllegalArgumentException inside onDetachedFromWindow is logged instead of thrown.
 */
package com.jalnevan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;

import com.jalnevan.view.card.ArticleAdView;

import app.util.AppLog;

/**
 * web view that forwards taps to embedded ad views
 */
public class MyWebView extends WebView {
    public GestureDetectorCompat gestureDetector;

    public MyWebView(Context context) {
        super(context);
        initView();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @SuppressLint("AddJavascriptInterface")
    public final void initView() {
        gestureDetector = new GestureDetectorCompat(getContext(), new TapListener());
        this.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings settings = this.getSettings();
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
    }

    @Override
    public void destroy() {
        ViewParent parent = getParent();
        // Only a ViewGroup parent can remove a child. removeViewInLayout drops the view without
        // the layout request that removeView would make.
        if (parent != null && ViewGroup.class.isAssignableFrom(parent.getClass())) {
            ((ViewGroup) parent).removeViewInLayout(this);
        }
        super.destroy();
    }

    @Override
    public void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException e) {
            AppLog.logWithTag("MyWebView", "Exception occurred in onDetachedFromWindow() which is in try/catch block");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector's result is ignored and the event always reaches super, so a tap on an ad
        // is seen by the page too.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * checks whether a tap lands on an embedded ad view and passes it on
     */
    public class TapListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            View tappedChild = findTappedChild(event);
            // Taps that hit no ad child, or a non-ad child, are passed only to the default
            // handling.
            if (tappedChild instanceof ArticleAdView) {
                ((ArticleAdView) tappedChild).simulateTap(event);
            }
            return super.onSingleTapConfirmed(event);
        }

        /**
         * Returns the first ArticleAdView, in child order, whose hit rectangle holds the tap, or
         * null if there is none. Other kinds of children are never returned.
         */
        public final View findTappedChild(@NonNull MotionEvent event) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Rect rect = new Rect();
                child.getHitRect(rect);
                if (child instanceof ArticleAdView) {
                    // Child hit rects are in content coordinates while the event's y is relative
                    // to the visible top, so the scroll offset is added. For example, a tap at
                    // y=100 with scrollY 400 is tested at row 500.
                    int scrollYActual = (int) event.getY() + getScrollY();
                    if (rect.contains((int) event.getX(), scrollYActual)) {
                        AppLog.log("Clicked on child view " + child);
                        return child;
                    }
                }
            }
            AppLog.log("Clicked on child null ");
            return null;
        }
    }
}

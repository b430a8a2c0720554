/*
 * Keeps a fixed-size first-in first-out queue of ads so that each full-screen ad page can be built
 * around an ad that may already be loaded. The constructor fills the queue to the configured cache
 * size. createFragment checks only the head: when it is READY, it goes to a new fragment and a
 * fresh ad joins the tail. Fragments own the ads they receive and destroy them along with
 * themselves. pauseAll, resumeAll and destroyAll forward lifecycle calls only to ads still waiting
 * in the queue.
 */
package com.jalnevan.ad;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.jalnevan.JalneVanApplication;
import com.jalnevan.R;
import com.jalnevan.activity.JalneVanActivity;

import app.ad.BannerAdController;
import app.ad.FullScreenAd;
import app.util.AppLog;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Factory Pattern implementation for full screen ad fragment instance
 */
public class FullScreenAdFragmentFactory {

    public static final String TAG = FullScreenAdFragmentFactory.class.getName();

    /**
     * Read once when the class loads, from the application's resources, so the application
     * instance must exist by then.
     */
    public static final int maxCacheSize = JalneVanApplication.getInstance().getResources()
            .getInteger(R.integer.full_screen_ad_max_cache_size);

    public Queue<FullScreenAd> adQueue;
    public Context context;

    public FullScreenAdFragmentFactory(Context context) {
        this.context = context;
        adQueue = new LinkedList<>();
        for (int i = 0; i < maxCacheSize; i++)
            adQueue.add(createCachedAd());
        AppLog.logWithTag(TAG, "Ad fragment factory created");
    }

    public Fragment createFragment() {
        Bundle fragmentArgs = new Bundle();
        FullScreenAdFragment fragment = new FullScreenAdFragment();
        // Only the head is checked. If it is not yet READY, the fragment gets neither an ad nor
        // the success flag, and the queue is left untouched for a later call.
        if (adQueue.peek().getState() == FullScreenAd.AdState.READY) {
            fragmentArgs.putBoolean("FULL_ADD_LOAD_SUCCESS", true);
            fragment.setAd(takeNextAd());
        }
        fragment.setArguments(fragmentArgs);
        return fragment;
    }

    public final BannerAdController createCachedAd() {
        return new BannerAdController(context);
    }

    /**
     * Ads already handed to fragments are no longer queued and are destroyed by those fragments
     * instead.
     */
    public void destroyAll() {
        for (FullScreenAd ad : adQueue) {
            ad.onDestroy();
        }
        adQueue.clear();
    }

    public void pauseAll() {
        for (FullScreenAd ad : adQueue) {
            ad.onPause();
        }
    }

    public void resumeAll() {
        for (FullScreenAd ad : adQueue) {
            ad.onResume();
        }
    }

    /**
     * Takes the next available ad from the cache. This will pre-cache another ad
     * instance making sure the number of ads stays the same in the queue.
     *
     * @return the ad instance
     */
    public final FullScreenAd takeNextAd() {
        // For example, with a cache size of 3 the queue holds 3 ads both before and after this
        // call: the head leaves and a new ad joins at the tail.
        FullScreenAd ad = adQueue.remove();
        adQueue.add(createCachedAd());
        return ad;
    }

    public static class FullScreenAdFragment extends Fragment {

        public static final String TAG = FullScreenAdFragment.class.getName();

        public FullScreenAd ad;

        public void setAd(FullScreenAd ad) {
            this.ad = ad;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.full_screen_ad_container, container, false);
            FrameLayout adContainer = (FrameLayout) view.findViewById(R.id.frame_ad_container);
            // Without an ad, the empty container layout is returned, which matches the missing
            // success flag in the arguments.
            if (ad == null)
                return view;
            adContainer.addView(ad.getView());
            return view;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (ad != null)
                ad.onDestroy();
            AppLog.logWithTag(TAG, "onDestroy");
        }

        @Override
        public void setUserVisibleHint(final boolean isVisibleToUser) {

            super.setUserVisibleHint(isVisibleToUser);
            // getActivity is null when the hint arrives before the fragment is attached.
            final JalneVanActivity activity = (JalneVanActivity) getActivity();
            if (activity == null)
                return;

            if (isVisibleToUser) {
                // Posting runs the hide on a later pass of the current thread's looper, not during
                // the hint change itself.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        activity.hideActionBar();
                    }
                });
            }
        }
    }
}

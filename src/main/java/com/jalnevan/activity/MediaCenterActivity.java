/*
 * Loads live-stream data and shows it as two tabs, TV at index 0 and radio at index 1. onCreate
 * registers the activity with BusHelper and calls loadLiveStreams, which shows the loading view,
 * fetches on the io scheduler and delivers on the main thread; a result goes to setupPages, which
 * hides the loading view, installs LiveStreamPagerAdapter and jumps to the "position" extra. A
 * failure turns the loading view into an empty state with a retry button, and a
 * LoadingView.RetryRequest arriving on the bus starts another load with ACCEPT_FRESH. onDestroy
 * unregisters from the bus and cancels the load held in subscription.
 */
package com.jalnevan.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalnevan.R;
import com.jalnevan.fragment.RadioListFragment;
import com.jalnevan.fragment.TVListFragment;
import com.jalnevan.model.LiveStreamData;
import com.jalnevan.model.LiveStreamItem;
import com.jalnevan.pagerindicator.SlidingTabLayout;
import com.jalnevan.view.LoadingView;
import com.google.android.material.appbar.AppBarLayout;

import app.analytics.Analytics;
import app.indicator.TabIndicatorMarker;
import app.list.TabViewFactory;
import app.media.BusHelper;
import app.image.CacheMode;
import app.network.feed.ArticleRepository;
import app.ui.ToastUtils;
import app.util.ActionBarHelper;
import app.util.BanglaTextHelper;
import app.util.JsonMapper;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.android.exoplayer.util.Util;
import com.squareup.otto.Subscribe;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * This activity will work as parent activity where we will show tabs for live
 * tv stream and live radio stream. This activity will host two separate
 * fragment in view pager, which are -
 * <ol>
 * <li>{@link TVListFragment} for showing live tv
 * <li>{@link RadioListFragment} for showing live radio
 * </ol>
 */
public class MediaCenterActivity extends JalneVanActivity {

    public ViewPager pager;
    public SlidingTabLayout tabs;
    public AppBarLayout appBarLayout;
    public LoadingView loadingView;
    /**
     * Holds only the most recent load, since each call to loadLiveStreams replaces it; onDestroy
     * cancels whatever it holds.
     */
    public Subscription subscription;

    @SuppressWarnings("SameReturnValue")
    public static boolean isJellyBeanOrNewer() {
        // Compares the SDK level reported by ExoPlayer's Util with the JELLY_BEAN version code.
        return Util.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so retry events reach the activity for
        // its whole lifetime.
        BusHelper.register(this);
        ActionBarHelper.setToolbarTitle(getToolbar(), getString(R.string.menu_media_center_bangla));
        // The first load passes ACCEPT_CACHE, while a retry passes ACCEPT_FRESH.
        loadLiveStreams(CacheMode.ACCEPT_CACHE);
        Analytics.INSTANCE.setScreen(this, "Live center list");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_media_center;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusHelper.unregister(this);
        // A load still running must not reach this destroyed activity.
        if (subscription != null) subscription.unsubscribe();
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void tryLoadingAgain(LoadingView.RetryRequest retryRequest) {
        loadLiveStreams(CacheMode.ACCEPT_FRESH);
    }

    public final void loadLiveStreams(CacheMode cacheMode) {
        // The loading state is shown before the fetch starts, so a retry replaces the error view
        // with it again.
        loadingView.setLoadingMode(R.string.html_loading_bangla_text);
        // fetch in the background, deliver the result on the main thread
        subscription = ArticleRepository.fetchLiveStream(cacheMode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LiveStreamData>() {
                    // completed
                    @Override
                    public void onCompleted() {
                    }

                    // failed
                    @Override
                    public void onError(Throwable e) {
                        loadingView.setEmptyMode(R.string.refresh_failed);
                        loadingView.showRetryButton();
                    }

                    // loaded
                    @Override
                    public void onNext(LiveStreamData streams) {
                        // Each emitted value rebuilds the pages, replacing any adapter already on
                        // the pager.
                        setupPages(streams);
                    }
                });
    }

    public final void setupPages(LiveStreamData streams) {
        loadingView.hide();

        pager.setAdapter(new LiveStreamPagerAdapter(this, getSupportFragmentManager(), streams));
        //noinspection deprecation
        tabs.setSelectedIndicatorColors(getResources().getColor(R.color.colorAccentDayMode));
        tabs.setViewPager(pager, new TabViewFactory());
        // Defaults to 0, the TV tab; 1 opens the radio tab.
        int position = getIntent().getIntExtra("position", 0);
        pager.setCurrentItem(position);
    }

    public class LiveStreamPagerAdapter extends FragmentPagerAdapter implements TabIndicatorMarker {

        public final LiveStreamData data;
        @SuppressWarnings("FieldCanBeLocal")
        public final Context context;

        public LiveStreamPagerAdapter(Context context, FragmentManager fragmentManager, LiveStreamData streams) {
            super(fragmentManager);
            this.context = context;
            this.data = streams;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTitle(position);
        }

        @Override
        public int getCount() {
            // Fixed at two pages: position 0 is TV and every other position is radio.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            Bundle params = new Bundle();
            LiveStreamItem[] streams;
            if (position == 0) {
                fragment = new TVListFragment();
                streams = data.tvItems;
            } else {
                fragment = new RadioListFragment();
                streams = data.radioItems;
            }

            // The chosen stream array is passed to the fragment as a JSON string under
            // "live_stream_urls".
            try {
                // serialize the streams to JSON
                params.putString("live_stream_urls", JsonMapper.getMapper().writeValueAsString(streams));
            } catch (JsonProcessingException e) {
                ToastUtils.showToast(MediaCenterActivity.this, "Unable to load, please try later");
                // On a serialization error the screen is closed, yet the fragment below is still
                // returned with arguments that lack the stream key.
                MediaCenterActivity.this.finish();
            }

            fragment.setArguments(params);
            return fragment;
        }

        public String getTitle(int position) {
            // Position 0 gets the TV title and every other position the radio title, matching
            // getItem.
            if (position == 0) {
                return BanglaTextHelper.convert(context.getString(R.string.menu_live_tv_bangla));
            } else {
                return BanglaTextHelper.convert(context.getString(R.string.menu_live_radio_bangla));
            }
        }
    }
}

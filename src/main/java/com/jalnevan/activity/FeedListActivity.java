/*
 * Shows one news source's articles as tabbed sections. onCreate resolves the source named by the
 * "news_source" extra on an IO thread, then requests its articles with this activity as the
 * Observer. onNext rebuilds the pager and tabs; onCompleted and onError stop the refresh spinner.
 * In several methods, whether pagerAdapter is null or has no pages decides between full-screen
 * loading or empty states and keeping the tabs already on screen. Card clicks and retry requests
 * arrive over the event bus only between onResume and onPause. Leaving the screen feeds an exit
 * counter that can show an interstitial ad.
 */
package com.jalnevan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.jalnevan.R;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.model.BaseNewsSource;
import com.jalnevan.model.SectionCollection;
import com.jalnevan.pagerindicator.SlidingTabLayout;
import com.jalnevan.view.BangiSwipeToRefreshLayout;
import com.jalnevan.view.LoadingView;
import com.jalnevan.view.card.BaseCard;
import com.google.android.material.appbar.AppBarLayout;

import app.ad.InterstitialAdHelper;
import app.analytics.Analytics;
import app.image.CacheMode;
import app.image.NewsSourceRepository;
import app.network.feed.ArticleRepository;
import app.list.SectionPagerAdapter;
import app.list.TabViewFactory;
import app.media.BusHelper;
import app.ui.ToastUtils;
import app.util.ActionBarHelper;
import app.util.AppLog;
import app.util.CardClickHandler;
import app.util.ExitCounter;
import app.util.NetworkUtils;

import com.squareup.otto.Subscribe;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** A list view for every news items. */
public class FeedListActivity extends JalneVanActivity
    implements SwipeRefreshLayout.OnRefreshListener, Observer<SectionCollection>,
    ViewPager.OnPageChangeListener {
  public static final String TAG = FeedListActivity.class.getName();
  public SectionPagerAdapter pagerAdapter;
  public BangiSwipeToRefreshLayout swipeRefreshLayout;
  public ViewPager pager;
  public SlidingTabLayout tabs;
  public LoadingView loadingView;
  public AppBarLayout appBarLayout;
  public InterstitialAdHelper interstitialAd;
  /**
   * Set once a source lookup succeeds. It names the source for refreshes and retries and is passed
   * along with card clicks.
   */
  public BaseNewsSource newsSource;

  @Override public int getLayoutId() {
    return R.layout.activity_feed_list;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initInterstitialAd();
    swipeRefreshLayout.setOnRefreshListener(this);
    swipeRefreshLayout.setColorSchemeResources(R.color.swipe_to_refresh_color1,
        R.color.swipe_to_refresh_color2, R.color.swipe_to_refresh_color3,
        R.color.swipe_to_refresh_color4);
    loadNewsSource(getIntent().getStringExtra("news_source"), CacheMode.ACCEPT_CACHE);
    Analytics.INSTANCE.setScreen(this, "Feed list");
  }

  /**
   * Until a source lookup has succeeded, it looks up the source the screen was opened with again.
   * Pull-to-refresh always asks for fresh data.
   */
  public void onRefresh() {
    loadNewsSource(newsSource != null ? newsSource.name : getIntent().getStringExtra("news_source"),
        CacheMode.ACCEPT_FRESH);
  }

  public final void loadNewsSource(final String sourceName, final CacheMode cacheMode) {
    // Full-screen loading shows only while no tabs exist. A refresh over existing tabs relies on
    // the swipe spinner alone.
    if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
      loadingView.setLoadingMode(R.string.html_loading_bangla_text);
    }
    // The swipe layout is also disabled, so a second pull cannot start while this load is running.
    showRefreshing();
    Observable.create(new Observable.OnSubscribe<BaseNewsSource>() {
      @Override public void call(final Subscriber<? super BaseNewsSource> subscriber) {
        subscriber.onNext(NewsSourceRepository.findSource(sourceName));
        subscriber.onCompleted();
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseNewsSource>() {
      @Override public void onError(Throwable throwable) {
        ToastUtils.show(FeedListActivity.this, R.string.error_opening_news_feed);
        hideRefreshing();
        loadingView.setEmptyMode(R.string.error_opening_news_feed);
      }

      @Override public void onNext(BaseNewsSource source) {
        // An empty or null displayName falls back to the raw name: displayName "" with name "abc"
        // gives the title "abc".
        ActionBarHelper.setToolbarTitle(getToolbar(),
            TextUtils.isEmpty(source.displayName) ? source.name : source.displayName);
        newsSource = source;
        // The article request uses the cacheMode the caller chose, so onRefresh and retries ask
        // for fresh data while the first load accepts cached data.
        ArticleRepository.fetchArticles(newsSource, cacheMode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(FeedListActivity.this);
      }

      @Override public void onCompleted() {
      }
    });
  }

  @Override public void onBackPressed() {
    // Default back handling runs first; then the exit is counted and an ad may show.
    super.onBackPressed();
    countExitAndShowAd();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        countExitAndShowAd();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override public void onResume() {
    super.onResume();
    BusHelper.register(this);
    appBarLayout.setExpanded(true, true);
  }

  @Override public void onPause() {
    super.onPause();
    BusHelper.unregister(this);
  }

  public final void initInterstitialAd() {
    interstitialAd = new InterstitialAdHelper(this);
    // Preloads only when a feed-exit ad is due, so countExitAndShowAd's isLoaded check can pass.
    if (ExitCounter.isFeedExitDue()) {
      interstitialAd.preload();
    }
  }

  public final void updateTabVisibility() {
    int pagerCount = pagerAdapter.getCount();
    // Zero pages hide both views and show the empty state with retry. One page keeps the pager but
    // hides the tab strip. Two or more pages show both.
    tabs.setVisibility((pagerCount < 2) ? View.GONE : View.VISIBLE);
    pager.setVisibility((pagerCount < 1) ? View.GONE : View.VISIBLE);
    if (pagerCount < 1) {
      loadingView.setEmptyMode(R.string.no_article_for_section);
      loadingView.showRetryButton();
    }
  }

  public final void countExitAndShowAd() {
    // The counter is bumped on every exit. The ad shows only on the counter's every-third turn,
    // and only if preloading has finished.
    ExitCounter.incrementFeedExit();
    if (ExitCounter.isFeedExitEveryThird() && interstitialAd.isLoaded()) {
      interstitialAd.show();
    }
  }

  @Override public void onNext(final SectionCollection collection) {
    AppLog.logWithTag(TAG, " Successfully fetched articles");
    if (loadingView != null) {
      loadingView.hide();
    }
    showSections(collection);
  }

  @Override public void onCompleted() {
    hideRefreshing();
  }

  @Override public void onError(Throwable throwable) {
    AppLog.logWithTag(TAG, " Failed to fetch article: " + throwable.getMessage());
    // There are four cases. Offline with no tabs shows the no-connection state without retry.
    // Online with no tabs shows refresh_failed with retry. With tabs already on screen, online or
    // offline, the loading view is hidden so the old sections stay usable. Every path stops the
    // spinner.
    if (!NetworkUtils.isNetworkConnected()
        && (pagerAdapter == null || pagerAdapter.getCount() == 0)) {
      loadingView.setEmptyMode(R.string.no_net_connection_msg);
      hideRefreshing();
      return;
    }
    if (NetworkUtils.isNetworkConnected()) {
      if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
        loadingView.setEmptyMode(R.string.refresh_failed);
        loadingView.showRetryButton();
      } else {
        loadingView.hide();
      }
    } else {
      loadingView.hide();
    }
    hideRefreshing();
  }

  public final void showSections(SectionCollection sectionCollection) {
    try {
      // The selected tab is remembered before the adapter is swapped, so a refresh while on tab 2
      // puts the new pager back on tab 2. The first load starts at 0.
      int currentTabPos = (pagerAdapter != null) ? pager.getCurrentItem() : 0;
      pagerAdapter = new SectionPagerAdapter(getSupportFragmentManager(), sectionCollection);
      pager.setAdapter(pagerAdapter);
      pager.setCurrentItem(currentTabPos);
      pager.addOnPageChangeListener(this);
      final int selectedColor = getResources().getColor(R.color.colorAccentDayMode);
      tabs.setSelectedIndicatorColors(selectedColor);
      tabs.setViewPager(pager, new TabViewFactory());
    } catch (Exception ex) {
      finish();
      return;
    }
    updateTabVisibility();
  }

  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override public void onPageScrollStateChanged(int state) {
    // Pull-to-refresh is allowed only while the pager is idle, so a sideways swipe between tabs
    // cannot trigger a reload.
    swipeRefreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
  }

  @Override public void onPageSelected(int position) {
    appBarLayout.setExpanded(true, true);
  }

  public final void showRefreshing() {
    swipeRefreshLayout.setRefreshing(true);
    swipeRefreshLayout.setEnabled(false);
  }

  public final void hideRefreshing() {
    swipeRefreshLayout.setRefreshing(false);
    swipeRefreshLayout.setEnabled(true);
  }

  @Subscribe public void onCardSelected(BaseCard.ClickEvent event) {
    // The click handler gets the current adapter's whole section collection along with the tapped
    // item, cast to ArticleItem.
    CardClickHandler.onCardAction(this, event, pagerAdapter.getCollection(),
        (ArticleItem) event.item, newsSource);
  }

  @Subscribe public void onTryLoadAgain(LoadingView.RetryRequest request) {
    loadingView.setLoadingMode(R.string.html_loading_bangla_text);
    // A retry always asks for fresh data for the source already found.
    loadNewsSource(newsSource.name, CacheMode.ACCEPT_FRESH);
  }
}

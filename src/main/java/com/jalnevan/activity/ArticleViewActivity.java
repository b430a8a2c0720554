package com.jalnevan.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalnevan.R;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.model.Item;
import com.jalnevan.model.RenderingArticleContainer;
import com.jalnevan.model.SectionArticleCollection;
import com.jalnevan.model.SectionCollection;
import com.jalnevan.view.LoadingView;

import app.action.ActionStore;
import app.analytics.Analytics;
import app.list.ArticlePagerAdapter;
import app.media.BusHelper;
import app.news.cache.SectionStore;
import app.ui.ToastUtils;
import app.util.ActionBarHelper;
import app.util.AppLog;
import app.util.BanglaTextHelper;
import app.util.ExitCounter;
import app.core.util.ShareUtils;
import app.core.util.share.ShareEvent;
import app.util.share.FacebookShareHelper;
import app.core.util.share.TwitterShare;

import com.squareup.otto.Subscribe;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of article pages with ad placeholder pages mixed in. The article list comes from
 * SectionStore, and the first page shown is the one whose url matches the "article_item" extra.
 */
public class ArticleViewActivity extends JalneVanActivity implements ViewPager.OnPageChangeListener {

  public String logTag = ArticleViewActivity.class.getName();

  public TextView pageNumber;

  public LoadingView loadingView;

  public ViewPager pager;

  public SectionCollection sectionCollection;
  public List<RenderingArticleContainer> containers;
  public ArticlePagerAdapter adapter;
  public int pageCount;
  public ArticleItem articleItem;
  public String newsSource;

  public FacebookShareHelper shareHelper;
  public Subscription loadSubscription;

  @Override
  public int getLayoutId() {
    return R.layout.activity_article_view;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (adapter != null) {
      adapter.refreshAdFactory();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // pager is bound inside super.onCreate, so the listener can only be added after that call.
    pager.addOnPageChangeListener(this);

    if (getIntent().getExtras() != null) {
      Bundle extras = getIntent().getExtras();
      newsSource = extras.getString("news_source");
      articleItem = (ArticleItem) extras.getSerializable("article_item");
    }
    loadingView.setLoadingMode(R.string.html_loading_bangla_text);

    // Loading runs asynchronously, so adapter stays null until the list is ready. Lifecycle
    // callbacks null-check it for that reason.
    loadArticles();
    shareHelper = new FacebookShareHelper(this);
    ActionBarHelper.setupActionBar(getToolbar(), getNewsSourceName());
    BusHelper.register(this);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.news_view_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (adapter != null) {
      adapter.destroyAds();
    }
    // A list still loading is dropped, so it never reaches this destroyed screen.
    if (loadSubscription != null) {
      loadSubscription.unsubscribe();
    }
    BusHelper.unregister(this);
  }

  @Override
  public void onPageScrollStateChanged(int state) {
    if (state == ViewPager.SCROLL_STATE_IDLE) {
      // A page of width zero is never left on screen. Once scrolling settles on one, the pager
      // moves forward by one page.
      if (adapter.getPageWidth(pager.getCurrentItem()) == 0) {
        pager.setCurrentItem(pager.getCurrentItem() + 1);
      }
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    updatePageIndicator(position);
    // Placeholder slots are null entries, so ad pages skip article tracking but still count as
    // page views.
    RenderingArticleContainer container = containers.get(position);
    if (container != null) {
      ActionStore.trackArticleView(container.item, container.sectionName);
    }
    trackPageView();
  }

  @Override
  public void onPause() {
    super.onPause();
    if (adapter != null) {
      adapter.pauseAds();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (adapter != null) {
      adapter.resumeAds();
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Subscribe
  public void onShareRequest(ShareEvent event) {
    // Any target other than Facebook or Twitter falls back to the generic share path.
    switch (event.target) {
      case FACEBOOK:
        shareHelper.shareToFacebook(event.text);
        Analytics.logInArticleClick("Share article via Facebook");
        break;
      case TWITTER:
        new TwitterShare().share(this, event.text);
        Analytics.logInArticleClick("Share article via Twitter");
        break;
      default:
        ShareUtils.share(this, event.text);
        Analytics.logInArticleClick("Share article");
    }
  }

  // Inserts a null placeholder (ad page) after every few articles
  public final void insertAdSlots() {
    if (!ExitCounter.isAlwaysShown()) {
      return;
    }
    int offset = 0;
    int interval = 5;
    int size = containers.size();
    for (int index = interval; index + offset < size; index = index + interval, offset++) {
      containers.add(index, null);
    }
  }

  public final void buildContainers() {
    containers = new ArrayList<>();
    int length = sectionCollection.sectionArticleCollections.length;
    // Section names are shown only when more than one section is mixed into the pager.
    boolean shouldShowSectionName = length > 1;
    for(SectionArticleCollection collection : sectionCollection.sectionArticleCollections) {
      for(ArticleItem article : collection.items) {
        RenderingArticleContainer container = new RenderingArticleContainer(article,
                                                                            TextUtils.isEmpty(newsSource),
                                                                            shouldShowSectionName ? collection.sectionDisplayName : null);
        containers.add(container);
      }
    }
  }

  /**
   * Placeholders are skipped and the first url match wins. When nothing matches, position 0 is
   * returned.
   */
  public final int findCurrentPosition() {
    int position = 0;
    int size = containers.size();
    for(int index = 0; index < size; index++) {
      RenderingArticleContainer container = containers.get(index);
      Item item = container != null ? container.item : null;
      if (item != null && item.url.equals(articleItem.url)) {
        position = index;
        break;
      }
    }
    return position;
  }

  public final String getNewsSourceName() {
    return TextUtils.isEmpty(newsSource) ? "" : BanglaTextHelper.convert(newsSource);
  }

  public final void loadArticles() {
    // The list is built on the io thread and the adapter is set on the main thread. An exception
    // thrown in call() reaches onError, which shows a toast and closes the activity.
    loadSubscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
      @Override
      public void call(Subscriber<? super Boolean> subscriber) {
        sectionCollection = SectionStore.getCurrent();
        // The store is cleared right after it is read, so the collection is consumed once by this
        // screen.
        SectionStore.clear();
        buildContainers();
        // Must run after buildContainers, since it inserts into the list that method creates.
        insertAdSlots();

        subscriber.onNext(true);
        subscriber.onCompleted();
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
      @Override
      public void onCompleted() {
      }

      @Override
      public void onError(Throwable e) {
        Log.e(logTag, "error occurred while preparing article items: ", e);
        ToastUtils.showToast(ArticleViewActivity.this, "Sorry, unable to load content.");
        finish();
      }

      @Override
      public void onNext(Boolean aBoolean) {
        AppLog.logWithTag(logTag," article list prepared with, loading adapter...");
        setupAdapter();
        loadingView.hide();
      }
    });
  }

  public final void setupAdapter() {
    adapter = new ArticlePagerAdapter(this, containers);
    pager.setAdapter(adapter);
    int currentItem = findCurrentPosition();
    // ViewPager does not report selecting the item it is already on. That is why position 0 gets
    // its tracking and indicator calls made by hand.
    pager.setCurrentItem(currentItem);
    if (currentItem == 0) {
      onPageSelected(0);
    }
    // pageCount includes placeholder slots. Example: 14 entries with the current position at 6
    // shows "7/14".
    pageCount = adapter.getCount();

    // Repeated here because any indicator update made during setCurrentItem ran before pageCount
    // was set.
    updatePageIndicator(currentItem);
  }

  public final void trackPageView() {
    Analytics.INSTANCE.setScreen(this, "Article page");
  }

  public final void updatePageIndicator(int position) {
    final int currentPosition = position;
    runOnUiThread(new Runnable() {

      @Override
      public void run() {
        // Ad pages hide both the page number and the toolbar. Article pages restore both.
        if (isPlaceholder(currentPosition)) {
          pageNumber.setVisibility(View.GONE);
          hideActionBar();
        } else {
          pageNumber.setVisibility(View.VISIBLE);
          pageNumber.setText(currentPosition + 1 + "/" + pageCount);
          showActionBar();
        }
      }
    });
  }

  public final boolean isPlaceholder(int position) {
    return containers.get(position) == null;
  }
}

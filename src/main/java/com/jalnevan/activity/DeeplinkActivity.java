/*
 * Opens a deep-linked article. After a connectivity check, it reads the launching intent's URI.
 * App-invite links go straight to the home screen; any other link has an article id pulled out of
 * it. The article is fetched on an IO thread with the cache allowed. Then, on the main thread,
 * either the success handler adds the source's language settings and opens the article screen, or
 * the error handler turns the loading view into an empty-state message. loadingView must already
 * be bound when onCreate runs, because it is shown before checkIntentData.
 */
package com.jalnevan.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.jalnevan.R;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.model.BaseNewsSource;
import com.jalnevan.view.LoadingView;

import app.analytics.Analytics;
import app.image.CacheMode;
import app.image.NewsSourceRepository;
import app.network.feed.ArticleRepository;
import app.news.cache.SectionStore;
import app.ui.ToastUtils;
import app.util.AppLog;
import app.util.IntentLauncher;
import app.util.NetworkUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/** A delegate activity which will download deep linked articles. */
public class DeeplinkActivity extends JalneVanActivity {
  public static final String TAG = DeeplinkActivity.class.getName();
  public LoadingView loadingView;

  @Override public int getLayoutId() {
    return R.layout.activity_deeplink;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // When offline, only a toast is shown: no link parsing or fetch starts.
    if (!NetworkUtils.isNetworkConnected()) {
      ToastUtils.show(this, R.string.no_net_connection_msg);
      return;
    }
    // The loading view is made visible before the fetch starts, so progress shows while the
    // article downloads.
    loadingView.setVisibility(View.VISIBLE);
    loadingView.setLoadingMode(R.string.html_loading_text);
    getToolbar().setVisibility(View.GONE);
    checkIntentData();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.news_view_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Up navigation goes to the home screen and closes this delegate instead of returning to an
      // earlier screen.
      case android.R.id.home:
        IntentLauncher.openHome(this);
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  public final void checkIntentData() {
    Uri uri = getIntent().getData();
    String path = uri.getPath();
    // Invite links are matched by path prefix, so '/facebook_app_invite/abc' and
    // '/facebook_app_invite2' both count. The invite is logged after finish() has been requested.
    if (path.startsWith("/facebook_app_invite")) {
      IntentLauncher.openHome(this);
      finish();
      Analytics.logFacebookInvite("Receive app invite");
    } else {
      loadArticle();
    }
  }

  public final void loadArticle() {
    Uri uri = getIntent().getData();
    AppLog.logWithTag(TAG, "Received uri: " + uri);
    final String articleId;
    // Links on this host carry the id in the "id" query parameter. Other links use the third path
    // piece: "/article/123" splits into ["", "article", "123"], giving "123". A path with fewer
    // than two segments gives no id, so the load fails into the empty state.
    if ("www.newsapp.example".equals(uri.getHost())) {
      articleId = uri.getQueryParameter("id");
    } else {
      String path = uri.getPath();
      String[] pathItems = path.split("/");
      articleId = pathItems.length > 2 ? pathItems[2] : null;
    }
    // fetchArticleItem runs on an IO thread. A null result is turned into an error, so both
    // outcomes reach the main-thread handlers below.
    Observable.create(new Observable.OnSubscribe<ArticleItem>() {
      @Override public void call(final Subscriber<? super ArticleItem> subscriber) {
        ArticleItem item = ArticleRepository.fetchArticleItem(articleId, CacheMode.ACCEPT_CACHE);
        if (item == null) {
          subscriber.onError(new Exception("Unable to downloadAndCache the item, please try later."));
        } else {
          subscriber.onNext(item);
        }
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(createSuccessHandler(), createErrorHandler());
  }

  /**
   * The empty-state text is chosen from connectivity at the moment of failure: online gives
   * refresh_failed, offline gives the no-connection message.
   */
  public final Action1<Throwable> createErrorHandler() {
    return new Action1<Throwable>() {
      @Override public void call(Throwable throwable) {
        AppLog.logError(throwable);
        loadingView.setEmptyMode(
            NetworkUtils.isNetworkConnected() ? R.string.refresh_failed
                : R.string.no_net_connection_msg);
      }
    };
  }

  /**
   * Looks up the article's source by item.source and copies its language and unicode flag onto the
   * item. Only then does it give SectionStore a one-element array and open the article with home
   * as its parent.
   */
  public final Action1<ArticleItem> createSuccessHandler() {
    return new Action1<ArticleItem>() {
      @Override public void call(ArticleItem item) {
        BaseNewsSource source = NewsSourceRepository.findSource(item.source);
        item.setLanguage(source.language);
        item.setUnicode(source.isUnicode);
        SectionStore.setArticles(new ArticleItem[] { item });
        // Home goes beneath the article and this blank delegate closes, so Back never lands on it.
        IntentLauncher.openArticleWithParentStack(DeeplinkActivity.this, item, source);
        loadingView.hide();
        finish();
      }
    };
  }
}

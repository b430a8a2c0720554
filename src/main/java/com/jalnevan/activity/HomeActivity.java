/*
 * Runs the home screen: a pager of fronts with a tab strip, a side drawer, and a brand logo that
 * animates in once the toolbar is laid out. loadEditions picks the current edition, first
 * downloading and saving edition data when none is stored. applyEdition then rebuilds the pager
 * pages, tabs, side navigation and flag icon from that edition. The same applyEdition path runs
 * again when an Edition arrives on the event bus, and a bus retry request reruns loadEditions;
 * both are received only between onResume and onPause. Page changes refresh the options menu,
 * whose manage-source item depends on the current page.
 */
package com.jalnevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.jalnevan.R;
import com.jalnevan.adapter.layout.FrontPagerAdapter;
import com.jalnevan.dialog.EditionChangeDialog;
import com.jalnevan.fragment.SideNavFragment;
import com.jalnevan.model.Edition;
import com.jalnevan.model.EditionData;
import com.jalnevan.pagerindicator.SlidingTabLayout;
import com.jalnevan.view.LoadingView;
import com.google.android.material.appbar.AppBarLayout;

import app.analytics.Analytics;
import app.image.PicassoHolder;
import app.network.feed.ArticleRepository;
import app.info.LaunchPrompt;
import app.invite.AppInviter;
import app.list.TabViewFactory;
import app.media.BusHelper;
import app.util.AppLog;
import app.util.AppPrefs;
import app.util.EditionManager;
import app.util.NetworkUtils;
import app.util.NotificationHelper;
import app.util.PlayServicesChecker;

import com.squareup.otto.Subscribe;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HomeActivity extends JalneVanActivity implements ViewPager.OnPageChangeListener {
  public static final String TAG = HomeActivity.class.getSimpleName();
  public FrontPagerAdapter adapter;
  public ViewPager pager;
  public DrawerLayout drawerLayout;
  public SlidingTabLayout tabs;
  public AppBarLayout appBarLayout;
  public LoadingView loadingView;
  public SideNavFragment sideNavFragment;

  @Override public int getLayoutId() {
    return R.layout.activity_home;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The adapter and page listener are set before setupTabs, since the tab strip is tied to this
    // pager.
    adapter = new FrontPagerAdapter(getSupportFragmentManager());
    pager.setAdapter(adapter);
    pager.addOnPageChangeListener(this);
    setupTabs();
    // The side menu fragment is taken from the layout by id and linked to the drawer and toolbar;
    // applyEdition later loads fronts into it.
    sideNavFragment =
        (SideNavFragment) getSupportFragmentManager().findFragmentById(R.id.sidemenu_fragment);
    sideNavFragment.setupDrawer(drawerLayout, getToolbar());
    addLayoutListener();
    PlayServicesChecker.checkPlayServices(this);
    LaunchPrompt.init(false);
    LaunchPrompt.check(this, 5, 15, 5, 15);
    loadEditions();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 101 is the Google invite; other results go to the Facebook invite callbacks.
    switch (requestCode) {
      case 101:
        AppInviter.handleGoogleInviteResult(requestCode, resultCode, data);
        break;
      default:
        AppInviter.callbackManager.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override public void onResume() {
    super.onResume();
    BusHelper.register(this);
    // Posting defers the logo pulse until the main thread has finished the current resume work.
    final Handler handler = new Handler();
    handler.post(new Runnable() {
      @Override public void run() {
        pulseLogo();
      }
    });
  }

  @Override public void onPause() {
    super.onPause();
    BusHelper.unregister(this);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.home_menu, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    Intent intent = new Intent();
    switch (item.getItemId()) {
      case android.R.id.home:
        return true;
      case R.id.menu_manage_source:
        intent.setClass(this, ManageNewsSourceActivity.class);
        startActivity(intent);
        return true;
      case R.id.menu_nightmode:
        // Night mode flips the stored flag, then recreate() rebuilds the activity so the new
        // setting is applied from a fresh start.
        boolean isNightMode = AppPrefs.isDayNightEnabled();
        AppPrefs.setDayNightEnabled(!isNightMode);
        supportInvalidateOptionsMenu();
        recreate();
        item.setChecked(!item.isChecked());
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override public void onBackPressed() {
    // Back first closes an open drawer, then returns to the first page. It leaves the screen only
    // on page 0 with the drawer closed.
    if (drawerLayout.isDrawerOpen(Gravity.START)) {
      drawerLayout.closeDrawer(Gravity.START);
    } else if (pager.getCurrentItem() != 0) {
      pager.setCurrentItem(0);
    } else {
      super.onBackPressed();
    }
  }

  public final void loadEditions() {
    // With no stored edition, edition data is downloaded under a full-screen loading view.
    // Otherwise the stored edition is read off the main thread and applied without a loading view.
    if (!EditionManager.hasCurrentEdition()) {
      loadingView.setVisibility(View.VISIBLE);
      loadingView.setLoadingMode(R.string.html_loading_bangla_text);
      ArticleRepository.fetchEditions().map(new Func1<EditionData, EditionData>() {
        // The save and news source refresh run inside map, before the result reaches the
        // main-thread handler that calls getCurrentEdition.
        @Override public EditionData call(EditionData editionData) {
          AppLog.logWithTag(TAG, "Edition data downloaded");
          EditionManager.saveEditionData(editionData);
          ArticleRepository.refreshNewsSources();
          return editionData;
        }
      }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<EditionData>() {
        @Override public void call(EditionData editionData) {
          // The download can finish after the activity is destroyed; in that case no views are
          // touched.
          if (destroyed) {
            AppLog.logWithTag(TAG,
                "activity already destroyed, not preparing adapter.");
            return;
          }
          Edition edition = EditionManager.getCurrentEdition();
          applyEdition(edition);
          loadingView.hide();
          String notifDescription =
              getString(R.string.default_edition_set, edition.regionName, edition.languageDisplayName);
          NotificationHelper.getInstance()
              .show(getString(R.string.app_name), notifDescription, null, null);
        }
      }, new Action1<Throwable>() {
        @Override public void call(Throwable throwable) {
          if (!destroyed) {
            // Online failures show error_saving_news_source, offline ones the no-connection
            // message. The retry button leads back here through tryToLoadEditionAgain.
            loadingView.setEmptyMode(NetworkUtils.isNetworkConnected() ? R.string.error_saving_news_source
                : R.string.no_net_connection_msg);
            loadingView.showRetryButton();
          } else {
            AppLog.logWithTag(TAG, "activity already destroyed.");
          }
        }
      });
    } else {
      Observable.create(new Observable.OnSubscribe<Edition>() {
        @Override public void call(Subscriber<? super Edition> subscriber) {
          Edition edition = EditionManager.getCurrentEdition();
          subscriber.onNext(edition);
        }
      }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Edition>() {
        @Override public void call(Edition edition) {
          applyEdition(edition);
        }
      }, new Action1<Throwable>() {
        @Override public void call(Throwable throwable) {
          AppLog.logError(throwable);
        }
      });
    }
    // Runs right after the edition request is subscribed, without waiting for it to finish.
    resetDataIfNeeded();
  }

  public final void resetDataIfNeeded() {
    // refresh news source data and edition data when the stored flags ask for it
    if (AppPrefs.isSourceFeedStale() || !AppPrefs.isForceEditionUpdate()) {
      ArticleRepository.refreshNewsSources();
      ArticleRepository.refreshEditions();
      AppPrefs.requestForceEditionUpdate();
    }
  }

  @Subscribe public void tryToLoadEditionAgain(LoadingView.RetryRequest request) {
    loadEditions();
  }

  public final void addLayoutListener() {
    ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override public void onGlobalLayout() {
        // animateLogoIn needs the toolbar height, which is known only after layout. Removing the
        // listener limits the slide-in to one run.
        animateLogoIn();
        getToolbar().getViewTreeObserver().removeGlobalOnLayoutListener(this);
      }
    };
    getToolbar().getViewTreeObserver().addOnGlobalLayoutListener(listener);
  }

  public final void setupTabs() {
    final int selectedColor = getResources().getColor(R.color.colorAccentDayMode);
    tabs.setSelectedIndicatorColors(selectedColor);
    tabs.setViewPager(pager, new TabViewFactory());
  }

  public final void pulseLogo() {
    ImageView logo = (ImageView) findViewById(R.id.img_brand_logo);
    logo.setAlpha(0.5f);
    // Dims the logo to half opacity, then fades it back to full over 250 ms after a 100 ms delay.
    logo.animate().alpha(1.0f).setDuration(250).setStartDelay(100).start();
  }

  public final void animateLogoIn() {
    ImageView logo = (ImageView) findViewById(R.id.img_brand_logo);
    // Places the logo at y equal to minus the toolbar height, for example -56 for a 56 px toolbar.
    // Animating translationY to 0 then slides it to its laid-out position.
    int logoY = -getToolbar().getHeight();
    logo.setY(logoY);
    logo.animate().translationY(0).setDuration(700).setStartDelay(150).start();
  }

  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override public void onPageSelected(int position) {
    // Invalidating the menu makes onPrepareOptionsMenu run again, so the manage-source item
    // follows the new page.
    supportInvalidateOptionsMenu();
    setTitleForPage(position);
    appBarLayout.setExpanded(true, true);
  }

  @Override public void onPageScrollStateChanged(int state) {
  }

  @Override public boolean onPrepareOptionsMenu(Menu menu) {
    // Manage-source shows only on the adapter's my-newspaper page, and the night-mode check
    // mirrors the stored flag.
    boolean isMyNewspaper = pager.getCurrentItem() == adapter.getMyNewspaperPosition();
    menu.findItem(R.id.menu_manage_source).setVisible(isMyNewspaper);
    menu.findItem(R.id.menu_nightmode).setChecked(AppPrefs.isDayNightEnabled());
    return super.onPrepareOptionsMenu(menu);
  }

  public final void applyEdition(Edition edition) {
    // The adapter takes the edition and notifies before the tabs are rebuilt from it. Then the
    // pager returns to page 0 and that page is reported to Analytics.
    adapter.updateEdition(edition);
    adapter.notifyDataSetChanged();
    setupTabs();
    pager.setCurrentItem(0);
    setTitleForPage(pager.getCurrentItem());
    sideNavFragment.loadFronts(edition);
    // load the flag
    ImageView icon = (ImageView) findViewById(R.id.edition_icon);
    // The flag icon shows the edition's flag and opens the edition change dialog when tapped. Each
    // call replaces the previous click listener.
    PicassoHolder.getPicasso().load(EditionManager.getFlagUri(edition)).into(icon);
    icon.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        EditionChangeDialog.newInstance().show((getSupportFragmentManager()), "edition-dialog");
      }
    });
  }

  public final void setTitleForPage(int position) {
    // Only reports the page's raw title to Analytics as the screen name; the toolbar is not
    // changed here.
    FrontPagerAdapter adapter = (FrontPagerAdapter) pager.getAdapter();
    String title = adapter.getRawTitle(position);
    Analytics.INSTANCE.setScreen(this, title);
  }

  @Subscribe public void onEditionChange(Edition edition) {
    // The adapter is reset and notified before applyEdition, so the reset state is published
    // before the new edition is applied.
    ActivityCompat.invalidateOptionsMenu(this);
    adapter.reset();
    adapter.notifyDataSetChanged();
    applyEdition(edition);
  }
}

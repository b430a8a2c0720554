/*
 * Looks up FeedListActivity's swipe layout, pager, tab strip, loading view and app bar in the
 * inflated layout and assigns them to its fields, after the base class has bound its own views.
 */
package com.jalnevan.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import com.jalnevan.R;
import com.jalnevan.pagerindicator.SlidingTabLayout;
import com.jalnevan.view.BangiSwipeToRefreshLayout;
import com.jalnevan.view.LoadingView;
import com.google.android.material.appbar.AppBarLayout;

import butterknife.internal.Utils;

public class FeedListActivity_ViewBinding extends JalneVanActivity_ViewBinding {
  public FeedListActivity target;

  @UiThread public FeedListActivity_ViewBinding(FeedListActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required, so a layout missing any of these ids fails here instead of leaving
    // a null field. pagerAdapter, interstitialAd and newsSource are not bound here; the activity
    // sets them itself.
    target.swipeRefreshLayout =
        Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'",
            BangiSwipeToRefreshLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", SlidingTabLayout.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
  }

  /**
   * Nulls every bound field and the target before the base class unbinds. A second call throws
   * IllegalStateException. Callbacks arriving later see null views, which is why
   * onNext(SectionCollection) checks loadingView.
   */
  @Override public void unbind() {
    FeedListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.pager = null;
    target.tabs = null;
    target.loadingView = null;
    target.appBarLayout = null;

    super.unbind();
  }
}

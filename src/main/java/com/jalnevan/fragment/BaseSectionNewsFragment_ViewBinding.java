/*
 * Connects the three views of BaseSectionNewsFragment to its fields from an inflated layout, and
 * clears them again on unbind.
 */
package com.jalnevan.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.jalnevan.R;
import com.jalnevan.view.BangiRecyclerView;
import com.jalnevan.view.BangiSwipeToRefreshLayout;
import com.jalnevan.view.LoadingView;

import butterknife.internal.Utils;

public class BaseSectionNewsFragment_ViewBinding implements Unbinder {
  public BaseSectionNewsFragment target;

  @UiThread
  public BaseSectionNewsFragment_ViewBinding(BaseSectionNewsFragment target, View source) {
    this.target = target;

    // A required view throws if its id is missing or the view has another type. The swipe refresh
    // layout is optional and becomes null when absent.
    target.newsCardRecyclerView = Utils.findRequiredViewAsType(source, R.id.news_card_recyclerview, "field 'newsCardRecyclerView'", BangiRecyclerView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
    target.swipeRefreshLayout = Utils.findOptionalViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", BangiSwipeToRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSectionNewsFragment target = this.target;
    // A second unbind fails fast because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newsCardRecyclerView = null;
    target.loadingView = null;
    target.swipeRefreshLayout = null;
  }
}

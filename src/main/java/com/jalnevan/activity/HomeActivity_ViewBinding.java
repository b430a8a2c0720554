/*
 * Looks up HomeActivity's pager, drawer, tab strip, app bar and loading view in the inflated
 * layout after the base class binding, and clears them again on unbind.
 */
package com.jalnevan.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.jalnevan.R;
import com.jalnevan.pagerindicator.SlidingTabLayout;
import com.jalnevan.view.LoadingView;
import com.google.android.material.appbar.AppBarLayout;

import butterknife.internal.Utils;

public class HomeActivity_ViewBinding extends JalneVanActivity_ViewBinding {
  public HomeActivity target;

  @UiThread public HomeActivity_ViewBinding(HomeActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required, so a layout without one of these ids fails during binding. adapter
    // and sideNavFragment are assigned by the activity, not here.
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", SlidingTabLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
  }

  @Override public void unbind() {
    HomeActivity target = this.target;
    // A second unbind throws. Otherwise the target is detached and every bound field is nulled
    // before the base class unbinds its own views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.drawerLayout = null;
    target.tabs = null;
    target.appBarLayout = null;
    target.loadingView = null;

    super.unbind();
  }
}

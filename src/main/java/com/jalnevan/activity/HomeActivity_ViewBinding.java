package com.jalnevan.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.jalnevan.R;
import com.jalnevan.pagerindicator.SlidingTabLayout;
import com.jalnevan.view.LoadingView;
import com.google.android.material.appbar.AppBarLayout;

import ui.click.c_2;

public class HomeActivity_ViewBinding extends JalneVanActivity_ViewBinding {
  public HomeActivity target;

  @UiThread public HomeActivity_ViewBinding(HomeActivity target, View source) {
    super(target, source);

    this.target = target;

    // Binds five views. sideNavFragment is not bound here; onCreate looks it up.
    target.pager = c_2.c(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.drawerLayout = c_2.c(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.tabs = c_2.c(source, R.id.tabs, "field 'tabs'", SlidingTabLayout.class);
    target.appBarLayout = c_2.c(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.loadingView = c_2.c(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
  }

  /**
   * Nulls every bound field and the target before the base class unbinds. A second call throws
   * IllegalStateException.
   */
  @Override public void a() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.drawerLayout = null;
    target.tabs = null;
    target.appBarLayout = null;
    target.loadingView = null;

    super.a();
  }
}

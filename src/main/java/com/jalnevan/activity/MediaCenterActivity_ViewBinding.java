/*
 * Attaches MediaCenterActivity's pager, tab strip, app bar and loading view fields to their views
 * inside the given source view, and detaches them again on unbind.
 */
package com.jalnevan.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import com.jalnevan.R;
import com.jalnevan.pagerindicator.SlidingTabLayout;
import com.jalnevan.view.LoadingView;
import com.google.android.material.appbar.AppBarLayout;

import butterknife.internal.Utils;

public class MediaCenterActivity_ViewBinding extends JalneVanActivity_ViewBinding {
  public MediaCenterActivity target;

  @UiThread
  public MediaCenterActivity_ViewBinding(MediaCenterActivity target, View source) {
    // The parent binding runs first, so the base activity's views are bound before this activity's
    // own.
    super(target, source);
    this.target = target;


    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);

    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", SlidingTabLayout.class);

    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);

    // A layout that lacks any of these four ids makes the required lookup fail during binding,
    // before onCreate can use the field.
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
  }

  @Override
  public void unbind() {
    MediaCenterActivity  target = this.target;
    // Unbinding is allowed once; the target is cleared before the fields, so a second call finds
    // null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.pager = null;
    target.tabs = null;
    target.appBarLayout = null;
    target.loadingView = null;
    super.unbind();
  }
}

package com.jalnevan.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.jalnevan.R;

import ui.click.c_2;

/**
 * Fills recyclerView from R.id.recycler_view; a() sets it back to null.
 */
public class TVListFragment_ViewBinding implements Unbinder {
  public TVListFragment target;

  @UiThread
  public TVListFragment_ViewBinding(TVListFragment target, View source) {
    this.target = target;

    target.recyclerView = c_2.c(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void a() {
    TVListFragment target = this.target;
    // A second call throws, so each binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}

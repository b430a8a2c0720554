/*
 * Binds and clears the TV list fragment's RecyclerView field. findRequiredViewAsType fails if the
 * view is absent or of another type.
 */
package com.jalnevan.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.jalnevan.R;

import butterknife.internal.Utils;

/**
 * Fills recyclerView from R.id.recycler_view; unbind() sets it back to null.
 */
public class TVListFragment_ViewBinding implements Unbinder {
  public TVListFragment target;

  @UiThread
  public TVListFragment_ViewBinding(TVListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TVListFragment target = this.target;
    // target is cleared before the field, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}

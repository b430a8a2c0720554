/*
 * Binds the grid's RecyclerView from the layout by id, throwing if it is missing or is not a
 * RecyclerView, and clears it on unbind.
 */
package com.jalnevan.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.jalnevan.R;

import butterknife.internal.Utils;

public class RadioListFragment_ViewBinding implements Unbinder {
  public RadioListFragment target;

  @UiThread
  public RadioListFragment_ViewBinding(RadioListFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper public void unbind() {
    RadioListFragment target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}

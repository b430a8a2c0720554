/*
 * Binds DeeplinkActivity's loading view from the inflated layout after the base class binding, and
 * clears it on unbind. Calling unbind on an already cleared binding throws IllegalStateException.
 */
package com.jalnevan.activity;

import android.view.View;

import androidx.annotation.UiThread;

import com.jalnevan.R;
import com.jalnevan.view.LoadingView;

import butterknife.internal.Utils;

public class DeeplinkActivity_ViewBinding extends JalneVanActivity_ViewBinding {
  public DeeplinkActivity target;

  @UiThread public DeeplinkActivity_ViewBinding(DeeplinkActivity target, View source) {
    super(target, source);

    this.target = target;

    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
  }

  @Override public void unbind() {
    DeeplinkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;

    super.unbind();
  }
}

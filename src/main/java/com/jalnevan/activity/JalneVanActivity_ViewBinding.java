package com.jalnevan.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnevan.R;

public class JalneVanActivity_ViewBinding implements Unbinder {
  public JalneVanActivity target;

  @UiThread
  public JalneVanActivity_ViewBinding(JalneVanActivity target, View source) {
    // findRequiredViewAsType throws if the layout has no toolbar id of the matching type.
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JalneVanActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}

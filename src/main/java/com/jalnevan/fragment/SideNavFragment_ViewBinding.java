/*
 * Binds and clears the side navigation fragment's section holder field. findRequiredViewAsType
 * fails if the view is absent or is not a LinearLayout.
 */
package com.jalnevan.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.jalnevan.R;

import butterknife.internal.Utils;

/**
 * Fills sectionHolder from R.id.section_holder; unbind() sets it back to null.
 */
public class SideNavFragment_ViewBinding implements Unbinder {
  public SideNavFragment target;

  @UiThread
  public SideNavFragment_ViewBinding(SideNavFragment target, View source) {
    this.target = target;

    target.sectionHolder = Utils.findRequiredViewAsType(source, R.id.section_holder, "field 'sectionHolder'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SideNavFragment target = this.target;
    // target is cleared before the field, so a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionHolder = null;
  }
}

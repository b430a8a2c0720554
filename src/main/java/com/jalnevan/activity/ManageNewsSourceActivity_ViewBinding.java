/*
 * Attaches ManageNewsSourceActivity's pager and tab strip fields to their views inside the given
 * source view, and detaches them again on unbind.
 */
package com.jalnevan.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import com.jalnevan.R;
import com.jalnevan.pagerindicator.SlidingTabLayout;

import butterknife.internal.Utils;

public class ManageNewsSourceActivity_ViewBinding extends JalneVanActivity_ViewBinding {
  public ManageNewsSourceActivity target;

  @UiThread
  public ManageNewsSourceActivity_ViewBinding(ManageNewsSourceActivity target, View source) {
    // The parent binding runs first, so the base activity's views are bound before this activity's
    // own.
    super(target, source);
    this.target = target;


    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);

    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", SlidingTabLayout.class);
  }

  @Override
  public void unbind() {
    ManageNewsSourceActivity  target = this.target;
    // Unbinding is allowed once; the target is cleared before the fields, so a second call finds
    // null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.pager = null;
    target.tabs = null;
    super.unbind();
  }
}

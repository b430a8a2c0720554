/*
 * Attaches MiniNewspaperActivity's navigation container and Previous and Next buttons to their
 * views inside the given source view, and detaches them again on unbind.
 */
package com.jalnevan.activity;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import com.jalnevan.R;

import butterknife.internal.Utils;

public class MiniNewspaperActivity_ViewBinding extends JalneVanActivity_ViewBinding {
  public MiniNewspaperActivity target;

  @UiThread
  public MiniNewspaperActivity_ViewBinding(MiniNewspaperActivity target, View source) {
    // The parent binding runs first, so the base activity's views are bound before this activity's
    // own.
    super(target, source);
    this.target = target;


    // Looked up without a type check, so the container may be any View subclass.
    target.navItemContainer = Utils.findRequiredView(source, R.id.nav_item_container, "field 'navItemContainer'");

    target.btnPrevious = Utils.findRequiredViewAsType(source, R.id.btn_previous, "field 'btnPrevious'", Button.class);

    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btn_next, "field 'btnNext'", Button.class);
  }

  @Override
  public void unbind() {
    MiniNewspaperActivity  target = this.target;
    // Unbinding is allowed once; the target is cleared before the fields, so a second call finds
    // null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.navItemContainer = null;
    target.btnPrevious = null;
    target.btnNext = null;
    super.unbind();
  }
}

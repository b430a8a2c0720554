/*
 * Connects EditionChangeDialog to its layout. It assigns editionView and routes clicks on the OK
 * view to onOkClick. unbind() clears both links and can run only once.
 */
package com.jalnevan.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.jalnevan.R;
import com.jalnevan.view.EditionsView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EditionChangeDialog_ViewBinding implements Unbinder {
  public EditionChangeDialog target;

  public View editionOkView;

  @UiThread
  public EditionChangeDialog_ViewBinding(final EditionChangeDialog target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing, and the quoted text names the field or method
    // in the error.
    target.editionView = Utils.findRequiredViewAsType(source, R.id.edition_view, "field 'editionView'", EditionsView.class);
    view = Utils.findRequiredView(source, R.id.edition_ok, "method 'onOkClick'");
    editionOkView = view;
    // DebouncingOnClickListener ignores a second click that arrives right after the first, so
    // onOkClick does not run twice from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditionChangeDialog target = this.target;
    // The target is cleared first, so a second unbind() throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editionView = null;

    editionOkView.setOnClickListener(null);
    editionOkView = null;
  }
}

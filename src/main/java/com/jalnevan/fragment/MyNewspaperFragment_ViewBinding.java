/*
 * Binds the two MyNewspaperFragment views from the inflated layout by id and clears them again on
 * unbind. A missing view, or one of the wrong type, makes the lookup throw with the field named in
 * the message.
 */
package com.jalnevan.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.jalnevan.R;

import butterknife.internal.Utils;

public class MyNewspaperFragment_ViewBinding implements Unbinder {
  public MyNewspaperFragment target;

  @UiThread
  public MyNewspaperFragment_ViewBinding(MyNewspaperFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.mynews_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.emptySourcePlaceHolder = Utils.findRequiredView(source, R.id.empty_news_source_placeholder, "field 'emptySourcePlaceHolder'");
  }

  @Override
  @CallSuper public void unbind() {
    MyNewspaperFragment target = this.target;
    // Unbinding twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.emptySourcePlaceHolder = null;
  }
}

/*
 * Binds RecentlyReadArticleFragment's list, its empty-state container and the container's two text
 * lines by id, and nulls them all on unbind. Each lookup throws when its view is missing, and the
 * typed lookups also throw when the view has another type, so a layout change shows up as soon as
 * the view is created.
 */
package com.jalnevan.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.jalnevan.R;
import com.jalnevan.view.BangiTextView;

import butterknife.internal.Utils;

public class RecentlyReadArticleFragment_ViewBinding implements Unbinder {
  public RecentlyReadArticleFragment target;

  @UiThread
  public RecentlyReadArticleFragment_ViewBinding(RecentlyReadArticleFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recently_read_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.emptyContainer = Utils.findRequiredView(source, R.id.mini_newspaper_recent_list_empty, "field 'emptyContainer'");
    target.emptyLine1 = Utils.findRequiredViewAsType(source, R.id.mini_newspaper_recent_list_empty_line1, "field 'emptyLine1'", BangiTextView.class);
    target.emptyLine2 = Utils.findRequiredViewAsType(source, R.id.mini_newspaper_recent_list_empty_line2, "field 'emptyLine2'", BangiTextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    RecentlyReadArticleFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the fragment's view fields are null, so code that runs after that must not
    // touch them.
    target.recyclerView = null;
    target.emptyContainer = null;
    target.emptyLine1 = null;
    target.emptyLine2 = null;
  }
}

/*
 * Finds the five views of a recently read row inside the row's root view and stores them in the
 * holder's fields; unbind clears them again. Each lookup fails with an error naming the field if
 * the id is missing or the view has a different type.
 */
package com.jalnevan.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.jalnevan.R;

import butterknife.internal.Utils;

public class RecentlyReadAdapter$ArticleItemViewHolder_ViewBinding implements Unbinder {
  public RecentlyReadAdapter.ArticleItemViewHolder target;

  @UiThread
  public RecentlyReadAdapter$ArticleItemViewHolder_ViewBinding(RecentlyReadAdapter.ArticleItemViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.article_title, "field 'title'", TextView.class);
    target.source = Utils.findRequiredViewAsType(source, R.id.news_source, "field 'source'", TextView.class);
    target.articleNumber = Utils.findRequiredViewAsType(source, R.id.article_number, "field 'articleNumber'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.article_image, "field 'image'", ImageView.class);
    target.dragHandle = Utils.findRequiredViewAsType(source, R.id.drag_handle, "field 'dragHandle'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentlyReadAdapter.ArticleItemViewHolder target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views.
    target.title = null;
    target.source = null;
    target.articleNumber = null;
    target.image = null;
    target.dragHandle = null;
  }
}

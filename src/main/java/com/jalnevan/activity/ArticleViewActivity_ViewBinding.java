package com.jalnevan.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import com.jalnevan.R;
import com.jalnevan.view.LoadingView;

import butterknife.internal.Utils;

/**
 * Each findRequired call throws if its view id is missing from the inflated layout.
 */
public class ArticleViewActivity_ViewBinding extends JalneVanActivity_ViewBinding {
  public ArticleViewActivity target;

  @UiThread
  public ArticleViewActivity_ViewBinding(ArticleViewActivity target, View source) {
    // The base class binds toolbar first.
    super(target, source);

    this.target = target;

    target.pageNumber = Utils.findRequiredViewAsType(source, R.id.page_number, "field 'pageNumber'", TextView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ArticleViewActivity target = this.target;
    // Unbinding twice is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageNumber = null;
    target.loadingView = null;
    target.pager = null;

    // Base fields are cleared last, after this class's own fields.
    super.unbind();
  }
}

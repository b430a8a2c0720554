/*
 * Binds MiniNewspaperPreviewFragment's view fields to the views of its inflated layout and
 * releases them again. ButterKnife.bind in the fragment's onCreateView creates an instance, and
 * its constructor looks up each id under source and assigns the result to the matching public
 * field. unbind clears those same fields and the stored target, and a second call throws.
 */
package com.jalnevan.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.jalnevan.R;
import com.jalnevan.view.BangiTextView;

import butterknife.internal.Utils;

public class MiniNewspaperPreviewFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment only from construction until unbind; a null value marks the bindings as
   * cleared.
   */
  public MiniNewspaperPreviewFragment target;

  @UiThread
  public MiniNewspaperPreviewFragment_ViewBinding(MiniNewspaperPreviewFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the quoted field, when the id is
    // missing under source or the view is of another class. The layout ids and the field types
    // must therefore stay in step.
    target.date = Utils.findRequiredViewAsType(source, R.id.preview_date, "field 'date'", BangiTextView.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.preview_profile_image, "field 'profileImage'", ImageView.class);
    target.profileName = Utils.findRequiredViewAsType(source, R.id.preview_profile_name, "field 'profileName'", BangiTextView.class);
    target.item1Title = Utils.findRequiredViewAsType(source, R.id.preview_item1_title, "field 'item1Title'", BangiTextView.class);
    target.item1Image = Utils.findRequiredViewAsType(source, R.id.preview_item1_image, "field 'item1Image'", ImageView.class);
    target.source1 = Utils.findRequiredViewAsType(source, R.id.preview_item1_source, "field 'source1'", BangiTextView.class);
    target.item2Title = Utils.findRequiredViewAsType(source, R.id.preview_item2_title, "field 'item2Title'", BangiTextView.class);
    target.item2Image = Utils.findRequiredViewAsType(source, R.id.preview_item2_image, "field 'item2Image'", ImageView.class);
    target.source2 = Utils.findRequiredViewAsType(source, R.id.preview_item2_source, "field 'source2'", BangiTextView.class);
    target.item3Title = Utils.findRequiredViewAsType(source, R.id.preview_item3_title, "field 'item3Title'", BangiTextView.class);
    target.item3Image = Utils.findRequiredViewAsType(source, R.id.preview_item3_image, "field 'item3Image'", ImageView.class);
    target.source3 = Utils.findRequiredViewAsType(source, R.id.preview_item3_source, "field 'source3'", BangiTextView.class);
    target.item4Title = Utils.findRequiredViewAsType(source, R.id.preview_item4_title, "field 'item4Title'", BangiTextView.class);
    target.source4 = Utils.findRequiredViewAsType(source, R.id.preview_item4_source, "field 'source4'", BangiTextView.class);
    target.item5Title = Utils.findRequiredViewAsType(source, R.id.preview_item5_title, "field 'item5Title'", BangiTextView.class);
    target.source5 = Utils.findRequiredViewAsType(source, R.id.preview_item5_source, "field 'source5'", BangiTextView.class);
    // previewContainer and viewAsImage only need to be a View, so findRequiredView makes no type
    // check.
    target.previewContainer = Utils.findRequiredView(source, R.id.preview_container, "field 'previewContainer'");
    target.viewAsImage = Utils.findRequiredView(source, R.id.preview_view_as_image, "field 'viewAsImage'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MiniNewspaperPreviewFragment target = this.target;
    // Guards against unbinding twice; target is cleared first so that the instance counts as
    // unbound from here on.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from holding the old views after its view is gone.
    target.date = null;
    target.profileImage = null;
    target.profileName = null;
    target.item1Title = null;
    target.item1Image = null;
    target.source1 = null;
    target.item2Title = null;
    target.item2Image = null;
    target.source2 = null;
    target.item3Title = null;
    target.item3Image = null;
    target.source3 = null;
    target.item4Title = null;
    target.source4 = null;
    target.item5Title = null;
    target.source5 = null;
    target.previewContainer = null;
    target.viewAsImage = null;
  }
}

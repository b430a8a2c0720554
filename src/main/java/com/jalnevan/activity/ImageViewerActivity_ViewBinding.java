/*
 * Attaches ImageViewerActivity's image counter and pager fields to their views inside the given
 * source view, and detaches them again on unbind.
 */
package com.jalnevan.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import com.jalnevan.R;

import butterknife.internal.Utils;

public class ImageViewerActivity_ViewBinding extends JalneVanActivity_ViewBinding {
  public ImageViewerActivity target;

  @UiThread
  public ImageViewerActivity_ViewBinding(ImageViewerActivity target, View source) {
    // The parent binding runs first, so the base activity's views are bound before this activity's
    // own.
    super(target, source);
    this.target = target;


    target.txtImageCounter = Utils.findRequiredViewAsType(source, R.id.txt_image_counter, "field 'txtImageCounter'", TextView.class);

    target.pager = Utils.findRequiredViewAsType(source, R.id.pager_image_gallery, "field 'pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ImageViewerActivity  target = this.target;
    // Unbinding is allowed once; the target is cleared before the fields, so a second call finds
    // null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.txtImageCounter = null;
    target.pager = null;
    super.unbind();
  }
}

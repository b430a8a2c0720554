/*
 * Assigns MiniNewspaperShareFragment's two share buttons, preview image and how-to text from its
 * inflated layout by id, with a class check on each, and sets them to null again on unbind.
 */
package com.jalnevan.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.jalnevan.R;
import com.jalnevan.view.BangiTextView;

import butterknife.internal.Utils;

public class MiniNewspaperShareFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound, so a second unbind throws IllegalStateException.
   */
  public MiniNewspaperShareFragment target;

  @UiThread
  public MiniNewspaperShareFragment_ViewBinding(MiniNewspaperShareFragment target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class throws at bind time, with the quoted field name in
    // the message.
    target.btnFacebookShare = Utils.findRequiredViewAsType(source, R.id.mini_newspaper_share_facebook, "field 'btnFacebookShare'", Button.class);
    target.btnEmailShare = Utils.findRequiredViewAsType(source, R.id.mini_newspaper_share_email, "field 'btnEmailShare'", Button.class);
    target.imgPreview = Utils.findRequiredViewAsType(source, R.id.mini_newspaper_preview_image, "field 'imgPreview'", ImageView.class);
    target.howTo = Utils.findRequiredViewAsType(source, R.id.mini_newspaper_share_howto, "field 'howTo'", BangiTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MiniNewspaperShareFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnFacebookShare = null;
    target.btnEmailShare = null;
    target.imgPreview = null;
    target.howTo = null;
  }
}

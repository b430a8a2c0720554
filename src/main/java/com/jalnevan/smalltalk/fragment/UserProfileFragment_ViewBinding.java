/*
 * Binds and clears UserProfileFragment's view fields. The constructor finds each required view by
 * id in source and assigns it to the matching target field. unbind nulls those fields and drops
 * the target, so a second unbind throws IllegalStateException.
 */
package com.jalnevan.smalltalk.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnevan.R;
import com.jalnevan.view.BangiButton;
import com.jalnevan.view.BangiTextView;

public class UserProfileFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  public UserProfileFragment target;

  @UiThread
  public UserProfileFragment_ViewBinding(UserProfileFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. The quoted text names
    // the field in that error.
    target.imgProfile = Utils.findRequiredViewAsType(source, R.id.img_profile, "field 'imgProfile'", ImageView.class);
    target.profileName = Utils.findRequiredViewAsType(source, R.id.txt_profile_name, "field 'profileName'", BangiTextView.class);
    target.profileEmail = Utils.findRequiredViewAsType(source, R.id.txt_profile_email, "field 'profileEmail'", BangiTextView.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", BangiButton.class);
    target.profileDetailsLayout = Utils.findRequiredView(source, R.id.profile_details_layout, "field 'profileDetailsLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are nulled, so a repeated call fails at the check
    // above.
    this.target = null;

    target.imgProfile = null;
    target.profileName = null;
    target.profileEmail = null;
    target.btnLogin = null;
    target.profileDetailsLayout = null;
  }
}

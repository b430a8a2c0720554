/*
 * Binds the intro text, action text and action button of MiniNewspaperIntroFragment to their
 * views, and sets them back to null on unbind.
 */
package com.jalnevan.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.jalnevan.R;
import com.jalnevan.view.BangiButton;
import com.jalnevan.view.BangiTextView;

import butterknife.internal.Utils;

public class MiniNewspaperIntroFragment_ViewBinding implements Unbinder {
  public MiniNewspaperIntroFragment target;

  @UiThread
  public MiniNewspaperIntroFragment_ViewBinding(MiniNewspaperIntroFragment target, View source) {
    this.target = target;

    // All three views are required; a missing id or a wrong view type throws during binding.
    target.introText = Utils.findRequiredViewAsType(source, R.id.mini_newspaper_intro_description, "field 'introText'", BangiTextView.class);
    target.actionText = Utils.findRequiredViewAsType(source, R.id.mini_newspaper_intro_action_text, "field 'actionText'", BangiTextView.class);
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.mini_newspaper_intro_action_button, "field 'actionButton'", BangiButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MiniNewspaperIntroFragment target = this.target;
    // Calling unbind twice throws, since target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.introText = null;
    target.actionText = null;
    target.actionButton = null;
  }
}

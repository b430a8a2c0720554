/*
 * Connects MyMediaCenterFragment to its layout. It assigns the two recent-stream views and
 * attaches listeners to the live TV and radio buttons, which call the fragment's onClick. The
 * button views are kept on this object, not on the fragment, so that unbind can detach their
 * listeners.
 */
package com.jalnevan.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.jalnevan.R;
import com.jalnevan.view.RecentLiveStreamView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MyMediaCenterFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound, so a second unbind throws IllegalStateException.
   */
  public MyMediaCenterFragment target;

  public View tvButton;
  public View radioButton;

  @UiThread
  public MyMediaCenterFragment_ViewBinding(final MyMediaCenterFragment target, View source) {
    this.target = target;

    target.recentTvView = Utils.findRequiredViewAsType(source, R.id.recent_tv_items, "field 'recentTvView'", RecentLiveStreamView.class);
    target.recentRadioView = Utils.findRequiredViewAsType(source, R.id.recent_radio_items, "field 'recentRadioView'", RecentLiveStreamView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.live_tv_btn, "method 'onClick'");
    tvButton = view;
    // DebouncingOnClickListener drops further clicks until the main thread runs its posted reset,
    // so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.live_radio_btn, "method 'onClick'");
    radioButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyMediaCenterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recentTvView = null;
    target.recentRadioView = null;

    // Removing the listeners breaks the references from the button views back to the fragment that
    // the anonymous listeners held.
    tvButton.setOnClickListener(null);
    tvButton = null;
    radioButton.setOnClickListener(null);
    radioButton = null;
  }
}

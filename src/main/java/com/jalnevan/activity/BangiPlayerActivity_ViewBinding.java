package com.jalnevan.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.jalnevan.R;

import butterknife.internal.Utils;

/**
 * Each findRequired call throws if its view id is missing from the player layout.
 */
public class BangiPlayerActivity_ViewBinding extends JalneVanActivity_ViewBinding {
  public BangiPlayerActivity target;

  @UiThread
  public BangiPlayerActivity_ViewBinding(BangiPlayerActivity target, View source) {
    super(target, source);

    this.target = target;

    // Bound as a plain View, because only its visibility is changed.
    target.extraInfoContainer = Utils.findRequiredView(source, R.id.extra_info_container, "field 'extraInfoContainer'");
    target.channelName = Utils.findRequiredViewAsType(source, R.id.channel_name, "field 'channelName'", TextView.class);
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.adview_container, "field 'adContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    BangiPlayerActivity target = this.target;
    // Unbinding twice is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.extraInfoContainer = null;
    target.channelName = null;
    target.adContainer = null;

    // Base fields are cleared after this class's own.
    super.unbind();
  }
}

package com.jalnevan.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnevan.R;

public class TvItemView_ViewBinding implements Unbinder {
    public TvItemView target;

    @UiThread
    public TvItemView_ViewBinding(TvItemView target, View source) {
        this.target = target;

        target.channelName = Utils.findRequiredViewAsType(source, R.id.channel_name, "field 'channelName'", TextView.class);
        target.channelLogo = Utils.findRequiredViewAsType(source, R.id.channel_logo, "field 'channelLogo'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TvItemView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.channelName = null;
        target.channelLogo = null;
    }
}

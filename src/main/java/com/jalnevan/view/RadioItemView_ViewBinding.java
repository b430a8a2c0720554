/*
 * ButterKnife binding that sets RadioItemView's channelName and channelLogo from the layout ids
 * channel_name and channel_logo, and nulls them on unbind. The constructor fails if either view is
 * missing or has another type. unbind clears its target first, so a second call throws
 * IllegalStateException.
 */
package com.jalnevan.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.jalnevan.R;

import butterknife.internal.Utils;

public class RadioItemView_ViewBinding implements Unbinder {
    public RadioItemView target;

    @UiThread
    public RadioItemView_ViewBinding(RadioItemView target, View source) {
        this.target = target;

        target.channelName = Utils.findRequiredViewAsType(source, R.id.channel_name, "field 'channelName'", TextView.class);
        target.channelLogo = Utils.findRequiredViewAsType(source, R.id.channel_logo, "field 'channelLogo'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RadioItemView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.channelName = null;
        target.channelLogo = null;
    }
}

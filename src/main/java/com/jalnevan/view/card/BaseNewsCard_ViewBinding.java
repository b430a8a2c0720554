/*
 * Binds the headline TextView of a BaseNewsCard from its inflated view tree and clears it again
 * when unbind() is called.
 */
package com.jalnevan.view.card;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.jalnevan.R;

import butterknife.internal.Utils;

public class BaseNewsCard_ViewBinding implements Unbinder {
    public BaseNewsCard target;

    @UiThread
    public BaseNewsCard_ViewBinding(BaseNewsCard target, View source) {
        this.target = target;

        // The required lookup throws when the layout has no article_title, so every layout used
        // with these cards must contain one.
        target.articleHeadline = Utils.findRequiredViewAsType(source, R.id.article_title, "field 'articleHeadline'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseNewsCard target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.articleHeadline = null;
    }
}

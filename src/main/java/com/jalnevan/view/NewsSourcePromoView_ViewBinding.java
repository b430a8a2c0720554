/*
 * ButterKnife binding that sets NewsSourcePromoView's recyclerView and header from the layout ids
 * recycler_view and txtHeader, and nulls them on unbind. The constructor fails when either view is
 * missing or has another type. unbind clears its target first, so a second call throws
 * IllegalStateException.
 */
package com.jalnevan.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.jalnevan.R;

import butterknife.internal.Utils;

public class NewsSourcePromoView_ViewBinding implements Unbinder {
    public NewsSourcePromoView target;

    @UiThread
    public NewsSourcePromoView_ViewBinding(NewsSourcePromoView target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.header = Utils.findRequiredViewAsType(source, R.id.txtHeader, "field 'header'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewsSourcePromoView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.header = null;
    }
}

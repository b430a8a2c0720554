/*
 * Connects CommentsFeedFragment to its layout by finding four views by id in the inflated root and
 * storing them in the fragment's public fields. unbind later sets those fields to null and can run
 * only once per binding.
 */
package com.jalnevan.smalltalk.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalnevan.R;
import com.jalnevan.view.BangiExpandableListView;
import com.jalnevan.view.LoadingView;

public class CommentsFeedFragment_ViewBinding implements Unbinder {
    public CommentsFeedFragment target;

    @UiThread
    public CommentsFeedFragment_ViewBinding(CommentsFeedFragment target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if its id is missing from the layout or
        // the view has the wrong type.
        target.listView = Utils.findRequiredViewAsType(source, R.id.smalltalk_listview, "field 'listView'", BangiExpandableListView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", LoadingView.class);
        target.firstCommentViewHolder = Utils.findRequiredView(source, R.id.be_the_first_commenter_holder, "field 'firstCommentViewHolder'");
    }

    @Override
    @CallSuper
    public void unbind() {
        CommentsFeedFragment target = this.target;
        // Clearing target first means a second unbind fails here instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.swipeRefreshLayout = null;
        target.loadingView = null;
        target.firstCommentViewHolder = null;
    }
}

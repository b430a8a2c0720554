/*
 * Expandable list that keeps every group open. setAdapter expands all groups at once and registers
 * an observer on the new adapter, so each later data change expands them again. The previous
 * adapter's observer is unregistered first, so only one adapter is watched at a time.
 */
package com.jalnevan.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class BangiExpandableListView extends ExpandableListView {
    public BangiExpandableListView(Context context) {
        super(context);
    }

    public BangiExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        observeAdapter(adapter);
        expandAllGroups();
    }

    // The adapter observed and its observer, released when setAdapter is called again.
    public ExpandableListAdapter observedAdapter;
    public DataSetObserver observer;

    /**
     * A null adapter clears observedAdapter but registers nothing, so the next call has nothing to
     * unregister.
     */
    public final void observeAdapter(ExpandableListAdapter adapter) {
        if (observedAdapter != null) observedAdapter.unregisterDataSetObserver(observer);
        observedAdapter = adapter;
        if (adapter == null) return;

        adapter.registerDataSetObserver(observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                // Expansion is posted to run later on the UI thread instead of inside the
                // adapter's change notification.
                post(new Runnable() {
                    @Override
                    public void run() {
                        expandAllGroups();
                    }
                });
            }
        });
    }

    /**
     * Reads the adapter back from the list, so it does nothing when none is set, and walks every
     * group index from 0 to getGroupCount() - 1.
     */
    public final void expandAllGroups() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                expandGroup(i);
            }
        }
    }

    public BangiExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

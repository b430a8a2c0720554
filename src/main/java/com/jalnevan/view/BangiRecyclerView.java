/*
 * RecyclerView subclass whose three constructors forward the context, the nullable attribute set
 * and the default style to RecyclerView unchanged, adding no behaviour of its own.
 */
package com.jalnevan.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class BangiRecyclerView extends RecyclerView {

    public BangiRecyclerView(Context context) {
        super(context);
    }

    public BangiRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BangiRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

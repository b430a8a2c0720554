/*
 * ListView subclass with the three standard view constructors, each passing its arguments to
 * ListView unchanged; it adds no behaviour of its own.
 */
package com.jalnevan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class BangiListView extends ListView {

    public BangiListView(Context context) {
        super(context);
    }

    public BangiListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BangiListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

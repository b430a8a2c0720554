/*
 * Inflates a title row and binds an Item's title, converted through BanglaTextHelper, with a top
 * padding that depends on the row.
 */
package com.jalnevan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnevan.R;
import com.jalnevan.model.Item;

import app.util.BanglaTextHelper;

/**
 * Full-width row with a section's display name, above the section's cards.
 */
@SuppressLint("ViewConstructor")
public class SectionHeaderView extends LinearLayout {
    public TextView title;

    public SectionHeaderView(Context context, int layoutId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this, true);
        title = (TextView) findViewById(R.id.section_header_title);
    }

    /** The first row of the list gets no top space. */
    public void setItem(Item item, int position) {
        title.setText(BanglaTextHelper.convert(item.title));
        // Top padding copies the bottom padding, e.g. 16 on row 3 but 0 on row 0. Left, right and
        // bottom stay as the layout set them.
        setPadding(getPaddingLeft(), position == 0 ? 0 : getPaddingBottom(), getPaddingRight(), getPaddingBottom());
    }
}

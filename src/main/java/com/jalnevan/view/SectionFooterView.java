/*
 * Binds a section's follow-up Item to a clickable label. setItem shows the title and hides the
 * whole row when the item has no url. A click on the row opens SectionActivity for that url and
 * logs the view-more event.
 */
package com.jalnevan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalnevan.R;
import com.jalnevan.activity.SectionActivity;
import com.jalnevan.model.Item;
import com.jalnevan.view.card.BaseCardView;

import app.analytics.Analytics;
import app.util.BanglaTextHelper;

/**
 * "View more" row under a section: opens the section's own front (its follow-up url).
 */
@SuppressLint("ViewConstructor")
public class SectionFooterView extends BaseCardView implements View.OnClickListener {
    public TextView label;
    public Item item;

    public SectionFooterView(Context context, int layoutId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutId, this, true);
        label = (TextView) findViewById(R.id.section_footer_label);
        setOnClickListener(this);
    }

    /** A hidden row takes no room in the list (the grid still measures it). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getVisibility() == GONE) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setItem(Item item) {
        this.item = item;
        label.setText(BanglaTextHelper.convert(item.title));
        // A row without a url becomes GONE, which onMeasure turns into zero height.
        setVisibility(TextUtils.isEmpty(item.url) ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The row is its own click listener from construction, so this guards a click before
        // setItem has run or on an item without a url.
        if (item == null || TextUtils.isEmpty(item.url)) {
            return;
        }
        SectionActivity.start(getContext(), item.url);
        Analytics.logViewMore(item.url);
    }
}

/*
 * Fills a promotional card whose extra headlines, meta text, image and colours come from the
 * item's metadata and style rather than from the article fields alone. setItem lets the base card
 * bind the article first, then overwrites the three extra texts and applies any colours the style
 * gives. getImageUrl prefers the metadata image over the base card's choice.
 */
package com.jalnevan.view.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalnevan.R;
import com.jalnevan.adapter.layout.GridMeasure;
import com.jalnevan.adapter.layout.SlotType;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.model.Metadata;
import com.jalnevan.model.Style;

/**
 * Full-width promotional ("thrasher") card: meta text, two headlines and an image from the
 * item's metadata, coloured by the item's style.
 */
@SuppressLint("ViewConstructor")
public class ThrasherCardView extends BaseArticleNewsCardView {
    public TextView thrasherMetaText;
    public TextView thrasherHeadline1;
    public TextView thrasherHeadline2;

    public ThrasherCardView(Context context, SlotType slotType, GridMeasure gridMeasure, int layoutId) {
        super(context, layoutId, slotType, gridMeasure, true, true);
        thrasherMetaText = (TextView) findViewById(R.id.thrasher_meta_text);
        thrasherHeadline1 = (TextView) findViewById(R.id.thrasher_headline1);
        thrasherHeadline2 = (TextView) findViewById(R.id.thrasher_headline2);
    }

    /**
     * A non-empty thrasherImageUrl wins; a null metadata or an empty URL falls back to the base
     * card's image.
     */
    @Override
    public String getImageUrl(ArticleItem item) {
        if (item.metadata != null && !TextUtils.isEmpty(item.metadata.thrasherImageUrl)) {
            return item.metadata.thrasherImageUrl;
        }
        return super.getImageUrl(item);
    }

    /**
     * Colours apply only when the item has a style, and each one only when its string is
     * non-empty; Color.parseColor throws IllegalArgumentException on a string it cannot parse.
     */
    @Override
    public void setItem(ArticleItem item) {
        super.setItem(item);
        Metadata metadata = item.metadata;
        boolean bangla = item.isBanglaSource();
        setText(thrasherMetaText, metadata.thrasherMetaText, bangla);
        setText(thrasherHeadline1, metadata.thrasherHeadline1, bangla);
        setText(thrasherHeadline2, metadata.thrasherHeadline2, bangla);

        Style style = item.style;
        if (style != null) {
            setColor(thrasherMetaText, style.thrasherMetaTextColor);
            setColor(thrasherHeadline1, style.thrasherHeadline1Color);
            setColor(thrasherHeadline2, style.thrasherHeadline2Color);
            setColor(articleHeadline, style.headlineColor);
            if (!TextUtils.isEmpty(style.backgroundColor)) {
                setCardBackgroundColor(Color.parseColor(style.backgroundColor));
            }
        }
    }

    /**
     * An empty or null text hides the view with GONE but is still set, so the view never keeps a
     * previous item's text; text from a Bangla source goes through formatText first.
     */
    private void setText(TextView view, String text, boolean bangla) {
        if (view == null) {
            return;
        }
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        view.setText(bangla ? formatText(text) : text);
    }

    /**
     * A missing view or an empty colour leaves the current text colour unchanged.
     */
    private static void setColor(TextView view, String color) {
        if (view != null && !TextUtils.isEmpty(color)) {
            view.setTextColor(Color.parseColor(color));
        }
    }
}

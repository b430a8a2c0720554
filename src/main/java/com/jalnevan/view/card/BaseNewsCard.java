/*
 * A news card that inflates a given layout into itself, binds its views with ButterKnife, and on
 * setItem sets the headline size and font. The BaseCard constructor runs before inflateLayout, so
 * slotType and gridMeasure are already set when the views are bound. formatText converts text for
 * display only when the card was built with useBanglaDigits.
 */
package com.jalnevan.view.card;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnevan.R;
import com.jalnevan.adapter.layout.GridMeasure;
import com.jalnevan.adapter.layout.SlotType;
import com.jalnevan.model.Item;

import app.util.BanglaTextHelper;
import app.util.Fonts;

public class BaseNewsCard<T extends Item> extends BaseCard<T> {
    /**
     * Bound by the generated binding with a required lookup, so it is non-null once inflateLayout
     * has returned.
     */
    public TextView articleHeadline;

    public BaseNewsCard(Context context,
                        int layoutId,
                        SlotType slotType,
                        GridMeasure gridMeasure,
                        boolean displayCategory,
                        boolean useBanglaDigits) {
        super(context, slotType, gridMeasure, displayCategory, useBanglaDigits);

        inflateLayout(context, layoutId);
    }

    public void inflateLayout(Context context, int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's views become children of this card.
        // ButterKnife.bind(this) can then find them by searching this view.
        inflater.inflate(layoutId, this, true);
        ButterKnife.bind(this);
    }

    public String formatText(String text) {
        // With the flag off, the text is returned unchanged.
        return useBanglaDigits ? BanglaTextHelper.convert(text) : text;
    }

    public void setHeadlineSize(TextView headline, int id) {
        // The dimension is resolved to pixels and applied as COMPLEX_UNIT_PX, so it is not scaled
        // a second time as sp.
        headline.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimensionPixelSize(id));
    }

    @Override
    public void setItem(T articleItem) {
        super.setItem(articleItem);

        // Slot types not listed here keep the headline's current size. FOUR_FOUR becomes medium
        // only in a one-column grid: with columnCount 1 it is resized, with 2 it is left alone.
        switch (slotType) {
            case EIGHT_FOUR:
            case EIGHT_EIGHT:
            case EIGHT_TWELVE:
            case TWELVE_SIXTEEN:
                setHeadlineSize(articleHeadline, R.dimen.article_headline_large);
                break;

            case FOUR_EIGHT:
                setHeadlineSize(articleHeadline, R.dimen.article_headline_medium);
                break;

            case FOUR_FOUR:
                if (gridMeasure.columnCount == 1) {
                    setHeadlineSize(articleHeadline, R.dimen.article_headline_medium);
                }
                break;

            default:
                break;
        }

        final Typeface headlineFont;
        // Reads the item field that super.setItem just assigned. Bangla sources use the Bangla
        // Roboto Light font when custom fonts are enabled and SolaimanLipi otherwise; all other
        // sources use Roboto Slab.
        if (item.isBanglaSource()) {
            headlineFont = Fonts.isCustomFontEnabled() ?
                    Fonts.getBanglaRobotoLight() : Fonts.getSolaimanLipi();
        } else {
            headlineFont = Fonts.getRobotoSlab();
        }
        articleHeadline.setTypeface(headlineFont);
    }

}

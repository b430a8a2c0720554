/*
 * Places a Mobile Ads view inside a card whose AdViewContainer keeps the sponsor label as child 0
 * and the ad after it. setItem creates and loads a new AdView only when the container holds none,
 * sizing it by the card's slot type. The colour setters restyle the card and the label.
 */
package com.jalnevan.view.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jalnevan.R;
import com.jalnevan.ad.AdViewContainer;
import com.jalnevan.adapter.layout.GridMeasure;
import com.jalnevan.adapter.layout.SlotType;
import com.jalnevan.model.Item;

/**
 * Card holding one banner (FOUR_TWO) or medium-rectangle ad under the sponsor label. Clicks go to
 * the ad itself, never to the card bus, since the item is no article.
 */
public class AdCardView extends BaseCard<Item> {

    public final AdViewContainer adContainer;

    public AdCardView(Context context, GridMeasure gridMeasure, SlotType slotType) {
        super(context, slotType, gridMeasure, false, false);
        LayoutInflater.from(context).inflate(R.layout.news_card_ad, this, true);
        adContainer = (AdViewContainer) findViewById(R.id.ad_view_container);
    }

    @Override
    public void setItem(Item item) {
        super.setItem(item);
        // The container destroys its ad when detached; a new one is made on the next bind.
        if (adContainer.adView != null) return;
        // Clears any view still sitting after the label before the new ad is added.
        while (adContainer.getChildCount() > 1) {
            adContainer.removeViewAt(1);
        }
        AdView adView = new AdView(getContext());
        adView.setAdUnitId(getContext().getString(R.string.admob_ad_unit_id));
        // FOUR_TWO gets a banner; every other slot type gets a medium rectangle.
        adView.setAdSize(slotType == SlotType.FOUR_TWO ? AdSize.BANNER : AdSize.MEDIUM_RECTANGLE);
        adContainer.adView = adView;
        adContainer.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Takes a colour resource id, resolved against this card's context.
     */
    public void setAdBackgroundColor(int colorRes) {
        setCardBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setTitleColor(int colorRes) {
        // The container's first child is its sponsor label.
        ((TextView) adContainer.getChildAt(0)).setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves the long press unconsumed.
        return false;
    }
}

/*
 * Passes true for both displayCategory and useBanglaDigits, so a Bangla source's comment count
 * shows in Bangla digits. All other binding is BaseArticleNewsCardView's.
 */
package com.jalnevan.view.card;

import android.annotation.SuppressLint;
import android.content.Context;

import com.jalnevan.adapter.layout.GridMeasure;
import com.jalnevan.adapter.layout.SlotType;

/**
 * Plain article card (layouts news_card_article and news_card_article_compact).
 */
@SuppressLint("ViewConstructor")
public class ArticleCardView extends BaseArticleNewsCardView {

    public ArticleCardView(Context context, GridMeasure gridMeasure, int layoutId, SlotType slotType) {
        super(context, layoutId, slotType, gridMeasure, true, true);
    }
}

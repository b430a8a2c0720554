/*
 * Wraps an ArticleItem for display, caching its Bangla flag, section name and whether a large ad
 * should show. The ad choice is recomputed whenever the article content changes.
 */
package com.jalnevan.model;

import android.text.TextUtils;

import app.util.ColumnCalculator;

import java.io.Serializable;

public class RenderingArticleContainer implements Serializable {
    public final ArticleItem item;
    public boolean shouldShowLargeAd;
    public final boolean isBangla;
    public final String sectionName;
    public final boolean showPublisherLink;

    public RenderingArticleContainer(ArticleItem item, boolean showPublisherLink, String sectionName) {
        this.item = item;
        this.isBangla = item.isBanglaSource();
        this.sectionName = sectionName;
        this.showPublisherLink = showPublisherLink;
        updateAdType();
    }

    private void updateAdType() {
		// A large ad needs content longer than 1000 characters and
		// ColumnCalculator.isLargeAdEnabled(). Content of 1000 characters gives false; 1001
		// characters gives the value of that flag.
		this.shouldShowLargeAd = ((!TextUtils.isEmpty(item.content) && item.content.length() > 1000)
				&& ColumnCalculator.isLargeAdEnabled());
    }

    public boolean hasContent() {
        return !TextUtils.isEmpty(this.item.content);
    }

    public boolean shouldShowLargeAd() {
        return shouldShowLargeAd;
    }

    public void updateArticleContent(String articleContent) {
        // Writes into the shared ArticleItem, so other holders of the same item see the new
        // content too, then refreshes shouldShowLargeAd.
        this.item.content = articleContent;
        updateAdType();
    }
}

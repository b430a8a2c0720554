/*
 * Fills an article card from an ArticleItem after BaseNewsCard's own binding. Whether the item is
 * a Bangla source decides, for each text, whether it passes through formatText, and how age and
 * comment digits are written. Each optional view is touched only when the layout has it, and is
 * shown or hidden on every bind, so a rebound card shows only the new article's parts. The image
 * URL comes from getImageUrl, which subclasses can override, and showImage sizes and loads it.
 */
package com.jalnevan.view.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalnevan.adapter.layout.GridMeasure;
import com.jalnevan.adapter.layout.SlotType;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.view.BangiTextView;

import app.image.PicassoHolder;
import app.util.BengaliDateFormatter;

/**
 * Card of one article: headline, source, age, comment count, summary and lead image. Every view
 * but the headline is optional, so one class serves all article layouts.
 */
@SuppressLint("ViewConstructor")
public class BaseArticleNewsCardView extends BaseNewsCard<ArticleItem> {
    @Nullable public TextView articleSource;
    @Nullable public BangiTextView articleAge;
    @Nullable public BangiTextView articleComment;
    @Nullable public ImageView articleImage;
    @Nullable public TextView articleSummary;
    @Nullable public View articleCommentSeparator;

    public BaseArticleNewsCardView(Context context,
                                   int layoutId,
                                   SlotType slotType,
                                   GridMeasure gridMeasure,
                                   boolean displayCategory,
                                   boolean useBanglaDigits) {
        super(context, layoutId, slotType, gridMeasure, displayCategory, useBanglaDigits);
    }

    @Override
    public void setItem(ArticleItem item) {
        super.setItem(item);
        boolean bangla = item.isBanglaSource();
        // The headline view is required; unlike the other views, it is used without a null check.
        articleHeadline.setText(bangla ? formatText(item.title) : item.title);

        if (articleSource != null) {
            // The source shows only when the card is set to display sources and the item names
            // one.
            if (isDisplayNewsSource() && !TextUtils.isEmpty(item.source)) {
                articleSource.setVisibility(VISIBLE);
                articleSource.setText(bangla ? formatText(item.source) : item.source);
            } else {
                articleSource.setVisibility(GONE);
            }
        }

        if (articleAge != null) {
            if (item.publishedDate != null) {
                articleAge.setVisibility(VISIBLE);
                // A Bangla source gets formatDate(..., true) run through formatText; any other
                // gets timeAgo(..., false) as it is.
                articleAge.setText(bangla
                        ? formatText(BengaliDateFormatter.formatDate(item.publishedDate, true))
                        : BengaliDateFormatter.timeAgo(item.publishedDate, false));
            } else {
                articleAge.setVisibility(GONE);
            }
        }

        if (articleComment != null) {
            // A count of 0 or less hides both the count and its separator. For example, 12 on a
            // Bangla source with useBanglaDigits is written through toBengaliDigits, otherwise as
            // "12".
            boolean hasComments = item.commentCount > 0;
            articleComment.setVisibility(hasComments ? VISIBLE : GONE);
            if (articleCommentSeparator != null) {
                articleCommentSeparator.setVisibility(hasComments ? VISIBLE : GONE);
            }
            if (hasComments) {
                articleComment.setText(bangla && useBanglaDigits
                        ? BengaliDateFormatter.toBengaliDigits(item.commentCount)
                        : String.valueOf(item.commentCount));
            }
        }

        if (articleSummary != null) {
            if (item.hasSummary()) {
                articleSummary.setVisibility(VISIBLE);
                articleSummary.setText(bangla ? formatText(item.summary) : item.summary);
            } else {
                articleSummary.setVisibility(GONE);
            }
        }

        // showImage needs articleImage, so it is only called when the layout has one.
        if (articleImage != null) {
            showImage(getImageUrl(item));
        }
    }

    /** The lead image, or null when the article has none. */
    public String getImageUrl(ArticleItem item) {
        return item.hasImage() ? item.getBestImage().url : null;
    }

    public final void showImage(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            articleImage.setVisibility(GONE);
            return;
        }
        articleImage.setVisibility(VISIBLE);
        // Slot types with a media height get their image height from the grid measure; others keep
        // the layout's height.
        if (slotType.mediaHeight > 0) {
            ViewGroup.LayoutParams params = articleImage.getLayoutParams();
            params.height = gridMeasure.getImageHeight(slotType);
            articleImage.setLayoutParams(params);
        }
        // Tagging with the context lets Picasso pause or cancel this request together with all
        // others tagged with the same context.
        PicassoHolder.getPicasso()
                .load(imageUrl)
                .tag(getContext())
                .into(articleImage);
    }
}

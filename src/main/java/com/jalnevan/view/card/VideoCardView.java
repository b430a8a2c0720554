/*
 * Binds a video article card: the base card does the article binding, then the duration label is
 * filled from the item's main video, and getImageUrl supplies a thumbnail when the article has no
 * image of its own.
 */
package com.jalnevan.view.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalnevan.R;
import com.jalnevan.adapter.layout.GridMeasure;
import com.jalnevan.adapter.layout.SlotType;
import com.jalnevan.model.ArticleItem;

/**
 * Video news card: the article card with a play mark and the video's duration; without a lead
 * image the video's thumbnail is shown. A tap opens the media player.
 */
@SuppressLint("ViewConstructor")
public class VideoCardView extends BaseArticleNewsCardView {
    public TextView mediaDuration;

    public VideoCardView(Context context, int layoutId, SlotType slotType, GridMeasure gridMeasure) {
        super(context, layoutId, slotType, gridMeasure, true, true);
        mediaDuration = (TextView) findViewById(R.id.media_duration);
    }

    @Override
    public String getImageUrl(ArticleItem item) {
        // Only the first thumbnail is used, and only when the item has no image and the video has
        // at least one thumbnail; otherwise the base card's URL is returned.
        if (!item.hasImage() && item.mainVideo != null && item.mainVideo.thumbnail != null
                && item.mainVideo.thumbnail.length > 0) {
            return item.mainVideo.thumbnail[0].url;
        }
        return super.getImageUrl(item);
    }

    @Override
    public void setItem(ArticleItem item) {
        super.setItem(item);
        // The label can be missing from a layout; a null video or an empty duration hides it.
        if (mediaDuration != null) {
            String duration = item.mainVideo != null ? item.mainVideo.duration : null;
            mediaDuration.setVisibility(TextUtils.isEmpty(duration) ? GONE : VISIBLE);
            mediaDuration.setText(duration);
        }
    }
}

/*
 * Adds an optional duration label to the article card. setItem runs the article binding first,
 * then shows the audio's duration or hides the label.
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
 * Audio news card: the article card plus the audio's duration. A tap opens the media player
 * (CardClickHandler routes audio items there).
 */
@SuppressLint("ViewConstructor")
public class AudioCardView extends BaseArticleNewsCardView {
    public TextView mediaDuration;

    public AudioCardView(Context context, GridMeasure gridMeasure, int layoutId, SlotType slotType) {
        super(context, layoutId, slotType, gridMeasure, true, true);
        mediaDuration = (TextView) findViewById(R.id.media_duration);
    }

    @Override
    public void setItem(ArticleItem item) {
        super.setItem(item);
        // Layouts without a media_duration view skip this. An item without audio, or with an empty
        // duration, hides the label.
        if (mediaDuration != null) {
            String duration = item.audio != null ? item.audio.duration : null;
            mediaDuration.setVisibility(TextUtils.isEmpty(duration) ? GONE : VISIBLE);
            mediaDuration.setText(duration);
        }
    }
}

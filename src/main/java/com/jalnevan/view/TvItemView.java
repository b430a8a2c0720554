/*
 * Reuses RadioItemView's tile and its bound liveStream, replacing only what a tap does.
 */
package com.jalnevan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalnevan.activity.BangiPlayerActivity;

import app.analytics.Analytics;
import app.util.LiveStreamStorage;

/**
 * A TV channel tile: the radio tile's name and logo (layout and binding are RadioItemView's); a
 * tap plays the video stream and records it in the recent TV list.
 */
public class TvItemView extends RadioItemView {

    public TvItemView(Context context) {
        super(context);
    }

    public TvItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // Starts the player with the stream's "video" item, logs the channel name under "TV Item
        // Click", then adds the stream to LiveStreamStorage's TV list.
        BangiPlayerActivity.start(getContext(), liveStream.getPlayableItem("video"));
        Analytics.logCategory("TV Item Click", liveStream.name);
        LiveStreamStorage.addTvStream(liveStream);
    }
}

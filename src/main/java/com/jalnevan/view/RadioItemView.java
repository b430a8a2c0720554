/*
 * A card for one radio station that shows the station's name and logo. A tap starts the player
 * with the station's audio stream, logs the click and records the station in LiveStreamStorage as
 * recently used. The layout is inflated and bound in the applyCardStyle override rather than in
 * the constructors.
 */
package com.jalnevan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnevan.R;
import com.jalnevan.activity.BangiPlayerActivity;
import com.jalnevan.model.LiveStreamItem;
import com.jalnevan.view.card.BaseCardView;

import app.analytics.Analytics;
import app.image.PicassoHolder;
import app.util.LiveStreamStorage;
import com.squareup.picasso.RequestCreator;

public class RadioItemView extends BaseCardView implements View.OnClickListener {
    public LiveStreamItem liveStream;
    public TextView channelName;
    public ImageView channelLogo;

    public RadioItemView(Context context) {
        super(context);
    }

    public RadioItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void applyCardStyle(Context context) {
        // super runs first, so the card styling is applied before the layout is added and the
        // click listener is set.
        super.applyCardStyle(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_radio_item, this, true);
        ButterKnife.bind(this);
        this.setClickable(true);
        this.setOnClickListener(this);
    }

    public void setData(LiveStreamItem item) {
        this.liveStream = item;
        channelName.setText(item.displayName);
        RequestCreator request = PicassoHolder.getPicasso().load(item.logoUrl);
        // Tagging the request with the context lets Picasso pause or cancel all requests from one
        // screen together by that tag.
        request.tag(getContext());
        request.into(channelLogo);
    }

    /**
     * liveStream must already have been set by setData, or there is no stream for the tap to play.
     */
    @Override
    public void onClick(View v) {
        BangiPlayerActivity.start(getContext(), liveStream.getPlayableItem("audio"));
        Analytics.logCategory("Radio Item Click", liveStream.name);
        LiveStreamStorage.addRadioStream(liveStream);
    }
}

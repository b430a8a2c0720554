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
import app.image.RetrofitHolder;
import app.util.LiveStreamStorage;

/**
 * A TV channel tile (twin of RadioItemView): name and logo; a tap plays the video stream and
 * records it in the recent TV list.
 */
public class TvItemView extends BaseCardView implements View.OnClickListener {
    public LiveStreamItem liveStream;
    public TextView channelName;
    public ImageView channelLogo;

    public TvItemView(Context context) {
        super(context);
    }

    public TvItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyCardStyle(Context context) {
        super.applyCardStyle(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_tv_item, this, true);
        ButterKnife.bind(this);
        this.setClickable(true);
        this.setOnClickListener(this);
    }

    public void setData(LiveStreamItem item) {
        this.liveStream = item;
        channelName.setText(item.displayName);
        RetrofitHolder.getRetrofit().load(item.logoUrl).tag(getContext()).into(channelLogo);
    }

    @Override
    public void onClick(View v) {
        BangiPlayerActivity.start(getContext(), liveStream.getPlayableItem("video"));
        Analytics.logCategory("TV Item Click", liveStream.name);
        LiveStreamStorage.addTvStream(liveStream);
    }
}

/*
 * A vertical strip of recently used TV or radio channels. setLiveStreamType stores the type and
 * loads the matching list from LiveStreamStorage on an io thread. Back on the main thread, it adds
 * a header and a horizontal row of square logos; each logo starts the player with the video or
 * audio stream of its channel. When the list is empty, four placeholder tiles appear under the
 * same header instead. Views are appended without clearing, so each further call to
 * setLiveStreamType adds another header and row below the earlier ones.
 */
package com.jalnevan.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnevan.R;
import com.jalnevan.activity.BangiPlayerActivity;
import com.jalnevan.model.LiveStreamItem;

import app.analytics.Analytics;
import app.image.PicassoHolder;
import app.media.manifest.PlayableItem;
import app.util.AppLog;
import app.util.LiveStreamStorage;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RecentLiveStreamView extends LinearLayout {
    public StreamType streamType;

    public RecentLiveStreamView(Context context) {
        super(context);
        initView();
    }

    public RecentLiveStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecentLiveStreamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecentLiveStreamView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public final void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }


    public void setLiveStreamType(StreamType type) {
        this.streamType = type;
        loadLiveStreams();
    }

    public final void loadLiveStreams() {
        // The source emits one list and never calls onCompleted. Load errors go to the logging
        // action, and nothing is shown in that case.
        Observable.create(new Observable.OnSubscribe<List<LiveStreamItem>>() {
            @Override
            public void call(Subscriber<? super List<LiveStreamItem>> subscriber) {
                // Any type other than TV, including null, reads the radio list.
                if (streamType == StreamType.TV) {
                    subscriber.onNext(LiveStreamStorage.getTvList());
                } else {
                    subscriber.onNext(LiveStreamStorage.getRadioList());
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<LiveStreamItem>>() {
                    @Override
                    public void call(List<LiveStreamItem> liveStreamItems) {
                        // An empty list shows placeholder tiles instead of a bare header.
                        if (getContext() == null || liveStreamItems.size() <= 0) {
                            addPlaceholders();
                        } else
                            showItems(liveStreamItems);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AppLog.logError(throwable);
                    }
                });
    }

    public final void showItems(List<LiveStreamItem> items) {
        Resources res = getResources();
        this.addView(createHeader(res));
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(linearLayout);
        // A 10 dp right margin follows every tile, for example 30 px at density 3. The tile size
        // comes from a dimension resource already in pixels.
        int margin = (int) (10 * res.getDisplayMetrics().density);
        int size = res.getDimensionPixelSize(R.dimen.recent_item_size);
        for (final LiveStreamItem item : items) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            layoutParams.rightMargin = margin;
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            PicassoHolder.getPicasso().load(item.logoUrl).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayableItem stream;
                    // streamType is read at tap time, so TV or any other non-RADIO type plays the
                    // video stream.
                    if (streamType == StreamType.RADIO)
                        stream = item.getPlayableItem("audio");
                    else
                        stream = item.getPlayableItem("video");
                    BangiPlayerActivity.start(getContext(), stream);
                    Analytics.logCategory("Recent Item Click", item.name);
                }
            });
            linearLayout.addView(imageView);
        }
    }


    public final void addPlaceholders() {
        Resources res = getResources();
        this.addView(createHeader(res));
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(linearLayout);
        int margin = (int) (10 * res.getDisplayMetrics().density);
        int size = res.getDimensionPixelSize(R.dimen.recent_item_size);
        // Four fixed tiles showing the texture image, with no click listeners.
        for (int i = 0; i < 4; i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            layoutParams.rightMargin = margin;
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.drawable.texture_repeat);
            linearLayout.addView(imageView);
        }
    }

    /**
     * showItems and addPlaceholders both use this, and each call builds a new header view.
     */
    public final BangiTextView createHeader(Resources res) {
        BangiTextView header = new BangiTextView(getContext());
        header.setText(R.string.recently_used_channels);
        header.setTextColor(res.getColor(R.color.off_white));
        header.setGravity(Gravity.CENTER);
        int padding = (int) (4 * res.getDisplayMetrics().density);
        header.setPadding(0, padding, 0, padding);
        return header;
    }


    /**
     * The type decides both which list loadLiveStreams reads and which stream kind a tile plays.
     */
    public enum StreamType {TV, RADIO}
}

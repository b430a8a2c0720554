// Stand-in for Google Mobile Ads' BaseAdView: instead of fetching an ad, a load shows a plain grey
// placeholder of the ad size and reports it loaded to the AdListener (on the main thread).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BaseAdView extends FrameLayout {
    private String adUnitId;
    private AdListener adListener;
    private AdSize adSize;
    private boolean destroyed;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * No ad is fetched, and a missing ad size or unit ID is not rejected, whereas the real view
     * throws IllegalStateException on loadAd.
     */
    protected void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                removeAllViews();
                float density = getResources().getDisplayMetrics().density;
                int width = adSize != null ? (int) (adSize.getWidth() * density) : LayoutParams.MATCH_PARENT;
                int height = adSize != null ? (int) (adSize.getHeight() * density) : LayoutParams.WRAP_CONTENT;
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Ad");
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setTextColor(Color.BLACK);
                placeholder.setBackgroundColor(Color.LTGRAY);
                addView(placeholder, new LayoutParams(width, height, Gravity.CENTER));
                if (adListener != null) adListener.onAdLoaded();
            }
        });
    }

    /**
     * Does nothing here; the real view pauses its ad's processing.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}

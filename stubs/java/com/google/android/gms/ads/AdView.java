// Stand-in for Google Mobile Ads' AdView: see BaseAdView (shows a placeholder, reports loaded).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }

    public void loadAd(AdRequest request) {
        load();
    }
}

/*
 * Vertical layout that puts a sponsor label above an ad and destroys the ad when the layout leaves
 * the window. The label's text passes through BanglaTextHelper.convert. The adView field is
 * assigned from outside, and releasing it pauses, destroys and clears it.
 */
package com.jalnevan.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnevan.R;
import com.jalnevan.view.BangiTextView;
import com.google.android.gms.ads.AdView;

import app.util.AppLog;
import app.util.BanglaTextHelper;

public class AdViewContainer extends LinearLayout {

    public AdView adView;

    public AdViewContainer(Context context) {
        super(context);
        init();
    }

    public AdViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public final void init() {
        setOrientation(VERTICAL);
        addSponsorLabel();
    }

    public final void addSponsorLabel() {
        // Wrapping the context in a theme styles the label through the group_ad_sponsor_text
        // style, so no attributes need to be set in code.
        ContextThemeWrapper innerContext = new ContextThemeWrapper(getContext(), R.style.group_ad_sponsor_text);
        TextView sponsorLabel = new BangiTextView(innerContext);
        sponsorLabel.setText(BanglaTextHelper.convert(getContext().getString(R.string.advert_bangla)));
        addView(sponsorLabel);
    }

    public final void releaseAdView() {
        adView.pause();
        adView.destroy();
        adView = null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // releaseAdView clears the field, so this null check stops a later detach from destroying
        // the ad a second time.
        if (adView != null) {
            AppLog.log(" AdView detached from window, destroying it...");
            releaseAdView();
        }
    }
}

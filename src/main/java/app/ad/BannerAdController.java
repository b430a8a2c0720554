/*
 * Builds a Google publisher banner sized for a full screen slot and starts loading it at once,
 * acting as its own ad listener so the load callbacks record READY or FAILED in state. The size
 * comes from integer resources read once per process in the static block, and the orientation at
 * construction decides whether they are used as is or swapped. Hosts read getState and getView,
 * and pass their pause, resume and destroy lifecycle on to the wrapped view.
 */
package app.ad;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.jalnevan.JalneVanApplication;
import com.jalnevan.R;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import app.util.AppLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

/**
 * Full screen ad backed by a {@link PublisherAdView}
 */
public class BannerAdController extends AdListener implements FullScreenAd{

    public static final String TAG=BannerAdController.class.getName();

    public static final int portraitWidth;
    public static final int portraitHeight;
    public static final String adUnitId;

    public AdState state;

    public PublisherAdView adView;

    static{

        // Runs when the class loads, so JalneVanApplication.getInstance() must already return the
        // application before BannerAdController is first touched.
        Resources res = JalneVanApplication.getInstance().getResources();
        portraitWidth = res.getInteger(R.integer.full_screen_ad_portrait_width);
        portraitHeight = res.getInteger(R.integer.full_screen_ad_portrait_height);
        adUnitId = res.getString(R.string.admob_ad_unit_id);
    }

    public BannerAdController(Context context) {

        AdSize adSize;

        // In landscape the portrait width and height trade places, so a w by h portrait slot
        // becomes h by w.
        if (context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            AppLog.logWithTag(TAG, "Creating new Full Screen in PORTRAIT mode");
            adSize=new AdSize(portraitWidth, portraitHeight);
        } else {
            AppLog.logWithTag(TAG, "Creating new Full Screen in LANDSCAPE mode");
            adSize=new AdSize(portraitHeight, portraitWidth);
        }

        adView = new PublisherAdView(context);
        adView.setAdUnitId(adUnitId);
        adView.setAdSizes(adSize);
        // The listener is set before loadAd so the result of this request reaches onAdLoaded or
        // onAdFailedToLoad.
        adView.setAdListener(this);
        adView.loadAd(new PublisherAdRequest.Builder().build());
    }

    @Override
    public AdState getState() {
        return state;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        state=AdState.READY;
    }


    @Override
    public void onDestroy() {

        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public PublisherAdView getView() {
        return adView;
    }



    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        AppLog.logWithTag(TAG, "Ad failed error code: "+errorCode);
        state=AdState.FAILED;
    }

}

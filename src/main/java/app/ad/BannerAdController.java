package app.ad;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.jalnevan.JalneVanApplication;
import com.jalnevan.R;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import app.util.AppLog;
import f.d.b.c.a.c_2;
import f.d.b.c.a.f_2;
import f.d.b.c.a.t.d_2;

/**
 * Full screen ad backed by a {@link PublisherAdView}
 */
public class BannerAdController extends c_2 implements FullScreenAd{

    public static final String TAG=BannerAdController.class.getName();

    public static final int portraitWidth;
    public static final int portraitHeight;
    public static final String adUnitId;

    /**
     * Null until one of the overridden callbacks below sets READY or FAILED; LOADING is never
     * assigned here.
     */
    public AdState state;

    public PublisherAdView adView;

    static{

        // Runs once, on first use of the class, so resource values are read a single time and
        // later configuration changes do not alter them.
        Resources res = JalneVanApplication.e().getResources();
        portraitWidth = res.getInteger(R.integer.full_screen_ad_portrait_width);
        portraitHeight = res.getInteger(R.integer.full_screen_ad_portrait_height);
        adUnitId = res.getString(R.string.admob_ad_unit_id);
    }

    public BannerAdController(Context context) {

        f_2 adSize;

        // Landscape swaps the portrait dimensions, e.g. 300 by 250 in portrait becomes 250 by 300.
        if (context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT) {
            AppLog.logWithTag(TAG, "Creating new Full Screen in PORTRAIT mode");
            adSize=new f_2(portraitWidth, portraitHeight);
        } else {
            AppLog.logWithTag(TAG, "Creating new Full Screen in LANDSCAPE mode");
            adSize=new f_2(portraitHeight, portraitWidth);
        }

        adView = new PublisherAdView(context);
        adView.setAdUnitId(adUnitId);
        adView.setAdSizes(adSize);
        adView.setAdListener(this);
        adView.a(new d_2.a().a());
    }

    @Override
    public AdState getState() {
        return state;
    }

    @Override
    public void f() {
        super.f();
        state=AdState.READY;
    }


    @Override
    public void onDestroy() {

        // adView is public and may have been cleared, so each lifecycle call is guarded.
        if (adView != null) {
            adView.a();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.c();
        }
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.d();
        }
    }

    @Override
    public PublisherAdView getView() {
        return adView;
    }



    @Override
    public void a(int i) {
        super.a(i);
        AppLog.logWithTag(TAG, "Ad failed error code: "+i);
        state=AdState.FAILED;
    }

}

/*
 * Wraps a network-specific interstitial behind the AdProvider interface so callers only preload,
 * check and show. The constructor picks the provider from the AdNetwork value, with GOOGLE as the
 * default. preload has to run before isLoaded can report true and before show can display
 * anything.
 */
package app.ad;

import android.content.Context;

import com.jalnevan.R;

import app.util.AppLog;
import app.util.RemoteConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdHelper {

    public enum AdNetwork{
        GOOGLE,
        FACEBOOK
    }

    public AdNetwork adNetwork;
    public AdProvider provider;

    public interface AdProvider{
        void load();
        boolean isLoaded();
        void show();
    }

    public InterstitialAdHelper(Context context){
        this(context, AdNetwork.GOOGLE);
    }

    public boolean isLoaded() {
        return provider.isLoaded();
    }

    public void preload(){

        // Loading is skipped entirely while remote config turns ads off, so nothing is requested
        // then.
        if(RemoteConfig.shouldShowAds()){
            this.provider.load();
        }

    }

    public void show(){
        this.provider.show();
    }


    public InterstitialAdHelper(Context context, AdNetwork adNetwork) {
        this.adNetwork=adNetwork;
        if(this.adNetwork == AdNetwork.GOOGLE){
            this.provider=new GoogleAdProvider(context);
        }
    }

    /**
     * Inner, non-static class, so each provider belongs to one InterstitialAdHelper instance.
     */
    public class GoogleAdProvider implements AdProvider{

        public Context interstitialAdContext;
        public InterstitialAd interstitialAd;

        public GoogleAdProvider(Context context) {
            this.interstitialAdContext=context;
            interstitialAd=new InterstitialAd(context);
        }

        @Override
        public boolean isLoaded() {
            boolean isLoaded = interstitialAd.isLoaded();
            AppLog.log("Interstitial ad load status: " + isLoaded);
            return isLoaded;
        }

        @Override
        public void load() {
            AppLog.log("Loading google interstitial ad...");
            // The ad unit id is read from resources and set on every load, just before the request
            // is built.
            interstitialAd.setAdUnitId(interstitialAdContext.getString(R.string.admob_interstitial_ad));
            AdRequest.Builder builder = new AdRequest.Builder();
            interstitialAd.loadAd(builder.build());
        }

        @Override
        public void show() {
            interstitialAd.show();
        }
    }



}

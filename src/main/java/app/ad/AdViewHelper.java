package app.ad;

import android.content.Context;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.jalnevan.view.MyWebView;
import com.jalnevan.view.card.ArticleAdView;

import app.ui.AdSizeCalculator;

/**
 * Utility class to add ads to article web views
 */
public class AdViewHelper {

    /**
     * Create article ad view without an item
     */
    public static ArticleAdView createArticleAdView(Context context, boolean forWebAdView) {

        ArticleAdView adView = new ArticleAdView(context, forWebAdView);

        adView.setItem(null);

        return adView;
    }


    /**
     * Insert a mpu ad in {@link MyWebView}
     *
     * At first it removes any existing ads then it calculates location, to place the ad view
     */
    public static void insertMpuAd(final MyWebView webView, final int topPadding, final int adHeight, final boolean forWebAdView) {

        // Posted to the view's queue, so removal and insertion run together on the UI thread.
        webView.post(new Runnable() {
            @Override
            public void run() {

                // Clears previously inserted ads before adding the new one.
                removeMpuAds(webView);

                Context context = webView.getContext();

                final FrameLayout adView = createArticleAdView(context, forWebAdView);
                // removeMpuAds matches on this exact tag; keep both strings identical.
                adView.setTag("mpu_ad");

                // The last two arguments are the x and y position: the ad starts at the left edge,
                // topPadding (through AdSizeCalculator.toPixels) below the page's top.
                AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        0, AdSizeCalculator.toPixels(context, topPadding));

                webView.addView(adView, params);

            }
        });
    }


    /**
     *
     * Remove previous ad views
     */
    public static void removeMpuAds(final MyWebView webView) {

        for (int i = 0; i < webView.getChildCount(); ++i) {

            // Untagged children are skipped by the null check before equals.
            if (webView.getChildAt(i).getTag() != null && webView.getChildAt(i).getTag().equals("mpu_ad")) {
                webView.removeViewAt(i);
            }
        }
    }


}

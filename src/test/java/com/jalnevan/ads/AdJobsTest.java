package com.jalnevan.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.jalnevan.activity.ArticleViewActivity;
import com.jalnevan.ad.FullScreenAdFragmentFactory;
import com.jalnevan.view.card.BaseCard;
import com.jalnevan.fragment.WebArticleViewFragment;
import com.jalnevan.view.MyWebView;
import com.jalnevan.view.card.ArticleAdView;
import com.jalnevan.webclient.JalneVanJSInterface;
import android.widget.AbsoluteLayout;
import app.ui.AdSizeCalculator;
import com.jalnevan.ServerRule;
import com.jalnevan.activity.HomeActivity;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.smalltalk.SmallTalkActivity;
import com.jalnevan.view.card.AdCardView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.util.ExitCounter;
import app.util.RemoteConfig;

import static com.jalnevan.Screens.article;
import static com.jalnevan.Screens.bindAll;
import static com.jalnevan.Screens.findAll;
import static com.jalnevan.Screens.nextStarted;
import static com.jalnevan.Screens.shownFragment;
import static com.jalnevan.Screens.front;
import static com.jalnevan.Screens.layout;
import static com.jalnevan.Screens.startHome;
import static com.jalnevan.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ads: with ads on in the remote config, a placeholder ad in the front and the interstitial
 *  on every fifth exit of an article's comments; with ads off, neither. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {

    /**
     * A new rule per test, so every test gets a fresh server, fresh system properties and cleared
     * static app state.
     */
    @Rule public ServerRule server = new ServerRule();

    /**
     * The Robolectric application of the current test, used for system services and for building
     * intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void adsOnShowFrontPlaceholderAndFifthExitInterstitial() throws Exception {
        // The network is set before the config is fetched and before any screen is built, so any
        // connectivity check they make sees a connected mobile network.
        onMobileData();
        // Overrides the property ServerRule set in before(); after() clears it, so the next test
        // starts from the default config again.
        System.setProperty("jalnevan.config.url", server.getBaseUrl() + "/app_config_ads_on.json");
        RemoteConfig.fetchRemoteConfig();
        // fetchRemoteConfig returns before the config is applied, so the test polls until
        // shouldShowAds turns true.
        waitUntil("the ads to be on", RemoteConfig::shouldShowAds);

        TextView placeholder = frontAdPlaceholder();
        assertNotNull("no ad in the front", placeholder);
        assertEquals("Ad", placeholder.getText().toString());

        // readerExitCount is reset to 0 inside the helper, so only the fifth exit is due; "5th"
        // alone matches the reader pattern "pS5" in AdRulesTest.
        assertEquals("5th", exitCommentsFiveTimes());
    }

    @Test
    public void adsOffShowNeither() throws Exception {
        onMobileData();
        RemoteConfig.fetchRemoteConfig();
        // With ads staying off there is no change to wait for, so a fixed pause gives the fetch
        // time to finish before the default is asserted.
        Thread.sleep(500);
        assertFalse(RemoteConfig.shouldShowAds());
        assertNull(frontAdPlaceholder());
        // An empty string means none of the five exits showed an "Ad" dialog.
        assertEquals("", exitCommentsFiveTimes());
    }

    @Test
    public void swipeToTheSixthArticlePage_showsAFullScreenAd() throws Exception {
        final ArticleViewActivity article = openFirstArticle();
        // Index 5 of the adapter's article list is null; the pager shows a full-screen ad page in
        // that slot.
        assertNull(article.adapter.articles.get(5));              // the ad slot after five articles

        // Moves the pager straight to the null slot, which is what swiping past five articles
        // reaches.
        article.pager.setCurrentItem(5);
        waitUntil("the ad page", () -> shownFragment(article, FullScreenAdFragmentFactory.FullScreenAdFragment.class) != null);
        FullScreenAdFragmentFactory.FullScreenAdFragment page =
                shownFragment(article, FullScreenAdFragmentFactory.FullScreenAdFragment.class);
        // The ad fragment reports through its arguments whether the full-screen ad loaded.
        assertTrue(page.getArguments().getBoolean("FULL_ADD_LOAD_SUCCESS"));
        // The PublisherAdView's first child holds the placeholder text, as in the front check.
        assertEquals("Ad", ((TextView) findAll(page.getView(), PublisherAdView.class).get(0).getChildAt(0)).getText().toString());
    }

    @Test
    public void adsOnPlaceAnMpuAdWhereTheArticlePageSaysItsSlotIs() throws Exception {
        onMobileData();
        System.setProperty("jalnevan.config.url", server.getBaseUrl() + "/app_config_ads_on.json");
        RemoteConfig.fetchRemoteConfig();
        waitUntil("the ads to be on", RemoteConfig::shouldShowAds);
        final ArticleViewActivity article = openFirstArticle();
        waitUntil("the article page", () -> shownFragment(article, WebArticleViewFragment.class) != null
                && shadowOf(shownFragment(article, WebArticleViewFragment.class).webView).getLastLoadDataWithBaseURL() != null);
        final MyWebView web = shownFragment(article, WebArticleViewFragment.class).webView;
        // Calling the client's onPageFinished by hand stands for the page finishing its load; the
        // app answers by loading javascript:get_mpu_position(), which the next wait looks for.
        shadowOf(web).getWebViewClient().onPageFinished(web, null);      // as the WebView reports it
        waitUntil("the page to be asked for its ad slot",
                () -> "javascript:get_mpu_position()".equals(shadowOf(web).getLastLoadedUrl()));

        ((JalneVanJSInterface) shadowOf(web).getJavascriptInterface("JalneVanJS")).onMpuPosition(300, 550);   // the slot's top and bottom
        // Runs the main-thread work the onMpuPosition call left, so the ad view is in the WebView
        // before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        View ad = web.findViewWithTag("mpu_ad");
        assertTrue(ad instanceof ArticleAdView);
        // The ad's AbsoluteLayout y is the slot top, 300, converted to pixels by AdSizeCalculator;
        // the slot bottom, 550, is not checked.
        assertEquals(AdSizeCalculator.toPixels(app, 300), ((AbsoluteLayout.LayoutParams) ad.getLayoutParams()).y);
    }

    /** Starts the app, taps the home front's first article card and waits for the article pager. */
    private ArticleViewActivity openFirstArticle() throws Exception {
        ActivityController<HomeActivity> home = startHome();
        BaseCard tapped = null;
        // Keeps the first BaseCard whose item is an ArticleItem of type "article"; the tapped ==
        // null test stops later matches replacing it.
        for (View row : bindAll(front(home.get()))) {
            for (BaseCard card : findAll(row, BaseCard.class)) {
                if (tapped == null && card.item instanceof ArticleItem && "article".equals(card.item.type)) tapped = card;
            }
        }
        // If the front has no such card, tapped stays null and this call fails the test with an
        // exception.
        tapped.performClick();
        // Robolectric does not launch the activity the click started, so the intent is taken and
        // the activity is built from it.
        final ArticleViewActivity article = Robolectric.buildActivity(ArticleViewActivity.class,
                nextStarted(home.get(), ArticleViewActivity.class)).setup().get();
        waitUntil("the article pager", () -> article.adapter != null);
        return article;
    }

    private void onMobileData() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are the detailed state, the type, subtype 0, available true and the state,
        // so the active network reports as a connected mobile one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The home front's ad card, scrolled to, with its loaded placeholder; null when the front has no ad. */
    private TextView frontAdPlaceholder() throws Exception {
        // Try-with-resources closes the home controller on every return path, including the early
        // return with the placeholder.
        try (ActivityController<HomeActivity> controller = startHome()) {
            RecyclerView list = front(controller.get()).newsCardRecyclerView;
            for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
                // A RecyclerView only has child views for laid-out positions, so the helper
                // scrolls to each position and lays out at 720×1280 before it scans the children.
                list.scrollToPosition(position);
                layout(list, 720, 1280);
                for (int i = 0; i < list.getChildCount(); i++) {
                    // The first AdCardView found ends the search; later ad cards are never looked
                    // at.
                    if (list.getChildAt(i) instanceof AdCardView) {
                        AdView ad = (AdView) ((AdCardView) list.getChildAt(i)).adContainer.adView;
                        return (TextView) ad.getChildAt(0);
                    }
                }
            }
            // Null means no position ever produced an AdCardView child.
            return null;
        }
    }

    /** Opens and leaves an article's comments five times; returns the exits that showed an ad. */
    private String exitCommentsFiveTimes() throws Exception {
        // The same bn-top-1 article is passed to every comments screen, with the server's base
        // URL.
        ArticleItem article = article("bn-top-1", server.getBaseUrl());
        // Starting from 0 makes the fifth pass the fifth counted exit.
        ExitCounter.readerExitCount = 0;
        StringBuilder shown = new StringBuilder();
        // The ordinal labels are what the result string is built from, so five exits give at most
        // "1st2nd3rd4th5th".
        String[] names = {"1st", "2nd", "3rd", "4th", "5th"};
        for (String name : names) {
            // Clears the latest dialog Robolectric recorded, so a dialog from an earlier pass is
            // not counted again.
            ShadowDialog.reset();
            Intent intent = new Intent(app, SmallTalkActivity.class).putExtra("article_item", article);
            try (ActivityController<SmallTalkActivity> controller = Robolectric.buildActivity(SmallTalkActivity.class, intent).setup()) {
                // The back press is the counted exit; idling the main looper lets a posted dialog
                // be shown before it is checked.
                controller.get().onBackPressed();
                shadowOf(Looper.getMainLooper()).idle();
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Counts a pass only when a dialog is showing and the first child of its content
                // frame is a TextView reading "Ad".
                if (dialog != null && dialog.isShowing()) {
                    View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
                    if (content instanceof TextView && "Ad".contentEquals(((TextView) content).getText())) {
                        shown.append(name);
                    }
                }
            }
        }
        // Reset again because the counter is a static field that outlives this test's app.
        ExitCounter.readerExitCount = 0;
        return shown.toString();
    }
}

/*
 * Checks how HomeActivity gets its editions and news sources from the server run by the rule: on a
 * first launch, with the server down, and on later launches with fresh or stale data. Each test
 * builds the activity, then polls with waitUntil until the data it needs has arrived, because
 * loading runs on background threads and posts back to the main looper. The last test counts the
 * server's recorded requests to tell reuse of stored data from a new download.
 */
package com.jalnevan;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.jalnevan.activity.HomeActivity;
import com.jalnevan.model.Edition;
import com.jalnevan.model.NewsSourceCollection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

import app.image.NewsSourceRepository;
import app.util.AppPrefs;
import app.util.EditionManager;

import static com.jalnevan.Screens.assertRetryLaidOut;
import static com.jalnevan.Screens.layout;
import static com.jalnevan.Screens.settle;
import static com.jalnevan.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editions and news sources that HomeActivity loads from the news server. */
@RunWith(RobolectricTestRunner.class)
public class HomeDataTest {

    @Rule public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void firstLaunchDownloadsEditionsPicksDefaultAndShowsTabs() throws Exception {
        try (ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup()) {
            final HomeActivity home = controller.get();
            // Both must hold before the checks, since the asserts below read the tabs and the
            // stored sources.
            waitUntil("the tabs and the news sources", () -> home.adapter.getCount() > 0
                    && NewsSourceRepository.getNewsSources() != null);
            assertTrue(new File(app.getFilesDir(), "editions.json").exists());
            assertEquals(2, EditionManager.loadEditionData().editions.length);
            Edition current = EditionManager.getCurrentEdition();
            assertEquals("bgd", current.regionCode);
            assertEquals("bangla", current.language);
            assertTrue(EditionManager.hasCurrentEdition());

            NewsSourceCollection sources = NewsSourceRepository.getNewsSources();
            assertEquals("প্রথম আলো", sources.getBanglaNewsGroup().newsSources.get(0).displayName);
            assertFalse(AppPrefs.isSourceFeedStale());

            assertEquals("প্রচ্ছদ", home.adapter.getRawTitle(0));
            assertEquals(View.GONE, home.loadingView.getVisibility());
            assertEquals(home.adapter.getCount(), home.pager.getAdapter().getCount());

            // Exactly one notification is expected, naming the default edition that was chosen.
            List<Notification> notifications =
                    shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
            assertEquals(1, notifications.size());
            assertEquals(app.getString(R.string.default_edition_set, "Bangladesh", "বাংলা"),
                    shadowOf(notifications.get(0)).getContentText().toString());
        }
    }

    @Test
    public void serverDownShowsRetryAndRetryLoadsOnceBack() throws Exception {
        // Stopped before the activity is built, so the very first edition request fails.
        server.stop();
        try (ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup()) {
            final HomeActivity home = controller.get();
            final View retry = home.loadingView.retryButton;
            waitUntil("the retry button", () -> retry.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, home.loadingView.getVisibility());
            assertEquals(0, home.adapter.getCount());
            assertFalse(EditionManager.hasCurrentEdition());
            // The window must be laid out before assertRetryLaidOut, since unmeasured views report
            // zero positions and sizes.
            layout(home);
            assertRetryLaidOut(home.loadingView, home.getToolbar());

            // The server comes back before the click, so the retry's request can succeed.
            server.restart();
            retry.performClick();
            waitUntil("the tabs after retry", () -> home.adapter.getCount() > 0);
            assertEquals("bangla", EditionManager.getCurrentEdition().language);
            assertEquals(View.GONE, home.loadingView.getVisibility());
        }
    }

    @Test
    public void laterLaunchUsesStoredEditionAndRefreshesOnlyWhenStale() throws Exception {
        firstLaunch();
        // Baselines taken after the first launch has settled; the checks below compare against
        // them.
        final int editionRequests = count("/editions.json");
        final int sourceRequests = count("/sources/news-sources.json");

        // fresh data: the stored edition is shown, nothing is downloaded again
        launchAndWaitForTabs();
        settle(300);
        assertEquals(editionRequests, count("/editions.json"));
        assertEquals(sourceRequests, count("/sources/news-sources.json"));

        // sources older than 12 hours: editions and sources are downloaded again
        AppPrefs.putLongPref("source_feed_download_time", System.currentTimeMillis() - 13 * 3600 * 1000L);
        launchAndWaitForTabs();
        // Waits for both the fresh stored time and a new editions request; the settle after it
        // gives any extra request time to arrive before the counts are checked.
        waitUntil("the refresh of the stale data", () -> !AppPrefs.isSourceFeedStale() && count("/editions.json") > editionRequests);
        settle(300);
        // Exactly one more of each: a stale launch downloads once, not repeatedly.
        assertEquals(editionRequests + 1, count("/editions.json"));
        assertEquals(sourceRequests + 1, count("/sources/news-sources.json"));
    }

    private void firstLaunch() throws Exception {
        launchAndWaitForTabs();
        waitUntil("the news sources to be stored", () -> !AppPrefs.isSourceFeedStale());
        // Lets the first launch's remaining requests land before the baselines are taken, so they
        // are not counted as later downloads.
        settle(500);   // the other refreshes of the first launch end
    }

    /**
     * The controller is closed when the try ends, so each call is a separate launch of a new
     * activity.
     */
    private void launchAndWaitForTabs() throws Exception {
        try (ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup()) {
            final HomeActivity home = controller.get();
            waitUntil("the tabs", () -> home.adapter.getCount() > 0);
            assertNotNull(EditionManager.getCurrentEdition());
        }
    }

    /**
     * Counts requests whose recorded path equals the given one exactly; two launches that each
     * fetched /editions.json give 2.
     */
    private int count(String path) {
        int n = 0;
        for (String request : server.getServer().getRequests()) {
            if (request.equals(path)) n++;
        }
        return n;
    }
}

package com.jalnevan.ads;

import android.os.Looper;

import com.jalnevan.ServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import app.util.ExitCounter;
import app.util.FeatureFlag;
import app.util.RemoteConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The rules the ad jobs rest on: RemoteConfig's flags and regional block, ExitCounter's counts. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    @Rule public ServerRule server = new ServerRule();

    /**
     * Captured at construction; JUnit builds a new instance for each test, so this is the Locale
     * at that test's start.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void remoteConfigFlagsAndRegionalBlock() throws Exception {
        // ServerRule has already fetched nothing, so these are RemoteConfig's built-in defaults:
        // ads off, comments on.
        assertFalse(RemoteConfig.shouldShowAds());                     // default: no ads
        assertTrue(RemoteConfig.isEnabled(FeatureFlag.SHOW_COMMENTS));

        // With block_regional_ads true, the bn-BD default Locale hides ads while en-IN shows them.
        RemoteConfig.Companion.saveConfigJson("{\"show_ads\":true,\"block_regional_ads\":true,\"show_comments\":false}");
        Locale.setDefault(new Locale("bn", "BD"));
        assertFalse(RemoteConfig.shouldShowAds());                     // blocked region
        Locale.setDefault(new Locale("en", "IN"));
        assertTrue(RemoteConfig.shouldShowAds());
        assertFalse(RemoteConfig.isEnabled(FeatureFlag.SHOW_COMMENTS));

        // With the other keys missing, regional blocking goes off, so bn-BD shows ads again, and
        // show_comments goes back to true.
        RemoteConfig.Companion.saveConfigJson("{\"show_ads\":true}");             // missing keys: defaults again
        Locale.setDefault(new Locale("bn", "BD"));
        assertTrue(RemoteConfig.shouldShowAds());
        assertTrue(RemoteConfig.isEnabled(FeatureFlag.SHOW_COMMENTS));

        try {
            RemoteConfig.Companion.saveConfigJson("not json");
            fail("malformed config accepted");
        } catch (Exception expected) {
            assertTrue(RemoteConfig.isEnabled(FeatureFlag.SHOW_ADS)); // nothing written
        }

        // from the server: a missing file changes nothing, the served file is applied
        System.setProperty("jalnevan.config.url", server.getBaseUrl() + "/no_such_config.json");
        RemoteConfig.fetchRemoteConfig();
        // A missing file gives the app nothing to apply, so the test waits for the server to log
        // the request instead of for a change.
        waitForRequest("/no_such_config.json");
        assertTrue(RemoteConfig.isEnabled(FeatureFlag.SHOW_ADS));
        System.setProperty("jalnevan.config.url", server.getBaseUrl() + "/app_config.json");
        RemoteConfig.fetchRemoteConfig();
        // Polls for up to 50 × 100 ms, about five seconds, until the served app_config.json turns
        // SHOW_ADS off.
        for (int i = 0; i < 50 && RemoteConfig.isEnabled(FeatureFlag.SHOW_ADS); i++) {
            Thread.sleep(100);
        }
        assertFalse(RemoteConfig.isEnabled(FeatureFlag.SHOW_ADS));
    }

    private void waitForRequest(String path) throws InterruptedException {
        // Waits up to five seconds for the server to log the path, then 200 ms more and a
        // main-looper idle so any handling of the response runs before the assertion.
        for (int i = 0; i < 50 && !server.getServer().getRequests().contains(path); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.getServer().getRequests().contains(path));
    }

    @Test
    public void exitCountersFireOnTheirTurns() {
        ExitCounter.readerExitCount = 0;
        ExitCounter.feedExitCount = 0;
        ExitCounter.playerExitCount = 0;
        // A count of 0 is not a multiple-of-five turn.
        assertFalse(ExitCounter.isReaderExitEveryFifth());            // 0 is no turn
        StringBuilder reader = new StringBuilder();
        StringBuilder feed = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            // preload before the exit is counted, show after
            reader.append(ExitCounter.isReaderExitDue() ? "p" : "");
            ExitCounter.incrementReaderExit();
            reader.append(ExitCounter.isReaderExitEveryFifth() ? "S" + i : "");
            feed.append(ExitCounter.isFeedExitDue() ? "p" : "");
            ExitCounter.incrementFeedExit();
            feed.append(ExitCounter.isFeedExitEveryThird() ? "S" + i : "");
        }
        // The reader repeats every five exits, giving a preload and a show at 5 and at 10.
        assertEquals("pS5pS10", reader.toString());
        // The feed repeats every three exits: p then S at 3, 6 and 9.
        assertEquals("pS3pS6pS9", feed.toString());
        ExitCounter.incrementPlayerExit();
        // From 0, the first player exit makes 1 (odd) and the second makes 2 (even).
        assertTrue(ExitCounter.isPlayerExitOdd());
        ExitCounter.incrementPlayerExit();
        assertFalse(ExitCounter.isPlayerExitOdd());
        // The counters are static and outlive this test's app, so they go back to 0 for later
        // tests.
        ExitCounter.readerExitCount = 0;
        ExitCounter.feedExitCount = 0;
        ExitCounter.playerExitCount = 0;
    }
}

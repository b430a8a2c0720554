/*
 * Checks features that run at launch or from the side menu. These are the rating dialog, which
 * HomeActivity shows when LaunchPrompt's stored counters say it is due, the invite dialog and its
 * result toasts, the install referrer broadcast, and the screen_view event logged for the settings
 * screen. Each test builds its own activity inside try-with-resources, so the activity is torn
 * down when the test ends. The tests read the outcome through SharedPreferences, the shadow
 * activity's started intents, toasts, logs and the analytics event list.
 */
package com.jalnevan.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jalnevan.R;
import com.jalnevan.ServerRule;
import com.jalnevan.activity.HomeActivity;
import com.jalnevan.activity.SettingsActivity;
import com.jalnevan.fragment.SideNavFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.info.LaunchPrompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rating prompt on launch, app invites from the side menu, analytics of a screen. */
@RunWith(RobolectricTestRunner.class)
public class InviteRatingAnalyticsJobsTest {

    @Rule public ServerRule server = new ServerRule();

    /**
     * Used to seed LaunchPrompt's preferences, send the broadcast and resolve strings.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void ratingPromptAppearsOnTheFifteenthLaunchAfterFiveDays() {
        // Stores 14 launches and a first launch six days ago, so the launch HomeActivity counts on
        // setup is the fifteenth and more than five days have passed. commit writes before setup
        // reads.
        app.getSharedPreferences(LaunchPrompt.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(LaunchPrompt.KEY_LAUNCH_COUNT, 14)
                .putLong(LaunchPrompt.KEY_FIRST_LAUNCH, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(6))
                .commit();
        try (ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup()) {
            // Robolectric records the last dialog shown; it is null if no prompt appeared.
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull(prompt);
            assertTrue(prompt.isShowing());
            TextView title = prompt.findViewById(R.id.app_rate_title);
            // The title is the dialog_title format filled with the app's name.
            assertEquals(app.getString(R.string.dialog_title, app.getString(R.string.app_name)), title.getText().toString());

            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs the click's posted work before the started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent store = shadowOf(controller.get()).getNextStartedActivity();
            // The positive button opens the store page for this package through a market URI.
            assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        }
    }

    @Test
    public void invitesFromTheSideMenuReportTheirResults() {
        try (ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup()) {
            HomeActivity home = controller.get();
            ShadowActivity shadowHome = shadowOf(home);

            // Calls the side menu's handler directly, with no drawer tap.
            new SideNavFragment.MenuActionHandler(home).handleMenuItem(R.id.menu_app_invite);
            // Runs pending transactions on the framework fragment manager, so the dialog is
            // showing before it is looked up.
            home.getFragmentManager().executePendingTransactions();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.findViewById(R.id.btn_app_invite_facebook).performClick();
            ShadowActivity.IntentForResult facebook = shadowHome.getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_CHOOSER, facebook.intent.getAction());
            // The Facebook invite is a chooser that wraps the share intent in EXTRA_INTENT, and
            // the share text is the invite URL.
            Intent share = facebook.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(app.getString(R.string.facebook_app_invite_url), share.getStringExtra(Intent.EXTRA_TEXT));
            // Answering OK to the chooser gives the success toast.
            shadowHome.receiveResult(facebook.intent, Activity.RESULT_OK, new Intent());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Invitation successfully sent", ShadowToast.getTextOfLatestToast());

            new SideNavFragment.MenuActionHandler(home).handleMenuItem(R.id.menu_app_invite);
            home.getFragmentManager().executePendingTransactions();
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_app_invite_google).performClick();
            ShadowActivity.IntentForResult google = shadowHome.getNextStartedActivityForResult();
            // The Google invite is started with request code 101, and a cancelled result gives the
            // failure toast.
            assertEquals(101, google.requestCode);
            shadowHome.receiveResult(google.intent, Activity.RESULT_CANCELED, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(app.getString(R.string.app_invite_send_failed), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void installFromAGoogleInvite_marksTheInvitationInstalled() {
        // The broadcast goes to this app's package only and carries invitation_id inv-42. Its
        // effect shows only as a log line under the tag AppInvite, which the loop searches for.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=invite&invitation_id=inv-42"));
        shadowOf(Looper.getMainLooper()).idle();
        boolean installed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppInvite")) {
            installed |= item.msg.equals("invitation installed: inv-42");
        }
        assertTrue(installed);
    }

    @Test
    public void screensOpenedReachTheAnalyticsLayer() {
        // The event count before the screen opens is the baseline, so exactly one new event is
        // expected, and it must be the last one.
        List<String> before = FirebaseAnalytics.getInstance(app).getLoggedEvents();
        try (ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup()) {
            List<String> after = FirebaseAnalytics.getInstance(app).getLoggedEvents();
            assertEquals(before.size() + 1, after.size());
            assertEquals("screen_view app settings", after.get(after.size() - 1));
        }
    }
}

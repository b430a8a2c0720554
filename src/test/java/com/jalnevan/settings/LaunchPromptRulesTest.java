/*
 * Drives LaunchPrompt.check directly, many times, on one SettingsActivity, with the stored launch
 * count and first-launch time moved between rounds. The checks show that the first prompt needs
 * both 15 launches and 5 days, that Later restarts the count with shorter thresholds, and that No
 * thanks stops the prompt.
 */
package com.jalnevan.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.jalnevan.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.TimeUnit;

import app.info.LaunchPrompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** LaunchPrompt's counting: launches and days before the prompt, "Later" and "No thanks". */
@RunWith(RobolectricTestRunner.class)
public class LaunchPromptRulesTest {

    private static void daysAgo(SharedPreferences prefs, int days) {
        // Moves the stored first launch back by the given number of days; commit writes it before
        // the next check reads it.
        prefs.edit().putLong(LaunchPrompt.KEY_FIRST_LAUNCH,
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)).commit();
    }

    private static AlertDialog launch(SettingsActivity activity, int launches) {
        // Clears dialogs from earlier rounds, so the return value is the last dialog shown in this
        // round, or null.
        ShadowAlertDialog.reset();
        for (int i = 0; i < launches; i++) {
            // As the assertions show, 5 and 15 are the days and launches for the first prompt, and
            // 2 and 3 those after Later.
            LaunchPrompt.check(activity, 5, 15, 2, 3);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void promptNeedsBothLaunchesAndDaysThenLaterUsesTheReminderCounts() {
        LaunchPrompt.init(false);
        try (ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup()) {
            SettingsActivity activity = controller.get();
            SharedPreferences prefs = activity.getSharedPreferences(LaunchPrompt.PREFS_NAME, Context.MODE_PRIVATE);

            assertNull(launch(activity, 20));                    // many launches, but first day
            // The 20 launches above raised the count, so it is zeroed before moving the first
            // launch back six days.
            prefs.edit().putInt(LaunchPrompt.KEY_LAUNCH_COUNT, 0).commit();
            daysAgo(prefs, 6);
            assertNull(launch(activity, 14));
            AlertDialog prompt = launch(activity, 1);              // 15th launch
            assertNotNull(prompt);

            prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();   // Later
            shadowOf(Looper.getMainLooper()).idle();
            // Later resets the launch count to zero.
            assertEquals(0, prefs.getInt(LaunchPrompt.KEY_LAUNCH_COUNT, -1));
            daysAgo(prefs, 3);
            assertNull(launch(activity, 2));
            prompt = launch(activity, 1);                          // 3rd launch after 2 days
            assertNotNull(prompt);

            prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();  // No thanks
            shadowOf(Looper.getMainLooper()).idle();
            daysAgo(prefs, 30);
            // After No thanks, even 30 days and 20 launches bring no prompt.
            assertNull(launch(activity, 20));
        }
    }
}

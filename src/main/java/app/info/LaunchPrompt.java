/*
 * Keeps a launch count, the first-launch time and two flags in a private SharedPreferences file.
 * Each check call increments the count, and when both the day threshold and the launch threshold
 * are met it shows a three-button dialog. Those buttons rewrite the same preferences. The remind
 * flag chooses which pair of thresholds applies, and the don't-show flag stops both counting and
 * prompting.
 */
package app.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jalnevan.R;

import java.util.concurrent.TimeUnit;

/**
 * Counts app launches and asks for a store rating once enough launches and days have passed.
 */
public class LaunchPrompt {

    public static final String PREFS_NAME = "launch_prompt";
    public static final String KEY_LAUNCH_COUNT = "launch_count";
    public static final String KEY_FIRST_LAUNCH = "first_launch_time";
    public static final String KEY_REMIND = "remind_later";
    public static final String KEY_DONT_SHOW = "dont_show_again";

    /**
     * In test mode the prompt shows on every check.
     */
    public static boolean testMode;

    /**
     * Public and replaceable, so the URI opened by the Rate button can be changed; it is read only
     * when that button is pressed.
     */
    public static StoreLinkProvider storeLinkProvider = new MarketLinkProvider();

    public static void init(boolean testMode) {
        LaunchPrompt.testMode = testMode;
    }

    /**
     * Counts this launch. The prompt shows once daysUntilPrompt days have passed since the first
     * counted launch and launchesUntilPrompt launches were counted. "Later" restarts the count,
     * and daysUntilRemind / launchesUntilRemind apply from then on; "Rate" and "No thanks" end
     * the prompts.
     */
    public static void check(Activity activity, int daysUntilPrompt, int launchesUntilPrompt,
                             int daysUntilRemind, int launchesUntilRemind) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Once the prompt has been dismissed for good, nothing is counted or shown, except in test
        // mode.
        if (prefs.getBoolean(KEY_DONT_SHOW, false) && !testMode) {
            return;
        }
        long now = System.currentTimeMillis();
        long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
        // 0 means no launch has been recorded yet, so the first check starts the day clock at this
        // moment.
        if (firstLaunch == 0) {
            firstLaunch = now;
        }
        int launches = prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1;
        // Both values are saved before the decision, so the launch counts even when no dialog
        // follows.
        prefs.edit().putLong(KEY_FIRST_LAUNCH, firstLaunch).putInt(KEY_LAUNCH_COUNT, launches).apply();

        boolean remind = prefs.getBoolean(KEY_REMIND, false);
        int days = remind ? daysUntilRemind : daysUntilPrompt;
        int launchesNeeded = remind ? launchesUntilRemind : launchesUntilPrompt;
        // Both conditions must hold. For example, with thresholds of 3 days and 5 launches, a
        // fifth launch 2 days after the first shows nothing, while a sixth launch on day 3 shows
        // the dialog. The count is not reset by showing, so if the dialog is closed without
        // pressing a button, every later check shows it again.
        if (testMode || (launches >= launchesNeeded && now - firstLaunch >= TimeUnit.DAYS.toMillis(days))) {
            showPrompt(activity, prefs);
        }
    }

    private static void showPrompt(final Activity activity, final SharedPreferences prefs) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        AppRaterDialog.populate(activity, builder);
        builder.setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The flag is saved before the store is opened, so the prompts end even when no
                // store app handles the link.
                prefs.edit().putBoolean(KEY_DONT_SHOW, true).apply();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, storeLinkProvider.getStoreUri(activity)));
                } catch (ActivityNotFoundException ignored) {
                    // No store app: nothing to open.
                }
            }
        });
        builder.setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Restarting the count and the clock at this moment, with the remind flag set,
                // measures the remind thresholds from the Later press. For example, remind
                // thresholds of 2 days and 3 launches need three more launches and two more days.
                prefs.edit().putBoolean(KEY_REMIND, true).putInt(KEY_LAUNCH_COUNT, 0)
                        .putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis()).apply();
            }
        });
        builder.setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sets the same flag as Rate, without opening the store.
                prefs.edit().putBoolean(KEY_DONT_SHOW, true).apply();
            }
        });
        builder.create().show();
    }
}

/*
 * Asks Play services for a status code and turns it into yes or no, logging and reporting every
 * failure.
 */
package app.util;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import app.analytics.Analytics;

/**
 * Checks at start that Google Play services are usable (sign-in and invites need them).
 */
public class PlayServicesChecker {

    /**
     * Returns true when Play services are available; otherwise logs that an update is required.
     */
    public static boolean checkPlayServices(Activity activity) {
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // Every code other than SUCCESS, whether services are missing, disabled or out of date, is
        // treated alike and reported as an update being required.
        if (result != ConnectionResult.SUCCESS) {
            AppLog.log("Google Play services not available, result: " + result);
            Analytics.logPlayServiceUpdateRequired();
            return false;
        }
        return true;
    }
}

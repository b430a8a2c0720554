/*
 * Every write uses apply(), so it is queued without waiting for the write to finish. The network
 * checks compare stored option strings with string resources, and isDownloadAllowed combines them
 * with live connection checks from NetworkUtils.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalnevan.JalneVanApplication;
import com.jalnevan.R;

import java.util.concurrent.TimeUnit;

/**
 * Two stores are involved. getPrefs() is the private "user_settings_preference" file. The other
 * methods read and write the default shared preferences. putBooleanPref writes the default store,
 * while putLongPref, putStringPref and requestForceEditionUpdate write getPrefs().
 */
public class AppPrefs {

    /**
     * Cached private store, filled on the first getPrefs() call and reused afterwards. It is
     * public, so any code that assigns it changes the store that every getPrefs() reader here
     * sees.
     */
    public static SharedPreferences prefs;

    public static boolean isForceEditionUpdate() {
        return getPrefs().getBoolean("force_edition_update", false);
    }

    public static void requestForceEditionUpdate() {
        getPrefs().edit().putBoolean("force_edition_update", true).apply();
    }

    public static boolean isSourceFeedStale() {
        long downloadTime = getPrefs().getLong("source_feed_download_time", 0);
        // Stale once more than 12 hours have passed since the stored download time. A missing time
        // defaults to 0, so a feed that was never recorded always counts as stale.
        long expiryTime = 12; //hours
        return System.currentTimeMillis() - downloadTime > TimeUnit.HOURS.toMillis(expiryTime);
    }

    public static boolean isFontRenderingCustom() {
        Context baseApplication = JalneVanApplication.getInstance();
        String key = baseApplication.getString(R.string.pref_font_rendering_key);
        // An unset key gives the empty string, so the result depends on a stored value that equals
        // the custom-font resource string.
        String currentValue = PreferenceManager.getDefaultSharedPreferences(baseApplication).getString(key, "");
        return currentValue.equals(baseApplication.getString(R.string.font_custom));
    }

    public static void putLongPref(String key, long value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static  void putStringPref(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getStringPref(String key) {
        return getPrefs().getString(key, "");
    }

    public static boolean isNewspaperImageNever() {
        return PreferenceManager.getDefaultSharedPreferences(JalneVanApplication.getInstance())
                .getString("pref_newspaper_image_download", "")
                .equals(JalneVanApplication.getInstance().getString(R.string.network_option_never));
    }

    public static boolean isDownloadWifiOnly() {
        return PreferenceManager.getDefaultSharedPreferences(JalneVanApplication.getInstance())
                .getString("pref_download_news_content", "")
                .equals(JalneVanApplication.getInstance().getString(R.string.network_option_wifi));
    }

    public static boolean isDownloadWifiOrMobile() {
        return PreferenceManager.getDefaultSharedPreferences(JalneVanApplication.getInstance())
                .getString("pref_download_news_content", "")
                .equals(JalneVanApplication.getInstance().getString(R.string.network_option_wifi_or_mobile));

    }

    public static boolean isDownloadAllowed() {
        boolean downloadOnWifi = isDownloadWifiOnly();
        boolean downloadAlways = isDownloadWifiOrMobile();
        // && binds tighter than ||, so a download is allowed on mobile data with the
        // wifi-or-mobile option, or on wifi or ethernet with either option. For example, on wifi
        // with the wifi-only option the result is true, and on mobile data with the same option it
        // is false.
        return (NetworkUtils.isOnMobileData() && downloadAlways) || NetworkUtils.isOnWifi() && (downloadAlways || downloadOnWifi);
    }

    public static SharedPreferences getPrefs() {
        // Not synchronized, so two threads that make the first call at the same time can both run
        // the assignment.
        if (prefs == null) {
            prefs = JalneVanApplication.getInstance().getSharedPreferences("user_settings_preference", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static boolean isDayNightEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(JalneVanApplication.getInstance()).getBoolean("pref_day_night", false);
    }

    public static void setDayNightEnabled(boolean value) {
        // Writes to the default store, which is the same store isDayNightEnabled reads.
        putBooleanPref("pref_day_night", value);
    }

    public static void putBooleanPref(String key, boolean value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(JalneVanApplication.getInstance());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

}

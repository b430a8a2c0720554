/*
 * Reads and writes the session in its own private preference file. saveProfile and logout write at
 * once with commit and also update UserProfileHolder, so the in-memory profile follows the stored
 * one; getProfile and isLoggedIn read the file again on every call. The font level and intro flag
 * are separate keys that logout leaves in place.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalnevan.JalneVanApplication;
import com.jalnevan.smalltalk.model.UserProfile;

import app.login.UserProfileHolder;

/**
 * The user's session: the signed-in profile (stored with its snake_case keys), the article font
 * level and whether the mini newspaper intro was seen. Kept in the "session" preference file.
 */
public class SessionUtil {

    private static final String PREF_FILE = "session";
    private static final int DEFAULT_FONT_LEVEL = 3;

    private static SharedPreferences getPrefs() {
        return JalneVanApplication.getInstance().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public static boolean isLoggedIn() {
        UserProfile profile = getProfile();
        // A stored profile with an empty token still counts as signed out.
        return profile != null && !TextUtils.isEmpty(profile.accessToken);
    }

    /** The stored profile, or null when nobody is signed in. */
    public static UserProfile getProfile() {
        SharedPreferences prefs = getPrefs();
        // The access_token key alone decides whether a profile exists; other missing fields come
        // back as null.
        if (!prefs.contains("access_token")) {
            return null;
        }
        return new UserProfile(prefs.getString("name", null), prefs.getString("user_id", null),
                prefs.getString("email", null), prefs.getString("profile_photo_url", null),
                prefs.getString("access_token", null));
    }

    /** Stores the profile and hands it to UserProfileHolder; false when it could not be written. */
    public static boolean saveProfile(UserProfile profile) {
        // commit writes synchronously and reports success, which apply would not; putString with a
        // null value removes that key, so a profile saved without a token reads back as null.
        boolean saved = getPrefs().edit()
                .putString("name", profile.name)
                .putString("user_id", profile.userId)
                .putString("email", profile.email)
                .putString("profile_photo_url", profile.profilePhotoUrl)
                .putString("access_token", profile.accessToken)
                .commit();
        // On a failed write the holder is cleared, so memory never holds a profile the file may
        // lack.
        UserProfileHolder.profile = saved ? profile : null;
        return saved;
    }

    public static void logout() {
        // commit makes the removal finish before the holder is cleared.
        getPrefs().edit()
                .remove("name").remove("user_id").remove("email")
                .remove("profile_photo_url").remove("access_token")
                .commit();
        UserProfileHolder.profile = null;
    }

    /** Article font level, 1..6. */
    public static int getFontLevel() {
        // Level 3 is returned until the user saves one.
        return getPrefs().getInt("font_level", DEFAULT_FONT_LEVEL);
    }

    public static void saveFontLevel(int level) {
        // apply writes in the background, so a failed write goes unreported.
        getPrefs().edit().putInt("font_level", level).apply();
    }

    public static void markIntroSeen() {
        getPrefs().edit().putBoolean("mini_newspaper_intro_seen", true).apply();
    }
}

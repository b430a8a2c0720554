/*
 * Works the settings screen's preference fragment directly under Robolectric. The night mode and
 * custom font choices are made on one SettingsActivity, then checked on a second one through its
 * theme and BanglaTextHelper's output, since the stored preferences are what carry the choices
 * across. The other tests check that recreating the screen keeps one settings fragment, and that
 * contact-us falls back to a toast until an email app can be resolved.
 */
package com.jalnevan.settings;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.jalnevan.R;
import com.jalnevan.ServerRule;
import com.jalnevan.activity.SettingsActivity;
import com.jalnevan.fragment.SettingsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.text.convert.TextConverter;
import app.util.AppPrefs;
import app.util.BanglaTextHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: night mode and custom font set on the settings screen, and its contact item. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Rule public ServerRule server = new ServerRule();

    private static SettingsFragment fragmentOf(SettingsActivity activity) {
        // The settings screen holds a framework SettingsFragment in frame_container.
        return (SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void nightModeAndCustomFontSetInSettingsAreFollowed() {
        String bangla = "\u0995\u0996";
        // While the custom font is off, convert returns this text unchanged.
        assertEquals(bangla, BanglaTextHelper.convert(bangla));
        try (ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup()) {
            SettingsActivity settings = controller.get();
            SettingsFragment fragment = fragmentOf(settings);

            ((CheckBoxPreference) fragment.findPreference("pref_day_night")).setChecked(true);

            // Before any choice the summary reads "System font".
            ListPreference font = (ListPreference) fragment.findPreference(settings.getString(R.string.pref_font_rendering_key));
            assertEquals("System font", font.getSummary());
            // what the list dialog does on a choice: ask the listener, then store the value
            assertTrue(font.getOnPreferenceChangeListener().onPreferenceChange(font, "custom"));
            font.setValue("custom");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Custom font", font.getSummary());
            // Choosing the custom font also shows a dialog tagged message_dialog.
            assertNotNull(settings.getSupportFragmentManager().findFragmentByTag("message_dialog"));
        }

        // The first activity is closed before the second is built, so the night theme is checked
        // on a screen created after the flag was stored.
        assertTrue(AppPrefs.isDayNightEnabled());
        try (ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup()) {
            TypedValue background = new TypedValue();
            controller.get().getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
            assertEquals(ContextCompat.getColor(controller.get(), R.color.window_background_nightmode_color), background.data);
        }
        // With the custom font on, BanglaTextHelper gives the same output as TextConverter, and
        // that output is the fixed string below.
        assertEquals(new TextConverter().convert(bangla), BanglaTextHelper.convert(bangla));
        assertEquals("\u00df\u00e0", BanglaTextHelper.convert(bangla));
    }

    @Test
    public void rotation_keepsOneSettingsScreen() {
        try (ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup()) {
            controller.recreate();
            // After recreate, the container holds one child, so the restored fragment was not
            // added a second time.
            assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.frame_container)).getChildCount());
        }
    }

    @Test
    public void contactUsOpensAnEmailClient() {
        try (ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup()) {
            SettingsActivity settings = controller.get();
            Preference contact = fragmentOf(settings).findPreference(settings.getString(R.string.pref_key_contact_us));

            // With no app for the mail intent, nothing is started and a toast shows instead.
            contact.getOnPreferenceClickListener().onPreferenceClick(contact);
            assertNull(shadowOf(settings).getNextStartedActivity());
            assertNotNull(ShadowToast.getLatestToast());

            IntentFilter mail = new IntentFilter(Intent.ACTION_SEND);
            mail.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                // addDataType throws a checked exception for a malformed type; it is rethrown as
                // an AssertionError so the test method needs no throws clause.
                mail.addDataType("message/rfc822");
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new AssertionError(e);
            }
            // A made-up compose activity that accepts ACTION_SEND of message/rfc822, so the second
            // tap finds an app to start.
            ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
            shadowOf(settings.getPackageManager()).addActivityIfNotPresent(mailApp);
            shadowOf(settings.getPackageManager()).addIntentFilterForActivity(mailApp, mail);

            contact.getOnPreferenceClickListener().onPreferenceClick(contact);
            Intent sent = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            // The mail is addressed only to the app's contact_email string.
            assertArrayEquals(new String[]{settings.getString(R.string.contact_email)},
                    sent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        }
    }
}

/*
 * Settings screen built from the settings XML resource. Each list preference shows its chosen
 * label as its summary, and link-style entries are handled on click. updateSummaries refreshes the
 * summaries on every resume and every shared-preference change. The change listener is registered
 * in onResume and removed in onPause, so it only fires while the screen is in front. Clicks on the
 * share, Facebook page and contact entries build intents in onPreferenceClick. A change to the
 * font rendering option shows a message through the host SettingsActivity.
 */
package com.jalnevan.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.jalnevan.R;
import com.jalnevan.activity.SettingsActivity;

import app.analytics.Analytics;
import app.util.AppLog;
import app.util.IntentLauncher;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Log tag, used when logging the image download label.
     */
    public String tag = SettingsFragment.class.getName();

    /**
     * This runs on each resume and each preference change, so the change and click listeners set
     * below are assigned again each time, replacing the previous ones.
     */
    public final void updateSummaries() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());


        // Both network preferences share the same entry and value arrays. A stored value that
        // matches none of the values yields a null summary.
        String imageDownload = lookupEntryLabel(prefs.getString("pref_newspaper_image_download", ""), R.array.entries_network_options, R.array.entry_values_network_options);
        Preference imageDownloadPref = findPreference("pref_newspaper_image_download");
        imageDownloadPref.setSummary(imageDownload);
        AppLog.logWithTag(tag, imageDownload);

        String newsContent = lookupEntryLabel(prefs.getString("pref_download_news_content", ""), R.array.entries_network_options, R.array.entry_values_network_options);
        Preference newsContentPref = findPreference("pref_download_news_content");
        newsContentPref.setSummary(newsContent);

        String fontRendering = lookupEntryLabel(prefs.getString(getString(R.string.pref_font_rendering_key), ""), R.array.entries_font_options, R.array.entry_values_font_options);
        Preference fontRenderingPref = findPreference(getString(R.string.pref_font_rendering_key));
        fontRenderingPref.setSummary(fontRendering);

        // Returning true accepts the new value; Android calls this before the value is stored. The
        // host must be a SettingsActivity or the cast throws ClassCastException.
        findPreference(getString(R.string.pref_font_rendering_key)).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                IntentLauncher
                        .showMessage(((SettingsActivity) getActivity()).getSupportFragmentManager(), getResources().getString(R.string.custom_font_change_message));
                return true;
            }
        });

        findPreference(getString(R.string.pref_key_share_app)).setOnPreferenceClickListener(this);
        findPreference(getString(R.string.pref_key_facebook_page)).setOnPreferenceClickListener(this);
        findPreference(getString(R.string.pref_key_contact_us)).setOnPreferenceClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be added here before updateSummaries runs in onResume, since
        // findPreference looks them up by key.
        addPreferencesFromResource(R.xml.settings);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume.
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // One intent object is filled in by whichever branch matches; any other key leaves it
        // unused and falls through to return false.
        Intent intent = new Intent();

        // Keys are compared against string resources, so they must equal the keys used in the
        // settings XML.
        if (preference.getKey().equals(getString(R.string.pref_key_facebook_page))) {
            intent
                    .setAction(Intent.ACTION_VIEW)
                    .setData(Uri.parse(getString(R.string.facebook_page_url)));
            startActivity(intent);
            // Returning true reports the click as handled.
            return true;
        } else if (preference.getKey().equals(getString(R.string.pref_key_share_app))) {
            intent
                    .setAction(Intent.ACTION_SEND)
                    .setType("text/*")
                    .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_app_subject))
                    .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_this_app_text));
            // Wrapping the intent in a chooser lets the user pick the sharing app each time.
            startActivity(
                    Intent.createChooser(
                            intent,
                            getString(R.string.share_app_dialog_title)));
            return true;

        } else if (preference.getKey().equals(getString(R.string.pref_key_contact_us))) {
            intent.setAction(Intent.ACTION_SEND);
            // The message/rfc822 type limits the handlers to apps that accept email messages.
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.contact_email)});
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

            // Checks first that some activity can handle the intent, since startActivity throws
            // ActivityNotFoundException when none can.
            if (getActivity().getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                    .size() > 0) {
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "You do not have any email client apps, please use a web mail client", Toast.LENGTH_LONG).show();
            }
        }

        // Reached by the contact branch and by unmatched keys, so both report the click as
        // unhandled.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);

        updateSummaries();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Summaries refresh first, then the changed key is logged.
        updateSummaries();
        Analytics.logAppSettingChange(key);
    }

    /**
     * Maps a stored value to its display label by index. With values {"x","y"} and entries
     * {"X","Y"}, "y" matches at index 1 and returns "Y"; no match returns null. Both arrays must
     * be in the same order, and entries must be at least as long as values.
     */
    public final String lookupEntryLabel(String selectedEntryValue, int entriesResId, int entryValueResId) {
        // Read possible entry labels and their associated values
        String selectedEntryLabel = null;
        String[] entries = getResources().getStringArray(entriesResId);
        String[] values = getResources().getStringArray(entryValueResId);
        for (int i = 0; i < values.length; ++i) {
            if (values[i].equals(selectedEntryValue)) {
                selectedEntryLabel = entries[i];
                break;
            }
        }
        return selectedEntryLabel;
    }
}

/*
 * Hosts the settings fragment on a screen with a toolbar. The night or day theme is chosen from a
 * preference before the layout is built, and the screen is reported to analytics. The toolbar's
 * home button closes the screen.
 */
package com.jalnevan.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.jalnevan.R;
import com.jalnevan.fragment.SettingsFragment;

import app.analytics.Analytics;
import app.util.ActionBarHelper;
import app.util.AppPrefs;

public class SettingsActivity extends JalneVanActivity {

    //----------------------------------------------------------------------
    //
    // Overridden JalneVanActivity methods
    //
    //----------------------------------------------------------------------

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    //----------------------------------------------------------------------
    //
    // Overridden Activity methods
    //
    //----------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, because views inflated there take whatever
        // theme is current at inflation.
        setTheme(AppPrefs.isDayNightEnabled() ? R.style.JalneVan_Theme_NightMode : R.style.JalneVan_Theme_DayMode);
        super.onCreate(savedInstanceState);
        ActionBarHelper.setToolbarTitle(getToolbar(), getString(R.string.menu_settings_english));
        // After a recreation the fragment manager restores the settings fragment itself.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.frame_container, new SettingsFragment()).commit();
        }
        Analytics.INSTANCE.setScreen(this, "App settings");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just finishes this activity. Returning true marks the event as
        // consumed, so the base class never sees it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

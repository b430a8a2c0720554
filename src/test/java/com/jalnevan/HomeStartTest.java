/*
 * Checks that the process runs JalneVanApplication as its application object, that the package's
 * launcher intent resolves to HomeActivity, and that starting HomeActivity from that intent shows
 * a window with its toolbar, side navigation fragment and brand logo.
 */
package com.jalnevan;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.jalnevan.activity.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The app starts through JalneVanApplication to its launcher activity, HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    @Rule public ServerRule server = new ServerRule();

    @Test
    public void appStartsToHomeActivity() {
        JalneVanApplication app = (JalneVanApplication) RuntimeEnvironment.getApplication();
        assertSame(app, JalneVanApplication.getInstance());

        // Resolved through the package manager the way a launcher would; null means no activity
        // declares the launcher intent filter.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", launch);
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());

        try (ActivityController<HomeActivity> controller =
                     Robolectric.buildActivity(HomeActivity.class, launch).setup()) {
            HomeActivity home = controller.get();
            assertTrue(home.getWindow().getDecorView().isShown());
            assertNotNull(home.getToolbar());
            // The toolbar the activity reports must be the very view with id toolbar in its
            // layout, not a separate instance.
            assertSame(home.getToolbar(), home.findViewById(R.id.toolbar));
            assertNotNull(home.sideNavFragment);
            assertNotNull(home.findViewById(R.id.img_brand_logo));
            assertTrue(!home.isFinishing());
        }
    }
}

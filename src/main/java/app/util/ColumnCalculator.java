/*
 * Reads screen facts from the application's resources on every call, so the answers follow the
 * current configuration, including rotation.
 */
package app.util;

import android.content.res.Configuration;

import com.jalnevan.JalneVanApplication;
import com.jalnevan.R;

/**
 * Column count of the news grids and the screen class, from the resources of the current
 * configuration.
 */
public class ColumnCalculator {

    /** Width in dp a medium rectangle ad (300 dp) needs with its margins. */
    private static final int LARGE_AD_MIN_WIDTH_DP = 320;

    public static int calculateColumns() {
        // The count comes from an integer resource picked by resource qualifiers, so each screen
        // size can define its own value.
        return JalneVanApplication.getInstance().getResources().getInteger(R.integer.column_count);
    }

    public static boolean isMultiColumn() {
        return calculateColumns() > 1;
    }

    public static boolean isTablet() {
        Configuration configuration = JalneVanApplication.getInstance().getResources().getConfiguration();
        // Smallest width does not change on rotation, so a device is a tablet in both orientations
        // or in neither.
        return configuration.smallestScreenWidthDp >= 600;
    }

    public static boolean isPhone() {
        return !isTablet();
    }

    public static boolean isLargeAdEnabled() {
        Configuration configuration = JalneVanApplication.getInstance().getResources().getConfiguration();
        // Current width changes with orientation, so this answer can change when the screen
        // rotates.
        return configuration.screenWidthDp >= LARGE_AD_MIN_WIDTH_DP;
    }
}

/*
 * Works out the action bar height from the application theme and sets titles with the up arrow.
 * setupActionBar(Activity, String) takes the toolbar a JalneVanActivity exposes, falls back to the
 * support action bar and then to the plain activity title; the toolbar path goes through
 * setupActionBar(Toolbar, String) and setToolbarTitle, both of which ignore a null toolbar.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalnevan.JalneVanApplication;

/**
 * Toolbar titles and the action bar height. Activities turn the action bar's own title off, so
 * the title is put straight on the toolbar.
 */
public class ActionBarHelper {

    private static final int DEFAULT_ACTION_BAR_DP = 56;

    /** Height of the action bar, in dp when inDp is true, else in pixels. */
    public static int getActionBarSizePx(boolean inDp) {
        Context context = JalneVanApplication.getInstance();
        float density = context.getResources().getDisplayMetrics().density;
        // Starts from 56 dp scaled by density, for example 147 px at density 2.625, kept when the
        // theme has no actionBarSize.
        int px = (int) (DEFAULT_ACTION_BAR_DP * density);
        TypedValue value = new TypedValue();
        // Resolves against the application's theme, not an activity's, so an activity theme with
        // another height is not seen.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            px = TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
        }
        // Converting back divides by density: 168 px at density 3 gives 56 dp.
        return inDp ? Math.round(px / density) : px;
    }

    public static void setToolbarTitle(Toolbar toolbar, String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    /** Title plus the up arrow (the activities handle android.R.id.home). */
    public static void setupActionBar(Toolbar toolbar, String title) {
        setToolbarTitle(toolbar, title);
        // The up arrow is only turned on when the toolbar's context is the AppCompatActivity
        // itself; a wrapped context leaves only the title set.
        if (toolbar != null && toolbar.getContext() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) toolbar.getContext()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    public static void setupActionBar(Activity activity, String title) {
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity compatActivity = (AppCompatActivity) activity;
            Toolbar toolbar = null;
            if (compatActivity instanceof com.jalnevan.activity.JalneVanActivity) {
                toolbar = ((com.jalnevan.activity.JalneVanActivity) compatActivity).getToolbar();
            }
            if (toolbar != null) {
                setupActionBar(toolbar, title);
            } else if (compatActivity.getSupportActionBar() != null) {
                compatActivity.getSupportActionBar().setTitle(title);
                compatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } else {
            // A plain Activity only gets its window title and no up arrow.
            activity.setTitle(title);
        }
    }
}

/*
 * Loads typefaces from the application's assets lazily. Each one is created on the first call to
 * its getter and cached in a static field for later calls. The fields are public, so code that
 * reads them directly sees null until the matching getter has run.
 */
package app.util;

import android.graphics.Typeface;

import com.jalnevan.JalneVanApplication;

public class Fonts {

    public static Typeface banglaRobotoLight;

    public static Typeface sutonny;

    public static Typeface robotoLight;

    public static Typeface robotoSlab;

    public static Typeface fontAwesome;

    public static Typeface solaimanLipi;

    public static Typeface getSutonny() {
        // Not synchronized, so concurrent first calls can each create a typeface, and the last
        // assignment is the one kept. The same holds for every getter below.
        if (sutonny == null) {
            sutonny = Typeface.createFromAsset(JalneVanApplication.getInstance().getAssets(), "font/sutonny.otf");
        }
        return sutonny;
    }

    public static Typeface getBanglaRobotoLight() {
        if (banglaRobotoLight == null) {
            banglaRobotoLight = Typeface.createFromAsset(JalneVanApplication.getInstance().getAssets(), "font/Bangi-Roboto-Light.ttf");
        }
        return banglaRobotoLight;
    }

    public static Typeface getFontAwesome() {
        if (fontAwesome == null) {
            fontAwesome = Typeface.createFromAsset(JalneVanApplication.getInstance().getAssets(), "font/fontawesome-webfont.ttf");
        }
        return fontAwesome;
    }


    public static Typeface getRobotoLight() {
        if (robotoLight == null) {
            robotoLight = Typeface.createFromAsset(JalneVanApplication.getInstance().getAssets(), "font/Roboto-Light.ttf");
        }
        return robotoLight;
    }

    public static Typeface getRobotoSlab() {
        if (robotoSlab == null) {
            robotoSlab = Typeface.createFromAsset(JalneVanApplication.getInstance().getAssets(), "font/RobotoSlab-Regular.ttf");
        }
        return robotoSlab;
    }

    public static Typeface getSolaimanLipi() {
        if (solaimanLipi == null) {
            solaimanLipi = Typeface.createFromAsset(JalneVanApplication.getInstance().getAssets(), "font/SolaimanLipiNormal.ttf");
        }
        return solaimanLipi;
    }

    /**
     * Reads the stored font-rendering setting again on each call, so a change takes effect on the
     * next conversion.
     */
    public static boolean isCustomFontEnabled() {
        return AppPrefs.isFontRenderingCustom();
    }
}

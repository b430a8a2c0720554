/*
 * Reads this app's display label, version code and version name from the PackageManager into a
 * plain holder. fromContext looks up the package by the context's own package name, so it
 * describes the running app; the getters return the copied fields.
 */
package app.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppVersionInfo {
    public String appName;
    public int versionCode;
    public String versionName;

    public String getAppName() {
        return appName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public static AppVersionInfo fromContext(Context context) {
        PackageManager pm= context.getPackageManager();
        ApplicationInfo ai = null;
        PackageInfo pInfo = null;
        try {
            ai = pm.getApplicationInfo( context.getApplicationInfo().packageName, 0);
            pInfo = pm.getPackageInfo(context.getApplicationInfo().packageName, 0);
        } catch (final PackageManager.NameNotFoundException ignored) {
        }
        AppVersionInfo versionInfo = new AppVersionInfo();
        // getApplicationLabel gives the label declared for the app, converted here to a plain
        // String.
        versionInfo.appName = pm.getApplicationLabel(ai).toString();
        versionInfo.versionCode = pInfo.versionCode;
        versionInfo.versionName = pInfo.versionName;

        return versionInfo;
    }
}

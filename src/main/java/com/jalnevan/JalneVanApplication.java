/*
 * Sets up process-wide state once in onCreate: the static instance, analytics, remote config, the
 * notification channel and a binding to the player service, whose binder is then handed out
 * statically. The static accessors only work after onCreate has run, and getPlayerBinder returns
 * null until the service connects and again after it disconnects. Version details are read from
 * the package manager on every call.
 */
package com.jalnevan;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import com.jalnevan.exoplayer.BangiPlayerService;

import app.analytics.Analytics;
import app.util.AppLog;
import app.util.RemoteConfig;

/**
 * The application: holds the one instance that the static accessors hand out, and does the
 * start-up work (analytics, remote config, the notification channel, the player service binding).
 */
public class JalneVanApplication extends Application {

    private static JalneVanApplication instance;
    private static BangiPlayerService.PlayerBinder playerBinder;

    private final ServiceConnection playerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playerBinder = (BangiPlayerService.PlayerBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerBinder = null;
        }
    };

    @Override
    public void onCreate() {
        // Set before super.onCreate and the start-up calls so any of them can use getInstance.
        instance = this;
        super.onCreate();
        Analytics.init();
        app.media.manifest.IcyUtil.install();
        RemoteConfig.fetchRemoteConfig();
        // Notification channels exist only from Android 8; earlier versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance shows notifications without sound; the id "com.jalnevan" is the one
            // NotificationHelper posts to.
            NotificationChannel channel = new NotificationChannel("com.jalnevan",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        // BIND_AUTO_CREATE creates the service if needed and keeps it alive while bound.
        bindService(new Intent(this, BangiPlayerService.class), playerConnection, BIND_AUTO_CREATE);
    }

    public static JalneVanApplication getInstance() {
        return instance;
    }

    public static BangiPlayerService.PlayerBinder getPlayerBinder() {
        return playerBinder;
    }

    private static PackageInfo packageInfo() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logError(e);
            // The empty PackageInfo gives version code 0 and a null version name, so getAppVersion
            // then returns "null.0".
            return new PackageInfo();
        }
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static String getAppVersion() {
        // Name "a.b" with code 7 gives "a.b.7".
        return getVersionName() + "." + getVersionCode();
    }
}

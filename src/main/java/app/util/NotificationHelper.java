/*
 * One shared instance posts two kinds of notification under fixed ids: the service notification
 * under NOTIFICATION_ID and messages under the next id. Both rely on the channel the application
 * creates at start-up.
 */
package app.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.jalnevan.JalneVanApplication;
import com.jalnevan.R;

/**
 * Shows notifications on the channel "com.jalnevan" (created by the application): a service's
 * ongoing notification puts the service in the foreground; a message is a plain notification.
 */
public class NotificationHelper {
    public static final int NOTIFICATION_ID = 1;

    private static final NotificationHelper instance = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return instance;
    }

    public void show(Service service, Notification notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 the call names the media-playback service type, which must also be
            // declared for the service in the manifest.
            service.startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            service.startForeground(NOTIFICATION_ID, notification);
        }
    }

    public void show(String title, String text, PendingIntent contentIntent, Bitmap largeIcon) {
        // The channel id must match the one created in JalneVanApplication.onCreate, or on Android
        // 8 and later nothing is shown; auto cancel removes the message once the user taps it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(JalneVanApplication.getInstance(), "com.jalnevan")
                .setSmallIcon(R.drawable.ic_notify)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true);
        if (contentIntent != null) builder.setContentIntent(contentIntent);
        if (largeIcon != null) builder.setLargeIcon(largeIcon);
        // Messages use id 2, so they never replace the foreground notification, but each new
        // message replaces the previous one.
        NotificationManagerCompat.from(JalneVanApplication.getInstance()).notify(NOTIFICATION_ID + 1, builder.build());
    }
}

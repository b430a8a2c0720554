/*
 * getUnviewedMessages downloads the list, falling back to the cached copy, then filters it against
 * the seen ids, the current time, the platform, the app version code and the audience position.
 * markViewed adds an id to the seen set so later calls drop that message. The audience position is
 * drawn the first time it is needed and then reused, so a user stays in or out of a partial
 * rollout.
 */
package app.util;

import com.jalnevan.JalneVanApplication;
import com.jalnevan.model.RemoteMessage;
import com.jalnevan.model.RemoteMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import app.image.CacheMode;
import app.network.feed.ArticleRepository;

/**
 * The server's messages to the user (remote_messages.json): those not seen yet, not expired, for
 * android, for this app version and for this user's share of the audience. Seen ids and the
 * user's audience position (0..1, drawn once) are kept in AppPrefs.getPrefs().
 */
public class RemoteMessageStore {

    public static final String VIEWED_KEY = "remote_messages_viewed";
    public static final String AUDIENCE_KEY = "remote_message_audience_position";

    /** Downloads the messages (the stored copy when the server does not answer). Off the main thread. */
    public static List<RemoteMessage> getUnviewedMessages() {
        RemoteMessages remoteMessages;
        try {
            remoteMessages = ArticleRepository.fetchRemoteMessages(CacheMode.ACCEPT_FRESH);
        } catch (IOException e) {
            try {
                // A failed fresh fetch retries from the cache; only when both fail is the result
                // empty.
                remoteMessages = ArticleRepository.fetchRemoteMessages(CacheMode.ACCEPT_CACHE);
            } catch (IOException e2) {
                AppLog.logWithTag("RemoteMessageStore", "no remote messages: " + e2.getMessage());
                return new ArrayList<>();
            }
        }
        List<RemoteMessage> result = new ArrayList<>();
        if (remoteMessages == null || remoteMessages.messages == null) {
            return result;
        }
        // Only read here; SharedPreferences does not allow changing the returned set.
        Set<String> viewed = AppPrefs.getPrefs().getStringSet(VIEWED_KEY, new HashSet<String>());
        long now = System.currentTimeMillis();
        int versionCode = JalneVanApplication.getVersionCode();
        float audiencePosition = getAudiencePosition();
        for (RemoteMessage message : remoteMessages.messages) {
            // A message without an id is never treated as seen.
            if (message.id != null && viewed.contains(message.id)) continue;
            // A message with no expiry never expires.
            if (message.expire != null && message.expire.before(new Date(now))) continue;
            if (message.platforms == null || !message.platforms.contains("android")) continue;
            // The version code is an upper bound: a message with maximum 120 shows to version 120
            // but not to 121.
            if (message.maxAppVersionCode < versionCode) continue;
            // The offset is the share of users who see the message: a position of 0.3 sees a
            // message with offset 0.5 but not one with 0.25.
            if (audiencePosition >= message.targetAudienceOffset) continue;
            result.add(message);
        }
        return result;
    }

    public static void markViewed(RemoteMessage message) {
        // Copied because the set SharedPreferences returns must not be changed; a new set is then
        // written back.
        Set<String> viewed = new HashSet<>(AppPrefs.getPrefs().getStringSet(VIEWED_KEY, new HashSet<String>()));
        viewed.add(message.id);
        AppPrefs.getPrefs().edit().putStringSet(VIEWED_KEY, viewed).apply();
    }

    private static float getAudiencePosition() {
        // -1 marks "not drawn yet"; nextFloat gives a value from 0 up to but not including 1, so a
        // stored position is never negative.
        float position = AppPrefs.getPrefs().getFloat(AUDIENCE_KEY, -1f);
        if (position < 0) {
            position = new Random().nextFloat();
            AppPrefs.getPrefs().edit().putFloat(AUDIENCE_KEY, position).apply();
        }
        return position;
    }
}

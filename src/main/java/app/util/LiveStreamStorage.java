/*
 * Keeps two separate lists under two preference keys; add reads the whole list back, moves the
 * item to the front and writes the whole list again. load and add both hold the class lock, so two
 * adds cannot interleave and lose an entry.
 */
package app.util;

import com.jalnevan.model.LiveStreamItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The recently played TV and radio streams, newest first, each once (LiveStreamItem.equals),
 * kept as JSON in AppPrefs.getPrefs().
 */
public class LiveStreamStorage {

    public static final String TV_KEY = "recent_tv_streams";
    public static final String RADIO_KEY = "recent_radio_streams";

    public static void addTvStream(LiveStreamItem item) {
        add(TV_KEY, item);
    }

    public static void addRadioStream(LiveStreamItem item) {
        add(RADIO_KEY, item);
    }

    public static List<LiveStreamItem> getTvList() {
        return load(TV_KEY);
    }

    public static List<LiveStreamItem> getRadioList() {
        return load(RADIO_KEY);
    }

    private static synchronized void add(String key, LiveStreamItem item) {
        List<LiveStreamItem> items = load(key);
        // Removing an equal entry first means replaying a stream moves it to the front instead of
        // listing it twice.
        items.remove(item);
        items.add(0, item);
        try {
            // When writing fails the stored list stays as it was.
            AppPrefs.putStringPref(key, JsonMapper.getMapper().writeValueAsString(items));
        } catch (IOException e) {
            AppLog.logError(e);
        }
    }

    private static synchronized List<LiveStreamItem> load(String key) {
        String json = AppPrefs.getStringPref(key);
        // An empty stored string is read as no list yet.
        if (!json.isEmpty()) {
            try {
                // A read or parse failure is logged and falls through to a new empty list, so
                // callers never see an exception.
                return JsonMapper.getMapper().readValue(json, JsonMapper.listTypeOf(LiveStreamItem.class));
            } catch (IOException e) {
                AppLog.logError(e);
            }
        }
        return new ArrayList<>();
    }
}

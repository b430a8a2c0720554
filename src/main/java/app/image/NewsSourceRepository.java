/*
 * Loads and saves two JSON files in the app's files directory through the shared mapper. The
 * source collection is kept in a static cache that is checked against a stamp made of path,
 * modified time and length, so a rewritten file is parsed again on the next access. The user's
 * list has no cache: it is read from disk on every call and rewritten whole on each change. File
 * access goes through synchronized static methods, so a reader and a writer on different threads
 * do not interleave.
 */
package app.image;

import com.jalnevan.JalneVanApplication;
import com.jalnevan.model.BaseNewsSource;
import com.jalnevan.model.MyNewsSource;
import com.jalnevan.model.NewsSourceCollection;
import com.jalnevan.model.NewsSourceGroup;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.util.AppLog;
import app.util.EditionManager;
import app.util.JsonMapper;

/**
 * The news sources (files/news-sources.json, written by ArticleRepository.refreshNewsSources) and
 * the user's own newspaper list (files/my-news-sources.json, in the user's order).
 */
public final class NewsSourceRepository {

    public static final String TAG = NewsSourceRepository.class.getSimpleName();
    public static final String MY_SOURCES_FILE_NAME = "my-news-sources.json";

    /**
     * The last parsed collection; it stays valid only while newsSourcesStamp matches the current
     * file.
     */
    private static NewsSourceCollection newsSources;
    /**
     * The stamp of the file at the last successful parse.
     */
    private static String newsSourcesStamp;

    private NewsSourceRepository() {
    }

    private static File file(String name) {
        return new File(JalneVanApplication.getInstance().getFilesDir(), name);
    }

    /** Null while the sources have not been downloaded. Read again when the file changed. */
    public static synchronized NewsSourceCollection getNewsSources() {
        File sourcesFile = file(NewsSourceCollection.FILE_NAME);
        // The stamp has the form "path:lastModified:length", so rewriting the file with a new time
        // or size changes it.
        String stamp = sourcesFile.getPath() + ":" + sourcesFile.lastModified() + ":" + sourcesFile.length();
        // A missing file drops the cache, so callers get null rather than stale sources.
        if (!sourcesFile.exists()) {
            newsSources = null;
        } else if (newsSources == null || !stamp.equals(newsSourcesStamp)) {
            try {
                newsSources = JsonMapper.getMapper().readValue(sourcesFile, NewsSourceCollection.class);
                newsSourcesStamp = stamp;
            } catch (IOException e) {
                AppLog.logError(e);
            }
        }
        return newsSources;
    }

    public static synchronized void saveNewsSources(NewsSourceCollection sources) throws IOException {
        JsonMapper.getMapper().writeValue(file(NewsSourceCollection.FILE_NAME), sources);
        // Clearing the cache forces the next getNewsSources to parse the new file, even if its
        // modified time and length happen to match the old stamp.
        newsSources = null;
    }

    /** The group of the current edition's language. */
    public static NewsSourceGroup getCurrentGroup() {
        NewsSourceCollection sources = getNewsSources();
        if (sources == null) {
            return null;
        }
        // With no current edition the Bangla group is the default.
        return EditionManager.isBanglaCurrent() || EditionManager.getCurrentEdition() == null
                ? sources.getBanglaNewsGroup() : sources.getEnglishNewsGroup();
    }

    public static BaseNewsSource findSource(String name) {
        return findSource(name, getNewsSources());
    }

    /** By name, else by display name; null when not found. */
    public static BaseNewsSource findSource(String name, NewsSourceCollection sources) {
        if (name == null || sources == null || sources.items == null) {
            return null;
        }
        // Only the first display-name match is remembered, and an exact name match later in the
        // list still wins. For example, source A with displayName "X" followed by source B with
        // name "X" returns B.
        BaseNewsSource byDisplayName = null;
        for (NewsSourceGroup group : sources.items) {
            // Groups with no source list are skipped instead of failing the search.
            if (group.newsSources == null) continue;
            for (BaseNewsSource source : group.newsSources) {
                if (name.equals(source.name)) {
                    return source;
                }
                if (byDisplayName == null && name.equals(source.displayName)) {
                    byDisplayName = source;
                }
            }
        }
        return byDisplayName;
    }

    /** The user's sources in their order; empty when none were chosen. */
    public static synchronized ArrayList<MyNewsSource> loadMySources() {
        File mySourcesFile = file(MY_SOURCES_FILE_NAME);
        if (mySourcesFile.exists()) {
            try {
                // listTypeOf makes the mapper build an ArrayList of MyNewsSource instead of
                // generic maps.
                ArrayList<MyNewsSource> sources = JsonMapper.getMapper().readValue(mySourcesFile,
                        JsonMapper.listTypeOf(MyNewsSource.class));
                for (MyNewsSource source : sources) {
                    // Every entry read from the file is flagged saved, because it came from the
                    // stored list.
                    source.setSaved(true);
                }
                return sources;
            } catch (IOException e) {
                // An unreadable file is logged and treated as an empty list; the next save
                // overwrites it.
                AppLog.logError(e);
            }
        }
        return new ArrayList<>();
    }

    public static synchronized void saveMySources(List<MyNewsSource> sources) {
        try {
            // The list is copied into an ArrayList, so whatever List the caller passes is written
            // as a plain JSON array that loadMySources reads back. A write failure is only logged,
            // and callers are not told.
            JsonMapper.getMapper().writeValue(file(MY_SOURCES_FILE_NAME), new ArrayList<>(sources));
        } catch (IOException e) {
            AppLog.logError(e);
        }
    }

    /** Added at the end, once. */
    public static synchronized void addMySource(MyNewsSource source) {
        // Reads the whole file, modifies it and writes it back. Because the method is
        // synchronized, two concurrent adds cannot lose each other's entry; the nested
        // synchronized calls re-enter the same lock.
        ArrayList<MyNewsSource> sources = loadMySources();
        // Duplicates are judged by MyNewsSource.equals, and the file is written only when the
        // source is new.
        if (!sources.contains(source)) {
            sources.add(source);
            saveMySources(sources);
        }
    }

    public static synchronized void removeMySource(MyNewsSource source) {
        ArrayList<MyNewsSource> sources = loadMySources();
        // remove drops only the first equal entry, and the file is rewritten only when something
        // was actually removed.
        if (sources.remove(source)) {
            saveMySources(sources);
        }
    }
}

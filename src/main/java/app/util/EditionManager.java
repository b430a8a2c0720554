/*
 * Keeps the edition list and the user's chosen edition as JSON files in app storage, and also
 * holds the chosen edition in a static field. saveEditionData writes the list. If no choice file
 * exists yet, it picks the Bangla edition; otherwise it replaces the current choice with the
 * matching entry from the new list. Reads and writes go through the shared JsonMapper, and I/O
 * errors are logged or turned into null results.
 */
package app.util;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.jalnevan.JalneVanApplication;
import com.jalnevan.model.Edition;
import com.jalnevan.model.EditionData;

import java.io.File;
import java.io.IOException;

public class EditionManager {

    public static final String TAG = EditionManager.class.getSimpleName();

    /**
     * In-memory copy of the chosen edition, set by setCurrentEdition. getCurrentEdition returns it
     * when it is set, and otherwise reads the file without storing the result here.
     */
    public static Edition currentEdition;

    @Nullable
    public static Edition findBanglaEdition(EditionData editionData) {
        for (Edition e: editionData.editions) {
            // A match needs region code "bgd" and language "bangla", and the first such entry is
            // returned.
            if (e.regionCode.equals("bgd") && e.language.equals("bangla")) {
                return e;
            }
        }
        return null;
    }

    public static void saveEditionData(EditionData data) {
        try {
            File editionCacheFile = new File(JalneVanApplication.getInstance().getFilesDir(), "editions.json");
            JsonMapper.getMapper().writeValue(editionCacheFile, data);
            Edition current;
            // Whether a choice was made is decided by the choice file existing, not by the static
            // field.
            if (!hasCurrentEdition()) {
                Edition banglaEdition = findBanglaEdition(data);
                if (banglaEdition != null) {
                    setCurrentEdition(banglaEdition);
                }
            } else if ((current = getCurrentEdition()) != null) {
                for (Edition e: data.editions) {
                    if (e.regionCode.equals(current.regionCode) && e.language.equals(current.language)) {
                        setCurrentEdition(e);
                        break;
                    }
                }
            }
            AppLog.logWithTag(TAG, "Edition data saved to cache file");
        } catch (IOException e) {
            AppLog.logError(e);
        }
    }

    public static boolean hasCurrentEdition() {
        File filesDir = JalneVanApplication.getInstance().getFilesDir();
        File currentEditionFile = new File(filesDir, "current_editions.json");
        return currentEditionFile.exists();
    }

    public static boolean isBanglaCurrent() {
        Edition e = getCurrentEdition();
        // False when no edition can be found, and false for any other language.
        return e != null && e.language.equals("bangla");
    }

    @Nullable
    public static Edition getCurrentEdition() {
        if (currentEdition != null) {
            return currentEdition;
        }

        File filesDir = JalneVanApplication.getInstance().getFilesDir();
        File currentEditionFile = new File(filesDir, "current_editions.json");
        try {
            return JsonMapper.getMapper().readValue(currentEditionFile, Edition.class);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Uri getFlagUri(Edition edition) {
        return Uri.parse(String.format("file:///android_asset/images/flag_%s.png", edition.regionCode));
    }


    @Nullable
    public static EditionData loadEditionData() {
        File filesDir = JalneVanApplication.getInstance().getFilesDir();
        File editionCacheFile = new File(filesDir, "editions.json");
        try {
            return JsonMapper.getMapper().readValue(editionCacheFile, EditionData.class);
        } catch (IOException e) {
            // A missing or unreadable cache file gives null.
            return null;
        }
    }

    public static void setCurrentEdition(Edition edition) {
        // The field is set before the write, so the in-memory choice holds even if saving the file
        // fails.
        currentEdition = edition;
        File editionCacheFile = new File(JalneVanApplication.getInstance().getFilesDir(), "current_editions.json");
        try {
            JsonMapper.getMapper().writeValue(editionCacheFile, edition);
        } catch (IOException e) {
            AppLog.logError(e);
        }
    }
}

/*
 * Holds the mini newspaper's state in static fields shared by every caller in the process: the
 * ordered item list and the rendered bitmap. Set the items and image before asking for the upload
 * content or the cache file, since both read whatever the fields hold at that moment. Nothing here
 * is synchronized, and the state lasts only as long as the process.
 */
package app.util;

import android.graphics.Bitmap;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.jalnevan.JalneVanApplication;

import app.action.ArticleAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * State of the mini newspaper being made: the recently read items in the order the user chose, and
 * the rendered image. Kept in memory for the steps of MiniNewspaperActivity.
 */
public class MiniNewspaper {

    /** Items of the newspaper, the first five being the ones shown and uploaded. */
    public static final int ITEM_COUNT = 5;

    /**
     * Public and mutable, so code can also change the list directly, without setRecentItems.
     */
    public static List<ArticleAction> recentItems = new ArrayList<>();
    public static Bitmap image;

    public static List<ArticleAction> getRecentItems() {
        return recentItems;
    }

    public static void setRecentItems(List<ArticleAction> items) {
        // Copies the given list, so later changes to the caller's list do not alter this state.
        recentItems = new ArrayList<>(items);
    }

    public static Bitmap getImage() {
        return image;
    }

    public static void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    /**
     * The URLs of the first five recent items, as a JSON array of strings.
     */
    public static String getUploadContent() {
        List<String> urls = new ArrayList<>();
        // Stops at the list's end or at five items, whichever comes first, so three items give
        // three URLs.
        for (int i = 0; i < recentItems.size() && i < ITEM_COUNT; i++) {
            urls.add(recentItems.get(i).articleUrl);
        }
        try {
            return JsonMapper.getMapper().writeValueAsString(urls);
        } catch (JsonProcessingException e) {
            AppLog.logError(e);
            // On a serialization failure the content is an empty JSON array rather than null.
            return "[]";
        }
    }

    /**
     * Writes the image as JPEG into the cache folder and returns the file, or null when there is
     * no image or it can't be written.
     */
    public static File saveImageToCache() {
        if (image == null) {
            return null;
        }
        // The file name is fixed, so each save overwrites the previous image.
        File file = new File(JalneVanApplication.getInstance().getCacheDir(), "mini_newspaper.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 90 of 100; try-with-resources closes the stream on every path.
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            AppLog.logError(e);
            return null;
        }
        return file;
    }
}

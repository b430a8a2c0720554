/*
 * Parses a link with Uri, picks a rule by host, and takes the id either from the path or from the
 * v query parameter.
 */
package app.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads parts out of links.
 */
public class LinkHelper {

    /**
     * The video id of a YouTube link: "youtube.com/watch?v=ID", "youtu.be/ID" or ".../embed/ID".
     * Returns null when the url is none of these.
     */
    public static String extractYoutubeId(String url) {
        if (TextUtils.isEmpty(url)) return null;
        // Trimming first lets a link with surrounding spaces still yield a host.
        Uri uri = Uri.parse(url.trim());
        String host = uri.getHost();
        if (host == null) return null;
        String path = uri.getPath() != null ? uri.getPath() : "";
        if (host.endsWith("youtu.be")) {
            return firstSegment(path);
        }
        if (host.endsWith("youtube.com") || host.endsWith("youtube-nocookie.com")) {
            int embed = path.indexOf("/embed/");
            if (embed >= 0) {
                // Cutting at "/embed" keeps the following slash, so "/embed/ID/x" becomes "/ID/x"
                // and firstSegment returns ID.
                return firstSegment(path.substring(embed + "/embed".length()));
            }
            String id = uri.getQueryParameter("v");
            return TextUtils.isEmpty(id) ? null : id;
        }
        return null;
    }

    private static String firstSegment(String path) {
        // split leaves an empty piece before a leading slash, which is skipped: "/abc" gives
        // "abc", while "" or "/" gives null.
        for (String piece : path.split("/")) {
            if (!piece.isEmpty()) return piece;
        }
        return null;
    }
}

/*
 * Describes one playable stream by display name, track type, URL, logo URL and a numeric format
 * code. It is Serializable, so it can be written with Java serialization. Equality and hashing use
 * only the URL and the track type.
 */
package app.media.manifest;

import java.io.Serializable;

public class PlayableItem implements Serializable {
    public final String displayName;
    public final String trackType;
    public final String url;
    public final String logoUrl;
    public final int streamFormat;

    public PlayableItem(String displayName, String trackType, String url, String logoUrl, int streamFormat) {
        this.displayName = displayName;
        this.trackType = trackType;
        this.url = url;
        this.logoUrl = logoUrl;
        this.streamFormat = streamFormat;
    }

    public boolean isAudio() {
        // Only the exact lowercase "audio" counts as audio; a null trackType gives false.
        return "audio".equals(trackType);
    }

    /**
     * Only url and trackType count; displayName, logoUrl and streamFormat are ignored. url must not
     * be null, or this throws.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The exact class is compared, so an instance of a subclass is never equal to a
        // PlayableItem.
        if (obj == null || obj.getClass() != PlayableItem.class) return false;

        PlayableItem that = (PlayableItem) obj;

        if (!this.url.equals(that.url)) return false;
        // Two null trackTypes count as equal. The same url with "audio" and with "video" gives two
        // different items.
        if (this.trackType != null ? !this.trackType.equals(that.trackType) : that.trackType != null) return false;

        return true;
    }

    /**
     * Hashes the same two fields as equals, so equal items get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = url.hashCode();
        result = 31 * result + (trackType != null ? trackType.hashCode() : 0);
        return result;
    }
}

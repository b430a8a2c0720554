/*
 * Serializable model of one live radio or TV channel parsed by Jackson, carrying its category,
 * logo, names and a list of stream URLs. Two items are equal when name and categoryName match, and
 * hashCode is built from the same pair. getPlayableItem turns only the first stream URL into a
 * PlayableItem for the media player. It picks a format code and rewrites the scheme for shoutcast
 * sources when IcyUtil.isPreLollipop() is true.
 */
package com.jalnevan.model;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.media.manifest.IcyUtil;
import app.media.manifest.PlayableItem;

import java.io.Serializable;

public class LiveStreamItem implements Serializable {
    /**
     * Format codes passed to PlayableItem; getPlayableItem picks exactly one of them.
     */
    public static final int STREAM_FORMAT_HLS = 1;
    public static final int STREAM_FORMAT_SS = 2;
    public static final int STREAM_FORMAT_YOUTUBE = 3;
    public static final int STREAM_FORMAT_OTHER = 4;

    public static final String STREAM_SOURCE_YOUTUBE = "youtube";
    public static final String STREAM_SOURCE_SHOUTCAST = "shoutcast";

    public static final String STREAM_AUDIO = "audio";
    public static final String STREAM_VIDEO = "video";

    public final int categoryId;
    public final LiveStreamUrl[] liveStreamUrls;
    public final String name;
    public final String displayName;
    public final String categoryName;
    public final String logoUrl;

    @JsonCreator
    public LiveStreamItem(@JsonProperty("category_id") int categoryId,
            @JsonProperty("stream_urls") LiveStreamUrl[] liveStreamUrls,
            @JsonProperty("name") String name,
            @JsonProperty("display_name") String displayName,
            @JsonProperty("logo_url") String logoUrl,
            @JsonProperty("category_name") String categoryName) {
        this.categoryId = categoryId;
        this.liveStreamUrls = liveStreamUrls;
        this.name = name;
        this.displayName = displayName;
        this.logoUrl = logoUrl;
        this.categoryName = categoryName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means a subclass instance never equals a LiveStreamItem.
        if (o == null || LiveStreamItem.class != o.getClass()) return false;

        LiveStreamItem that = (LiveStreamItem) o;

        if (this.name != null ? !this.name.equals(that.name) : that.name != null) return false;
        return categoryName != null ? categoryName.equals(that.categoryName) : that.categoryName == null;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (categoryName != null ? categoryName.hashCode() : 0);
        return result;
    }

    @Nullable
    @JsonIgnore
    public PlayableItem getPlayableItem(String itemId) {
        // Returns null when the array is null or empty. Any entries after index 0 are ignored.
        if (this.liveStreamUrls != null && this.liveStreamUrls.length > 0) {
            String url;
            int streamFormat;

            // Type is checked before source. Type "hls" gives 1 and "smooth-stream" gives 2;
            // otherwise source "youtube" gives 3 and anything else gives 4. So an entry with type
            // "hls" and source "youtube" still maps to 1.
            streamFormat = "hls".equals(this.liveStreamUrls[0].streamType)
                    ? STREAM_FORMAT_HLS
                    : "smooth-stream".equals(this.liveStreamUrls[0].streamType)
                            ? STREAM_FORMAT_SS
                            : STREAM_SOURCE_YOUTUBE.equals(this.liveStreamUrls[0].streamSource)
                                    ? STREAM_FORMAT_YOUTUBE
                                    : STREAM_FORMAT_OTHER;
            url = this.liveStreamUrls[0].url;

            // Shoutcast streams are opened through the icy scheme where the player needs it
            if (IcyUtil.isPreLollipop()
                    && STREAM_SOURCE_SHOUTCAST.equals(this.liveStreamUrls[0].streamSource)) {
                url = url.replace("http://", "icy://");
            }

            return new PlayableItem(displayName, itemId, url, logoUrl, streamFormat);
        }

        return null;
    }
}

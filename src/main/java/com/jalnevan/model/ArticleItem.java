/*
 * A news article as parsed from JSON. Jackson calls the annotated constructor with every key;
 * type, title, url and importance go up to Item, and the rest are kept here, all final except
 * content. Equality and hashing add hashUrl to Item's own checks. Two articles are therefore equal
 * only when Item considers them equal and their hash URLs agree. hasImage and getBestImage choose
 * the picture to show, preferring on Wi-Fi the larger of the first two images.
 */
package com.jalnevan.model;

import android.text.TextUtils;

import app.util.NetworkUtils;

import com.jalnevan.model.cricket.CricketContent;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

public class ArticleItem extends Item implements Serializable {
    public final Author[] authors;
    public final String summary;
    public String content;
    public final String hashUrl;
    public final String source;
    public final Date publishedDate;
    public final Date lastUpdated;
    public final Image[] images;
    public final Audio audio;
    public final Video mainVideo;
    public final Video[] inContentVideos;
    public final CricketContent cricketContent;
    public final int commentCount;
    public final boolean hideAd;
    public final Metadata metadata;
    public final Style style;

    @JsonCreator public ArticleItem(
            @JsonProperty("type") String type,
            @JsonProperty("title") String title,
            @JsonProperty("author") Author[] authors,
            @JsonProperty("summary") String summary,
            @JsonProperty("content") String content,
            @JsonProperty("url") String url,
            @JsonProperty("hash_url") String hashUrl,
            @JsonProperty("source") String source,
            @JsonProperty("publish_date") Date publishedDate,
            @JsonProperty("last_updated") Date lastUpdated,
            @JsonProperty("image") Image[] images,
            @JsonProperty("audio") Audio audio,
            @JsonProperty("video") Video mainVideo,
            @JsonProperty("in_article_videos") Video[] inContentVideos,
            @JsonProperty("cricket_content") CricketContent cricketContent,
            @JsonProperty("importance") int importance,
            @JsonProperty("comment_count") int commentCount,
            @JsonProperty("hide_ad") boolean hideAd,
            @JsonProperty("metadata") Metadata metadata,
            @JsonProperty("style") Style style) {
        super(type, title, url, importance);
        this.authors = authors;
        this.summary = summary;
        this.content = content;
        this.hashUrl = hashUrl;
        this.source = source;
        this.publishedDate = publishedDate;
        this.lastUpdated = lastUpdated;
        this.images = images;
        this.audio = audio;
        this.mainVideo = mainVideo;
        this.inContentVideos = inContentVideos;
        this.cricketContent = cricketContent;
        this.commentCount = commentCount;
        this.hideAd = hideAd;
        this.metadata = metadata;
        this.style = style;
    }

    /**
     * Creates an ArticleItem of type "article" whose fields are all null or zero
     * except its content.
     *
     * @param content The content string of the article.
     * @return An ArticleItem holding only the content.
     */
    @JsonIgnore
    public static ArticleItem getFakeArticleItemOnlyWithContent(String content) {
        return new ArticleItem("article", null, null, null, content, null, null, null, null, null, null, null, null, null, null, 0, 0, false, null, null);
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes keeps an ArticleItem from equalling a plain Item or another
        // subclass that shares the base fields.
        if (o == null || ArticleItem.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ArticleItem that = (ArticleItem) o;
        // Two null hash URLs count as equal, so articles without a hash_url are equal whenever
        // Item's fields match.
        return hashUrl != null ? hashUrl.equals(that.hashUrl) : that.hashUrl == null;
    }

    @Override public int hashCode() {
        int result = super.hashCode();
        // Uses the same fields as equals, combined with the usual 31 multiplier, so equal articles
        // always produce the same hash.
        result = 31 * result + (hashUrl != null ? hashUrl.hashCode() : 0);
        return result;
    }

    @Override @JsonIgnore public boolean hasImage() {
        // Only the first image's url is checked, since getBestImage falls back to that entry. A
        // list whose first entry lacks a url counts as having no image, even if a later entry has
        // one.
        return this.images != null && this.images.length > 0 && !TextUtils.isEmpty(this.images[0].url);
    }

    /**
     * Call this only after hasImage returns true, because the images array is indexed without a
     * null or length check.
     */
    @JsonIgnore
    public Image getBestImage() {
        int displayIndex = 0;

        //Pick the bigger of the first two images as the display one
        if (this.images.length != 1 && NetworkUtils.isOnWifi()) {
            // Width plus height serves as the size measure. Example: images[0] at 800x600 gives
            // 1400 and images[1] at 640x480 gives 1120, so index 0 stays. A tie also keeps index
            // 0.
            displayIndex = (this.images[1].width + this.images[1].height) > (this.images[0].width + this.images[0].height) ? 1 : 0;
        }

        return this.images[displayIndex];
    }

    public boolean hasSummary() {
        // Null and empty summaries both count as missing.
        return !TextUtils.isEmpty(summary);
    }
}

/*
 * Snapshot of an article the user saved, extending Item with the article's source, dates, media,
 * cricket content, metadata and style, plus the time of saving. getFromArticle copies an
 * ArticleItem field by field and carries the language and unicode flags through the Item setters.
 * Saved articles are ordered by savedTime through compareTo. They are equal when both title and
 * url match, which is stricter than Item's url-only equality.
 */
package com.jalnevan.model;

import com.jalnevan.model.cricket.CricketContent;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

public class SavedArticle extends Item implements Comparable {
    public final String source;
    public final String hashUrl;
    public final Date publishedDate;
    public final Image[] images;
    public final Audio audio;
    public final Video video;
    public final Video[] inArticleVideos;
    public final Date savedTime;
    public final CricketContent cricketContent;
    public final boolean hideAd;
    public final Metadata metadata;
    public final Style style;

    /**
     * The no-argument constructor leaves every field null, hideAd false and importance 1. Because
     * savedTime stays null, compareTo puts such instances before timestamped ones.
     */
    public SavedArticle() {
        super(null, null, null, 1);
        this.source = null;
        this.hashUrl = null;
        this.publishedDate = null;
        this.images = null;
        this.audio = null;
        this.video = null;
        this.inArticleVideos = null;
        this.savedTime = null;
        this.cricketContent = null;
        this.hideAd = false;
        this.metadata = null;
        this.style = null;
    }

    @JsonIgnore
    public static SavedArticle getFromArticle(ArticleItem articleItem) {
        // ArticleItem's mainVideo becomes video and inContentVideos becomes inArticleVideos.
        // Arrays and objects are passed as references, not copied.
        SavedArticle savedArticle = new SavedArticle(articleItem.title,
                articleItem.url,
                articleItem.source,
                articleItem.type,
                articleItem.hashUrl,
                articleItem.publishedDate,
                articleItem.images,
                articleItem.audio,
                articleItem.mainVideo,
                articleItem.inContentVideos,
                articleItem.cricketContent,
                articleItem.hideAd,
                articleItem.metadata,
                articleItem.style);
        // Language and unicode are not constructor parameters, so they are set after construction;
        // otherwise the copy would lose them.
        savedArticle.setLanguage(articleItem.getLanguage());
        savedArticle.setUnicode(articleItem.isUnicode());
        return savedArticle;
    }

    public SavedArticle(String title,
                         String url,
                         String source,
                         String type,
                         String hashUrl,
                         Date publishedDate,
                         Image[] images,
                         Audio audio,
                         Video video,
                         Video[] inArticleVideos,
                         CricketContent cricketContent,
                         boolean hideAd,
                         Metadata metadata,
                         Style style) {
        // Importance is always 1. savedTime is stamped with the current time at construction, so
        // it records when the copy was made, not when the article was published.
        super(type, title, url, 1);
        this.source = source;
        this.hashUrl = hashUrl;
        this.publishedDate = publishedDate;
        this.images = images;
        this.audio = audio;
        this.video = video;
        this.inArticleVideos = inArticleVideos;
        this.savedTime = new Date();
        this.cricketContent = cricketContent;
        this.hideAd = hideAd;
        this.metadata = metadata;
        this.style = style;
    }

    @Override
    public int compareTo(Object another) {
        // Nulls sort first: two null savedTimes give 0, null against a time gives -1, and a time
        // against null gives 1. Any argument that is not a SavedArticle gives -1.
        if (!(another instanceof SavedArticle)) return -1;
        if (this.savedTime == null) return ((SavedArticle) another).savedTime == null ? 0 : -1;
        if (((SavedArticle) another).savedTime == null) return 1;
        return this.savedTime.compareTo(((SavedArticle) another).savedTime);
    }

    @JsonIgnore
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SavedArticle.class != o.getClass()) return false;

        Item that = (SavedArticle) o;

        if (this.title != null ? !this.title.equals(that.title) : that.title != null) return false;
        return url != null ? url.equals(that.url) : that.url == null;
    }

    @JsonIgnore
    @Override
    public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }
}

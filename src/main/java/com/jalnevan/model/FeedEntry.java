/*
 * One feed entry delivered as JSON, built by Jackson through the annotated constructor and then
 * read through plain getters. Every field except thumbnailUrl is final and set only by the
 * constructor. thumbnailUrl stays null unless the JSON carries it or code assigns the public
 * field.
 */
package com.jalnevan.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

public class FeedEntry implements Serializable {

    /**
     * Fixed so that serialized entries stay readable after compatible changes to the class.
     */
    public static final long serialVersionUID = -7825659749611370633L;
    public final String title;
    public final String link;
    public final String author;
    public final Date publishedDate;
    public final String summary;
    public final String content;
    public String thumbnailUrl;

    @JsonCreator
    public FeedEntry(
            @JsonProperty("title") String title,
            @JsonProperty("link") String link,
            @JsonProperty("author") String author,
            @JsonProperty("publishedDate") Date publishedDate,
            @JsonProperty("contentSnippet") String summary,
            @JsonProperty("content") String content) {
        // The JSON key "contentSnippet" lands in summary and "content" in content, so getSummary
        // and getContent return different texts.
        this.title = title;
        this.link = link;
        this.author = author;
        this.publishedDate = publishedDate;
        this.summary = summary;
        this.content = content;
    }

    public String getAuthor() {
        return author;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public Date getPublishedDate() {
        return publishedDate;
    }

    public String getSummary() {
        return summary;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

}

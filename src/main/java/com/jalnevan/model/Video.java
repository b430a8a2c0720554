/*
 * Serializable description of one video bound from JSON, with URL, duration, thumbnail images,
 * source, title and embeddable iframe markup.
 */
package com.jalnevan.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Video implements Serializable {
    public Video(@JsonProperty("url") String url,
                 @JsonProperty("duration") String duration,
                 @JsonProperty("thumbnail") Image[] thumbnail,
                 @JsonProperty("source") String source,
                 @JsonProperty("title") String title,
                 @JsonProperty("iframe") String iFrameHtml) {
        this.url = url;
        this.duration = duration;
        this.thumbnail = thumbnail;
        this.source = source;
        this.title = title;
        // The iframe key feeds iFrameHtml, which ArticleHtmlGenerator places verbatim into the
        // page for the first in-content video.
        this.iFrameHtml = iFrameHtml;
    }

    public final String url;
    public final String duration;
    public final Image[] thumbnail;
    public final String source;
    public final String title;
    public final String iFrameHtml;
}

/*
 * Top-level edition configuration built by Jackson: the editions plus the URLs under
 * "news_source_feed" and "live_stream". The array reference is final, but its elements can still
 * be replaced.
 */
package com.jalnevan.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class EditionData implements Serializable {
    public final Edition[] editions;
    public final String newsSourceListUrl;
    public final String liveStreamUrl;

    @JsonCreator public EditionData(@JsonProperty("editions") Edition[] editions,
                                    @JsonProperty("news_source_feed") String newsSourceListUrl,
                                    @JsonProperty("live_stream") String liveStreamUrl) {
        this.editions = editions;
        this.newsSourceListUrl = newsSourceListUrl;
        this.liveStreamUrl = liveStreamUrl;
    }
}

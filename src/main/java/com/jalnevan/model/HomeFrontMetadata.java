/*
 * Immutable, serializable holder for a home front's display name and its article and content URLs.
 * Jackson builds it through the @JsonCreator constructor from snake_case keys, and missing keys
 * leave fields null.
 */
package com.jalnevan.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class HomeFrontMetadata implements Serializable {
    public final String displayName;
    public final String articleUrl;
    public final String contentUrl;

    @JsonCreator
    public HomeFrontMetadata(@JsonProperty("display_name") String displayName, @JsonProperty("article_url") String articleUrl, @JsonProperty("content_url") String contentUrl) {
        this.displayName = displayName;
        this.articleUrl = articleUrl;
        this.contentUrl = contentUrl;
    }
}

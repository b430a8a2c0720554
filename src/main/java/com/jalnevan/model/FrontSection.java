/*
 * Immutable, serializable description of one front section that Jackson reads from JSON, with
 * snake_case keys bound through the annotated constructor parameters.
 */
package com.jalnevan.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class FrontSection implements Serializable {
    public final String name;
    public final String displayName;
    public final String articleEndpoint;
    public final String contentEndpoint;
    public final String language;

    /**
     * The content_endpoint key arrives as articleContentEndpoint but is stored in contentEndpoint.
     * Absent keys leave the matching field null.
     */
    public FrontSection(@JsonProperty("name") String name,
            @JsonProperty("display_name") String displayName,
            @JsonProperty("article_endpoint") String articleEndpoint,
            @JsonProperty("content_endpoint") String articleContentEndpoint,
            @JsonProperty("language") String language) {
        this.contentEndpoint = articleContentEndpoint;
        this.name = name;
        this.displayName = displayName;
        this.articleEndpoint = articleEndpoint;
        this.language = language;
    }

}

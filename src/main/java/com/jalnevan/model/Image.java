/*
 * Immutable, serializable image record that Jackson builds from JSON keys of the same names.
 */
package com.jalnevan.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Image implements Serializable {
    public final String url;
    public final String credit;
    public final String caption;
    public final int width;
    public final int height;

    /**
     * width and height are primitives, so under Jackson's default settings an absent key gives 0
     * rather than failing. Absent string keys give null.
     */
    public Image(@JsonProperty("url") String url,
            @JsonProperty("credit") String credit,
            @JsonProperty("caption") String caption,
            @JsonProperty("width") int width,
            @JsonProperty("height") int height) {
        this.url = url;
        this.credit = credit;
        this.caption = caption;
        this.width = width;
        this.height = height;
    }
}

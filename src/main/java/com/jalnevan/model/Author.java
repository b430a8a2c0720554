package com.jalnevan.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Author implements Serializable {
    public final String name;
    public final String info;
    public final Image image;

    /**
     * JSON "image" maps to the author's Image, and any missing key leaves its field null.
     */
    public Author(@JsonProperty("name") String name,
                  @JsonProperty("info") String info,
                  @JsonProperty("image")Image image) {
        this.name = name;
        this.info = info;
        this.image = image;
    }
}

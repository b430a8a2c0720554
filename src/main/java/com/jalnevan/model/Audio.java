package com.jalnevan.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Audio implements Serializable {
    public final String url;
    public final String duration;

    /**
     * duration is kept as the string the JSON gives, unparsed.
     */
    public Audio(@JsonProperty("url") String url, @JsonProperty("duration") String duration) {
        this.url = url;
        this.duration = duration;
    }
}

/*
 * Edition descriptor holding the country, display name and language that Jackson passes to the
 * constructor from the matching JSON keys.
 */
package com.jalnevan.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class EditionInfo{

    public final String country;
    public final String displayName;
    public final String language;
    public EditionInfo(@JsonProperty("country") String country, @JsonProperty("display_name") String displayName, @JsonProperty("language") String language) {
        this.country = country;
        this.displayName = displayName;
        this.language = language;
    }

}

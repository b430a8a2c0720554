/*
 * Serializable group of news sources that share a language and region, bound by Jackson from
 * snake_case keys, with the sources themselves under items. NewsSourceCollection finds groups by
 * their language field.
 */
package com.jalnevan.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsSourceGroup implements Serializable {
    public final String region;
    public final String regionName;
    public final String language;
    public final String languageDisplayName;
    public final String regionDisplayName;
    public final ArrayList<BaseNewsSource> newsSources;

    /**
     * Parameter order differs from field order: language comes first here, while region,
     * regionName and regionDisplayName follow. Absent keys leave fields null.
     */
    public NewsSourceGroup(@JsonProperty("language") String language,
            @JsonProperty("language_display_name") String languageDisplayName,
            @JsonProperty("region") String region,
            @JsonProperty("region_name") String regionName,
            @JsonProperty("region_display_name") String regionDisplayName,
            @JsonProperty("items") ArrayList<BaseNewsSource> newsSources) {
        this.languageDisplayName = languageDisplayName;
        this.region = region;
        this.regionName = regionName;
        this.language = language;
        this.regionDisplayName = regionDisplayName;
        this.newsSources = newsSources;
    }

}

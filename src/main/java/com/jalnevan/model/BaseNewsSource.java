/*
 * Describes a news source read from JSON. Its name and weight are fixed at construction, while the
 * other fields stay writable. language is not a constructor parameter. Jackson can fill that
 * public field from a "language" key; otherwise it stays null until code assigns it.
 * isBanglaLanguage compares that field with LANGUAGE_BANGLA, so language must be set before the
 * check.
 */
package com.jalnevan.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class BaseNewsSource implements Serializable {

    @JsonIgnore
    public static final String LANGUAGE_BANGLA = "bangla";

    @JsonIgnore
    public static final String LANGUAGE_ENGLISH = "english";

    public final String name;
    public String language;
    public String cdnArticleUrl;
    public String cdnArticleBodyUrl;
    public String displayName;
    public String rssFeedUrl;
    public String website;
    public String description;
    public String category;
    public String logoUrl;
    public boolean isUnicode;
    public final int weight;

    public BaseNewsSource(@JsonProperty("name") String name,
                          @JsonProperty("cdn_article_url") String cdnArticleUrl,
                          @JsonProperty("cdn_article_content_url") String cdnArticleBodyUrl,
                          @JsonProperty("display_name") String displayName,
                          @JsonProperty("feed_url") String rssFeedUrl,
                          @JsonProperty("website") String website,
                          @JsonProperty("description") String description,
                          @JsonProperty("category") String category,
                          @JsonProperty("logo") String logoUrl,
                          @JsonProperty("is_unicode") boolean isUnicode,
                          @JsonProperty("weight") int weight) {
        this.name = name;
        this.cdnArticleUrl = cdnArticleUrl;
        this.cdnArticleBodyUrl = cdnArticleBodyUrl;
        this.displayName = displayName;
        this.rssFeedUrl = rssFeedUrl;
        this.website = website;
        this.description = description;
        this.category = category;
        this.logoUrl = logoUrl;
        this.isUnicode = isUnicode;
        this.weight = weight;
    }

    /**
     * Requires language to be non-null. The comparison is exact and case-sensitive, so "Bangla" or
     * "BANGLA" returns false and only "bangla" returns true.
     */
    @JsonIgnore public boolean isBanglaLanguage() {
        return language.equals(LANGUAGE_BANGLA);
    }
}

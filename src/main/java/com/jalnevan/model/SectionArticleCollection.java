/*
 * Immutable, serializable model of one section of articles, bound by Jackson from snake_case JSON
 * keys; each constructor parameter names its key, and the instance simply keeps the values in
 * public final fields.
 */
package com.jalnevan.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class SectionArticleCollection implements Serializable {
    public final String sectionName;
    public final String sectionDisplayName;
    public final int sectionOrder;
    /**
     * Null when the JSON has no items key.
     */
    public final ArticleItem[] items;
    public final boolean showHeader;
    public final boolean showFooter;
    public final boolean hideAd;
    public final String followUp;

    /**
     * Arrays are stored by reference as received; under Jackson's defaults a missing boolean key
     * leaves its flag false and missing strings stay null.
     */
    public SectionArticleCollection(@JsonProperty("section_name") String sectionName,
                                   @JsonProperty("section_display_name") String sectionDisplayName,
                                   @JsonProperty("section_order") int sectionOrder,
                                   @JsonProperty("items") ArticleItem[] items,
                                   @JsonProperty("show_header") boolean showHeader,
                                   @JsonProperty("show_footer") boolean showFooter,
                                   @JsonProperty("hide_ad") boolean hideAd,
                                   @JsonProperty("follow_up") String followUp) {
        this.sectionName = sectionName;
        this.sectionDisplayName = sectionDisplayName;
        this.sectionOrder = sectionOrder;
        this.items = items;
        this.showHeader = showHeader;
        this.showFooter = showFooter;
        this.hideAd = hideAd;
        this.followUp = followUp;
    }
}

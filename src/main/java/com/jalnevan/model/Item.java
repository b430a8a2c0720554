/*
 * Base type for feed entries. Jackson fills type, title, url and importance through the
 * constructor, while language and the unicode flag stay mutable and are set afterwards through
 * setters. Identity is the URL alone, so equals and hashCode treat two items of the same runtime
 * class with the same url as one entry.
 */
package com.jalnevan.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Item implements Serializable {
    public final String title;
    public final int importance;
    public final String url;
    public final String type;
    public String language;
    public boolean isUnicode;

    public Item(@JsonProperty("type") String type,
            @JsonProperty("title") String title,
            @JsonProperty("url") String url,
            @JsonProperty("importance") int importance) {
        this.type = type;
        this.title = title;
        this.url = url;
        this.importance = importance;
    }

    public String getLanguage() {
        return this.language;
    }

    /**
     * True only for the exact, case-sensitive value "bangla". A null language gives false.
     */
    public boolean isBanglaSource() {
        return this.language != null && this.language.equals("bangla");
    }

    public boolean isUnicode() {
        return isUnicode;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setUnicode(boolean unicode) {
        isUnicode = unicode;
    }

    /**
     * The three checks run in order, so the casts and the metadata dereference only run on an
     * ArticleItem whose metadata is non-null.
     */
    public boolean isThrasherItem() {
        return this instanceof ArticleItem
                && (((ArticleItem) this).metadata != null)
                && (((ArticleItem) this).metadata.isThrasher);
    }

    @JsonIgnore
    public boolean isAdvert() {
        // Calls equals on type against ItemTypes.ITEM_ADVERT, so type must be non-null here.
        return type.equals(ItemTypes.ITEM_ADVERT);
    }

    @JsonIgnore
    public boolean hasImage() {
        // Base items report no image.
        return false;
    }

    @JsonIgnore
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Item item = (Item) o;

        // Two null urls count as equal, which matches hashCode returning 0 for a null url.
        return url != null ? url.equals(item.url) : item.url == null;
    }

    @Override
    @JsonIgnore
    public int hashCode() {
        return url != null ? url.hashCode() : 0;
    }
}

/*
 * Serializable set of colour values read from JSON through the JsonCreator constructor, which
 * copies each snake_case key into a matching public final field.
 */
package com.jalnevan.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Style implements Serializable {
    /**
     * The fields are declared after the constructor but are final, so each is assigned exactly
     * once here.
     */
    @JsonCreator
    public Style(@JsonProperty("thrasher_headline1_color") String thrasherHeadline1Color,
                 @JsonProperty("thrasher_headline2_color") String thrasherHeadline2Color,
                 @JsonProperty("thrasher_meta_text_color") String thrasherMetaTextColor,
                 @JsonProperty("background_color") String backgroundColor,
                 @JsonProperty("headline_color") String headlineColor) {
        this.thrasherHeadline1Color = thrasherHeadline1Color;
        this.thrasherHeadline2Color = thrasherHeadline2Color;
        this.thrasherMetaTextColor = thrasherMetaTextColor;
        this.backgroundColor = backgroundColor;
        this.headlineColor = headlineColor;
    }

    /**
     * Colours stay raw strings as received; nothing here parses or validates them, and a missing
     * key leaves null.
     */
    public final String thrasherHeadline1Color;
    public final String thrasherHeadline2Color;
    public final String thrasherMetaTextColor;
    public final String backgroundColor;
    public final String headlineColor;
}

/*
 * Holds only the display_name of the person a comment answers, read by Jackson.
 */
package com.jalnevan.smalltalk.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ReplyDetails {
    public final String displayName;

    @JsonCreator
    public ReplyDetails(@JsonProperty("display_name") String displayName) {
        this.displayName = displayName;
    }
}

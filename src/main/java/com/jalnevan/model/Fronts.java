/*
 * Wraps a parsed response: the edition key binds editionInfo and the fronts key binds the
 * frontSections array, both through the Jackson constructor.
 */
package com.jalnevan.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Fronts {
    public final EditionInfo editionInfo;
    public final FrontSection[] frontSections;


    public Fronts(@JsonProperty("edition") EditionInfo editionInfo,
            @JsonProperty("fronts") FrontSection[] frontSections) {
        this.editionInfo = editionInfo;
        this.frontSections = frontSections;
    }


}

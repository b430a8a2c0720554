/*
 * Serializable JSON container that splits live streams into radio and tv arrays of LiveStreamItem,
 * bound by Jackson from those keys. An absent key leaves its array null.
 */
package com.jalnevan.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class LiveStreamData implements Serializable {
    public final LiveStreamItem[] radioItems;
    public final LiveStreamItem[] tvItems;

    @JsonCreator
    public LiveStreamData(@JsonProperty("radio") LiveStreamItem[] radioItems,
            @JsonProperty("tv") LiveStreamItem[] tvItems) {
        this.radioItems = radioItems;
        this.tvItems = tvItems;
    }
}

/*
 * Passes the four listing fields up to Item and adds a data slot of any type. The constructor
 * leaves that slot null; callers attach a value later through setData.
 */
package com.jalnevan.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An Item that can carry an arbitrary extra data object.
 */
public class ExtendedItem extends Item {

    public Object data;

    public ExtendedItem(@JsonProperty("type") String type, @JsonProperty("title") String title, @JsonProperty("url") String url, @JsonProperty("importance") int importance) {
        super(type, title, url, importance);
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}

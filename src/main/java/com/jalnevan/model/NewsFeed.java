/*
 * Holds feed entries that Jackson binds from the key literally named responseData/feed/entries.
 * The list is null when that key is absent.
 */
package com.jalnevan.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class NewsFeed {
    public ArrayList<FeedEntry> entries;

    @JsonCreator
    public NewsFeed(@JsonProperty("responseData/feed/entries") ArrayList<FeedEntry> entries) {
        this.entries = entries;
    }
}

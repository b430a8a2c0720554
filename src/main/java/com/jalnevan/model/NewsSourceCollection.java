/*
 * Parsed array of news source groups from the sources key, with lookups that fetch the Bangla and
 * English groups by language.
 */
package com.jalnevan.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class NewsSourceCollection {
    @JsonIgnore
    public static final String FILE_NAME = "news-sources.json";

    public final NewsSourceGroup[] items;

    @JsonCreator
    public NewsSourceCollection(@JsonProperty("sources") NewsSourceGroup[] items) {
        this.items = items;
    }

	/**
	 * Scans every group without stopping, so when several groups share a language the last one
	 * wins. Returns null if none matches. items and each group's language must be non-null.
	 */
	@JsonIgnore
	private NewsSourceGroup getGroupByLanguage(String language) {
		NewsSourceGroup result = null;
		for (NewsSourceGroup group : items) {
			if (group.language.equals(language)) {
				result = group;
			}
		}

		return result;
	}

	@JsonIgnore
	public NewsSourceGroup getBanglaNewsGroup() {
		return getGroupByLanguage("bangla");
	}

	@JsonIgnore
	public NewsSourceGroup getEnglishNewsGroup() {
		return getGroupByLanguage("english");
	}
}

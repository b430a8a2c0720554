/*
 * Immutable body entry that Jackson builds through the annotated constructor from the "hash_url"
 * and "content" keys. The constructor is the only place its final fields are set.
 */
package com.jalnevan.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ArticleBodyItem implements Serializable {
    public final String hashUrl;
    public final String content;

    @JsonCreator public ArticleBodyItem(
            @JsonProperty("hash_url") String hashUrl,
            @JsonProperty("content") String content) {
        this.hashUrl = hashUrl;
        this.content = content;
    }
}

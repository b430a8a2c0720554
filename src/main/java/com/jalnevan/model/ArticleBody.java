/*
 * Jackson-built holder for the array of body items read from the JSON "items" key.
 */
package com.jalnevan.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ArticleBody {
    public final ArticleBodyItem[] items;
    public ArticleBody(
            @JsonProperty("items") ArticleBodyItem[] items) {
        this.items = items;
    }
}

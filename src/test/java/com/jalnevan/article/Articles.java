/*
 * Builds article items for the tests from the JSON that Screens.articleJson returns. json hands
 * back a mutable ObjectNode, so a test can drop fields before item(JsonNode) maps the tree with
 * the app's JsonMapper and then copies language and the unicode flag from the tree by hand.
 */
package com.jalnevan.article;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalnevan.Screens;
import com.jalnevan.model.ArticleItem;

import app.util.JsonMapper;

/** Article items of the stand-in server's data (stubs/data/articles), read as the app reads them. */
final class Articles {

    private Articles() {
    }

    static ObjectNode json(String hashUrl) throws Exception {
        return Screens.articleJson(hashUrl, "http://localhost:1");
    }

    static ArticleItem item(JsonNode json) throws Exception {
        ArticleItem item = JsonMapper.getMapper().treeToValue(json, ArticleItem.class);
        // path() never returns null: a missing "language" gives null here, and a missing
        // "isUnicode" gives false on the next line.
        item.setLanguage(json.path("language").asText(null));
        item.setUnicode(json.path("isUnicode").asBoolean());
        return item;
    }

    static ArticleItem item(String hashUrl) throws Exception {
        return item(json(hashUrl));
    }
}

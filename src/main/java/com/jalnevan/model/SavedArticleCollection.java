/*
 * Fixed section holding saved articles, with no header, footer, hidden ad or follow-up.
 */
package com.jalnevan.model;

public class SavedArticleCollection extends SectionArticleCollection {

    public static final String SAVED_ARTICLES = "Saved articles";

    public SavedArticleCollection(ArticleItem[] items) {
        super(SAVED_ARTICLES, SAVED_ARTICLES, 1, items, false, false, false, null);
    }
}

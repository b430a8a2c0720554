/*
 * Keeps one SectionCollection in a static field shared by all callers. setCurrent and setArticles
 * replace it, and getCurrent returns null before either runs or after clear.
 */
package app.news.cache;

import com.jalnevan.model.ArticleItem;
import com.jalnevan.model.SectionArticleCollection;
import com.jalnevan.model.SectionCollection;

public class SectionStore {

    public static SectionCollection current;

    public static void setCurrent(SectionCollection current) {
        SectionStore.current = current;
    }

    public static SectionCollection getCurrent() {
        return current;
    }

    /**
     * Wraps the articles in a one-element SectionArticleCollection array inside a new
     * SectionCollection, dropping whatever collection was current.
     */
    public static void setArticles(ArticleItem[] articles) {
        SectionArticleCollection sectionArticleCollection = new SectionArticleCollection("", "", 1, articles, false, false, false, null);
        current = new SectionCollection(new SectionArticleCollection[]{sectionArticleCollection}, "", null, null);
    }

    public static void clear() {
        current = null;
    }

}

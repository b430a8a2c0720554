/*
 * Carries a share request's target and its ready-made text, which is built once, at construction,
 * from the article's trimmed title and its link.
 */
package app.core.util.share;

import com.jalnevan.model.ArticleItem;

/**
 * Asks the article screen to share an article: to Facebook, to Twitter, or through the system
 * chooser (OTHER). The text is the article's title and link.
 */
public class ShareEvent {

    public enum Target {
        FACEBOOK, TWITTER, OTHER
    }

    public final Target target;
    public final String text;

    public ShareEvent(Target target, ArticleItem item) {
        this.target = target;
        // Without a title the text is only the link; for example, title " Rain " and url u give
        // "Rain\nu". item must not be null.
        this.text = item.title != null ? item.title.trim() + "\n" + item.url : item.url;
    }
}

/*
 * Records a user's interaction with a news article as a UserAction whose actionId is the article
 * URL, and carries the title, URLs, source and images for display. Jackson builds it from stored
 * JSON through the annotated constructor. It can also be built from an ArticleItem, which stamps
 * the current time and defaults to READ_ARTICLE. getLeadImage picks between two image sizes based
 * on the network, and equality follows the action type plus the article URL.
 */
package app.action;

import com.jalnevan.model.ArticleItem;
import com.jalnevan.model.Image;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import app.util.NetworkUtils;

import java.util.Date;

public class ArticleAction extends UserAction {
    public final String title2;
    public final String articleUrl;
    public final String articleHashUrl;
    public final Image[] images;
    public final String sourceName;

    @JsonCreator
    public ArticleAction(
            @JsonProperty("type") ActionType type,
            @JsonProperty("timestamp") Date timestamp,
            @JsonProperty("title") String title,
            @JsonProperty("articleUrl") String articleUrl,
            @JsonProperty("articleHashUrl") String articleHashUrl,
            @JsonProperty("sourceName") String sourceName,
            @JsonProperty("isBangla") boolean isBangla,
            @JsonProperty("sectionName") String sectionName,
            @JsonProperty("images") Image[] images
    ) {
        // The article URL doubles as the base actionId, so UserAction equality and hashing key on
        // it.
        super(type, timestamp, articleUrl, title);
        this.title2 = title;
        this.articleUrl = articleUrl;
        this.articleHashUrl = articleHashUrl;
        this.images = images;
        this.sourceName = sourceName;
    }

    public ArticleAction(ArticleItem articleItem, String sectionName) {
        this(ActionType.READ_ARTICLE, articleItem, sectionName);
    }

    public ArticleAction(ActionType type, ArticleItem articleItem, String sectionName) {
        // The timestamp is the moment this object is built, not when the article was published.
        this(
                type,
                new Date(System.currentTimeMillis()) /*timestamp*/,
                articleItem.title /*title*/,
                articleItem.url /*articleUrl*/,
                articleItem.hashUrl /*articleHashUrl*/,
                articleItem.source /*sourceName*/,
                articleItem.isBanglaSource(),
                sectionName,
                articleItem.images
        );
    }

    @JsonIgnore
    public Image getLeadImage() {
        if (images.length == 1 || !NetworkUtils.isOnWifi()) {
            return images[0];
        } else {
            boolean isSecondLarger = images[1].width + images[1].height > images[0].width + images[0].height;
            int index = isSecondLarger ? 1 : 0;
            return images[index];
        }
    }

    public boolean hasImages() {
        return images != null && images.length > 0;
    }

    @JsonIgnore
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check keeps an ArticleAction from equalling a plain UserAction, matching
        // the class check in super.equals.
        if (o == null || ArticleAction.class != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ArticleAction action = (ArticleAction) o;

        return articleUrl != null ? articleUrl.equals(action.articleUrl) : action.articleUrl == null;
    }

    @JsonIgnore
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (articleUrl != null ? articleUrl.hashCode() : 0);
        return result;
    }
}

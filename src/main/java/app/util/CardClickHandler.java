/*
 * Routes clicks on feed cards. A plain click opens the article in either the media player or the
 * article screen, and a long click toggles the article's saved state. Both paths end in an
 * analytics event. The section collection is handed to SectionStore before the article screen
 * opens, and its first section name can also be used as the analytics section.
 */
package app.util;

import android.content.Context;

import com.jalnevan.JalneVanApplication;
import com.jalnevan.R;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.model.BaseNewsSource;
import com.jalnevan.model.SectionArticleCollection;
import com.jalnevan.model.SectionCollection;
import com.jalnevan.view.card.BaseCard;

import app.action.SavedArticles;
import app.analytics.Analytics;
import app.news.cache.SectionStore;
import app.ui.ToastUtils;

public class CardClickHandler {

    /**
     * A click opens the article. A long click toggles its saved state using arg.item, not
     * selectedArticle. Other click types do nothing.
     */
    public static void onCardAction(Context context, BaseCard.ClickEvent arg,
                                    SectionCollection sectionCollection,
                                    ArticleItem selectedArticle, BaseNewsSource newsSource) {
        BaseCard.ClickType type = arg.type;
        if (type == BaseCard.ClickType.CLICK) {
            openArticle(context, sectionCollection, selectedArticle, newsSource);
        } else if (type == BaseCard.ClickType.LONG_CLICK) {
            saveArticle(sectionCollection, (ArticleItem) arg.item);
        }
    }

    public static void openArticle(Context context, SectionCollection sectionCollection,
                                    ArticleItem selectedArticle, BaseNewsSource newsSource) {
        // Audio and video items go to the media player without touching SectionStore. Every other
        // type stores the section collection as current before the article screen starts.
        if (selectedArticle.type.equals("audio") || selectedArticle.type.equals("video")) {
            IntentLauncher.openMediaPlayer(context, selectedArticle);
        } else {
            SectionStore.setCurrent(sectionCollection);
            IntentLauncher.openArticle(context, selectedArticle, newsSource);
        }
        // Logged as a plain click, whichever screen was opened.
        trackArticleView(sectionCollection, selectedArticle, false);
    }

    public static void saveArticle(SectionCollection sectionCollection,
                                    ArticleItem articleItem) {
        // A null item is not saved. It is reported and the user sees an error toast, and no
        // analytics event is sent.
        if (articleItem == null) {
            ErrorReporter.INSTANCE.logException(new RuntimeException("Attempted to save a NULL article"));
            ToastUtils.showToast(JalneVanApplication.getInstance(), R.string.saved_page_add_error);
        } else {
            SavedArticles.toggleSaveAndNotify(articleItem);
            trackArticleView(sectionCollection, articleItem, true);
        }
    }

    public static void trackArticleView(SectionCollection sectionCollection, ArticleItem articleItem, boolean isLongClick) {
        // Thrasher items are reported with the type "thrasher", and all other items with their own
        // type string.
        String type = articleItem.isThrasherItem() ? "thrasher" : articleItem.type;
        String section = articleItem.source;
        SectionArticleCollection[] sectionArticleCollections = sectionCollection.sectionArticleCollections;
        // For a thrasher item, the section reported is the name of the first section collection
        // when one exists. When the array is null or empty, the article's source is reported
        // instead.
        if (articleItem.isThrasherItem() && sectionArticleCollections!=null && sectionArticleCollections.length>0) {
            section = sectionArticleCollections[0].sectionName;
        }
        // A case-insensitive match on the collection's source name sets the flag passed to
        // analytics.
        boolean isJalneVan = "bangi news".equalsIgnoreCase(sectionCollection.sourceName);
        if (isLongClick) {
            Analytics.logCardLongClick(type, section, isJalneVan);
        } else {
            Analytics.logCardClick(type, section, isJalneVan);
        }
    }
}

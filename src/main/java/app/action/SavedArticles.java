/*
 * Keeps saved articles for offline reading through one shared SavedArticleStore, which holds a
 * list of SavedArticle entries plus a JSON file per article. Toggling runs on an I/O thread. It
 * fetches missing body text from the server, writes or deletes the article file and then updates
 * the list. It finally reports on the main thread with a toast, an analytics event and a bus
 * event. isSaved and getSavedItems read the same list, and getSavedArticleItem loads the full
 * stored article.
 */
package app.action;

import android.text.TextUtils;

import com.jalnevan.JalneVanApplication;
import com.jalnevan.R;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.model.SavedArticle;

import app.image.CacheMode;
import app.network.feed.ArticleRepository;
import app.util.AppLog;
import app.util.ErrorReporter;
import app.util.NetworkUtils;
import app.analytics.Analytics;
import app.media.BusHelper;
import app.ui.ToastUtils;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;

public class SavedArticles {

    /**
     * Shared by every caller; its constructor reads the list file once when this class loads.
     */
    public static SavedArticleStore store = new SavedArticleStore();

    public static SavedArticleStore getStore() {
        return store;
    }

    /**
     * Fills in the body text in place, and only when it is empty, the article has a hash URL and a
     * network is connected. A null server reply leaves an empty string, and any exception is
     * reported and the item is returned as it was. This blocks on the network, so call it off the
     * main thread.
     */
    public static ArticleItem fetchContentIfMissing(ArticleItem articleItem) {
        if (TextUtils.isEmpty(articleItem.content) && !TextUtils.isEmpty(articleItem.hashUrl) && NetworkUtils.isNetworkConnected()) {
            try {
                ArticleItem serverArticleItem = ArticleRepository.fetchArticleItem(articleItem.hashUrl, CacheMode.ACCEPT_FRESH);
                articleItem.content = serverArticleItem != null ? serverArticleItem.content : "";
            } catch (Exception err) {
                ErrorReporter.INSTANCE.logException(err);
            }
        }
        return articleItem;
    }

    public static Observable<Boolean> buildToggleObservable(final ArticleItem articleItem) {
        // Nothing runs until subscription, and each subscription toggles again, so subscribe once
        // per user action.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    SavedArticle savedArticle = SavedArticle.getFromArticle(articleItem);
                    boolean isSaved = SavedArticles.getStore().getSavedArticles().contains(savedArticle);
                    // The article file is written before the list entry is added, so an
                    // IOException from that write leaves the saved list unchanged.
                    if (!isSaved) {
                        SavedArticles.fetchContentIfMissing(articleItem);
                        SavedArticles.getStore().saveArticleItem(articleItem);
                        SavedArticles.getStore().addArticle(savedArticle);
                    } else {
                        SavedArticles.getStore().deleteArticleItem(articleItem);
                        SavedArticles.getStore().removeArticle(savedArticle);
                    }
                    // Emits the new state: true when the article has just been saved, false when
                    // it was removed.
                    subscriber.onNext(!isSaved);
                    subscriber.onCompleted();
                } catch (IOException ioException) {
                    AppLog.logError(ioException);
                    subscriber.onError(ioException);
                }
            }
        });
    }

    public static void toggleSaveAndNotify(ArticleItem articleItem) {
        // Disk and network work runs on the I/O scheduler; toasts and the bus post happen on the
        // main thread because of observeOn.
        buildToggleObservable(articleItem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showError(JalneVanApplication.getInstance(), "Error on save/remove article");
                        AppLog.logError(e);
                    }

                    @Override
                    public void onNext(Boolean isSaved) {
                        if (isSaved.booleanValue()) {
                            ToastUtils.showMessage(JalneVanApplication.getInstance(), R.string.saved_page_added);
                        } else {
                            ToastUtils.showMessage(JalneVanApplication.getInstance(), R.string.saved_page_removed);
                        }
                        Analytics.logSavedArticle(isSaved ? "Saved" : "Removed", articleItem.source);
                        BusHelper.post(new SavedArticleEvent(isSaved));
                    }
                });
    }

    public static boolean isSaved(ArticleItem articleItem) {
        // Reads the store on the calling thread; getSavedArticles may re-read the list file and
        // sorts the list in place.
        SavedArticle savedArticle = SavedArticle.getFromArticle(articleItem);
        return SavedArticles.getStore().getSavedArticles().contains(savedArticle);
    }

    public static ArticleItem getSavedArticleItem(ArticleItem articleItem) throws IOException {
        return SavedArticles.getStore().loadArticleItem(articleItem);
    }

    public static ArticleItem[] getSavedItems() {
        // Rebuilds summary ArticleItems in the order getSavedArticles sorts them, the reverse of
        // SavedArticle's natural order. Several fields are passed as null, and the full stored
        // article comes from getSavedArticleItem.
        ArrayList<SavedArticle> articles = SavedArticles.getStore().getSavedArticles();
        int size = articles.size();
        ArticleItem[] result = new ArticleItem[size];
        for (int i = 0; i < size; i++) {
            SavedArticle savedArticle = articles.get(i);
            ArticleItem item = new ArticleItem(savedArticle.type,
                    savedArticle.title,
                    null,
                    null,
                    null,
                    savedArticle.url,
                    savedArticle.hashUrl,
                    savedArticle.source,
                    savedArticle.publishedDate,
                    null,
                    savedArticle.images,
                    savedArticle.audio,
                    savedArticle.video,
                    savedArticle.inArticleVideos,
                    savedArticle.cricketContent,
                    1,
                    0,
                    savedArticle.hideAd,
                    savedArticle.metadata,
                    savedArticle.style);
            item.setUnicode(savedArticle.isUnicode());
            item.setLanguage(savedArticle.getLanguage());
            result[i] = item;
        }
        return result;
    }

    public static class SavedArticleEvent {
        public SavedArticleEvent(boolean saved) {
        }
    }
}

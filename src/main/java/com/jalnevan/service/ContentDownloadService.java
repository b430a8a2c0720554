/*
 * Runs one download per start intent on the IntentService worker thread. onHandleIntent checks the
 * flag and source extras, then blocks on the first result of ArticleRepository.fetchArticles with
 * ACCEPT_FRESH. It logs either the section count or the failure. Nothing is returned to the
 * starter; the only effect is what the repository keeps.
 */
package com.jalnevan.service;

import android.app.IntentService;
import android.content.Intent;

import com.jalnevan.model.MyNewsSource;
import com.jalnevan.model.SectionCollection;

import app.image.CacheMode;
import app.network.feed.ArticleRepository;
import app.util.AppLog;

/**
 * Downloads the article feed (and the articles' content) of one of the user's news sources, so
 * that the source can be read later without a connection: the downloads are kept in
 * ArticleRepository's store, which FeedListActivity reads first.
 * <p/>
 * Extras: "news_source" (MyNewsSource) and "download_article_feed" (true). Started from the row
 * menu of MyNewspaperFragment once the network preference allows downloads.
 */
public class ContentDownloadService extends IntentService {

    public static final String TAG = ContentDownloadService.class.getSimpleName();

    public ContentDownloadService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !intent.getBooleanExtra("download_article_feed", false)) {
            return;
        }
        MyNewsSource source = (MyNewsSource) intent.getSerializableExtra("news_source");
        if (source == null) {
            return;
        }
        try {
            // toBlocking().first() holds this worker thread until the first collection arrives. An
            // error, or an empty sequence (NoSuchElementException), surfaces as a RuntimeException
            // and is only logged below.
            SectionCollection collection = ArticleRepository.fetchArticles(source, CacheMode.ACCEPT_FRESH)
                    .toBlocking().first();
            // A collection without a section array is logged as 0 sections.
            int sections = collection.sectionArticleCollections != null
                    ? collection.sectionArticleCollections.length : 0;
            AppLog.logWithTag(TAG, "Downloaded " + source.name + ": " + sections + " sections");
        } catch (RuntimeException e) {
            AppLog.logWithTag(TAG, "Download of " + source.name + " failed: " + e.getMessage());
        }
    }
}

/*
 * Fetches JSON feeds over HTTP with OkHttp, keeps each response text in a per-URL file under the
 * cache directory, and maps it with Jackson into model objects. Public fetch methods wrap a Loader
 * in load(), which with ACCEPT_CACHE may emit twice: first the stored copy, then the fresh answer
 * when the stored file changed. Every download goes through downloadText, so a URL's cache file is
 * written only by a successful response. Section feeds are post-processed by fillContent and
 * setLanguage, and items without a language borrow one from NewsSourceRepository lookups. The
 * refresh methods persist their results through EditionManager, NewsSourceRepository and AppPrefs,
 * and only log failures.
 */
package app.network.feed;

import com.fasterxml.jackson.databind.JavaType;
import com.jalnevan.JalneVanApplication;
import com.jalnevan.model.ArticleBody;
import com.jalnevan.model.ArticleBodyItem;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.model.BaseNewsSource;
import com.jalnevan.model.Edition;
import com.jalnevan.model.EditionData;
import com.jalnevan.model.Fronts;
import com.jalnevan.model.LiveStreamData;
import com.jalnevan.model.NewsSourceCollection;
import com.jalnevan.model.RemoteMessages;
import com.jalnevan.model.SectionArticleCollection;
import com.jalnevan.model.SectionCollection;
import com.jalnevan.model.cricket.CricketContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import app.image.CacheMode;
import app.image.NewsSourceRepository;
import app.image.OkConnectionFactory;
import app.util.AppLog;
import app.util.AppPrefs;
import app.util.EditionManager;
import app.util.JsonMapper;
import app.util.StringHelper;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Downloads the news server's feeds and parses them into the model classes. The server's address
 * is the system property "jalnevan.server.url"; every other URL comes from the downloaded data.
 * Downloads are kept in cacheDir/feeds, one file per URL (see CacheMode and load). The
 * Observables run their work on the IO scheduler.
 */
public final class ArticleRepository {

    public static final String TAG = ArticleRepository.class.getSimpleName();
    public static final String DEFAULT_SERVER_URL = "http://localhost:8089";

    private ArticleRepository() {
    }

    /** Read at every call, so tests and the start command may point it elsewhere. */
    public static String getServerUrl() {
        // Only one trailing slash is removed, so a property value of "base/" yields "base" and the
        // URL builders below can add paths that start with "/"; "base//" would keep one slash.
        String url = System.getProperty("jalnevan.server.url", DEFAULT_SERVER_URL);
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public static String getEditionsUrl() {
        return getServerUrl() + "/editions.json";
    }

    public static String getArticleUrl(String hashUrl) {
        return getServerUrl() + "/articles/" + hashUrl + ".json";
    }

    public static String getRemoteMessagesUrl() {
        return getServerUrl() + "/remote_messages.json";
    }

    // ---------------------------------------------------------------- editions and sources

    public static Observable<EditionData> fetchEditions() {
        // ACCEPT_FRESH always asks the server and then overwrites the stored copy; the result is
        // not saved to EditionManager here, which is what refreshEditions adds.
        return background(new Callable<EditionData>() {
            @Override public EditionData call() throws Exception {
                return download(getEditionsUrl(), CacheMode.ACCEPT_FRESH, EditionData.class);
            }
        });
    }

    /** Downloads the editions again and saves them; fire and forget. */
    public static void refreshEditions() {
        // The error action makes a failed download a log line; RxJava 1 subscribe without one
        // would raise OnErrorNotImplementedException instead. Saving runs on the io thread, since
        // no observeOn is applied.
        fetchEditions().subscribe(new Action1<EditionData>() {
            @Override public void call(EditionData editionData) {
                EditionManager.saveEditionData(editionData);
            }
        }, logError("refreshEditions"));
    }

    /**
     * Downloads the news source list named by the stored editions (the editions are downloaded
     * when none are stored), saves it and notes the download time; fire and forget.
     */
    public static void refreshNewsSources() {
        // Download, save and time stamp run in order on the io thread; if saving throws, the time
        // stamp is not written and the error reaches logError.
        background(new Callable<NewsSourceCollection>() {
            @Override public NewsSourceCollection call() throws Exception {
                // storedOrDownloadedEditions does not save editions it had to download, so while
                // none are stored every call asks the server for them again.
                NewsSourceCollection sources = download(storedOrDownloadedEditions().newsSourceListUrl,
                        CacheMode.ACCEPT_FRESH, NewsSourceCollection.class);
                NewsSourceRepository.saveNewsSources(sources);
                AppPrefs.putLongPref("source_feed_download_time", System.currentTimeMillis());
                return sources;
            }
        }).subscribe(new Action1<NewsSourceCollection>() {
            @Override public void call(NewsSourceCollection sources) {
                AppLog.logWithTag(TAG, "News sources saved");
            }
        }, logError("refreshNewsSources"));
    }

    // ---------------------------------------------------------------- fronts and articles

    public static Observable<Fronts> fetchFronts(final Edition edition, final CacheMode cacheMode) {
        return load(cacheMode, new Loader<Fronts>() {
            @Override String url() {
                // A null frontsLayoutUrl makes downloadText throw "no URL", which load() reports
                // through onError.
                return edition.frontsLayoutUrl;
            }

            @Override Fronts load(String url, CacheMode mode) throws IOException {
                return download(url, mode, Fronts.class);
            }
        });
    }

    /**
     * A front or section: the articles from articleUrl, their bodies from contentUrl when given.
     */
    public static Observable<SectionCollection> fetchFrontArticles(final String articleUrl,
            final String contentUrl, final CacheMode cacheMode) {
        return load(cacheMode, new Loader<SectionCollection>() {
            @Override String url() {
                return articleUrl;
            }

            @Override SectionCollection load(String url, CacheMode mode) throws IOException {
                // The mode is the one load() chose for this pass, so the stored pass reads the
                // content feed from its cache too, and the fresh pass downloads both feeds.
                SectionCollection collection = download(url, mode, SectionCollection.class);
                fillContent(collection, contentUrl, mode);
                // With no feed source, setLanguage looks each item's source up by item.source and
                // falls back to the collection's language for items whose source is unknown.
                setLanguage(collection, null);
                return collection;
            }
        });
    }

    /** The article feed of one news source. */
    public static Observable<SectionCollection> fetchArticles(final BaseNewsSource source,
            final CacheMode cacheMode) {
        return load(cacheMode, new Loader<SectionCollection>() {
            @Override String url() {
                return source.cdnArticleUrl;
            }

            @Override SectionCollection load(String url, CacheMode mode) throws IOException {
                SectionCollection collection = download(url, mode, SectionCollection.class);
                fillContent(collection, source.cdnArticleBodyUrl, mode);
                // Items then take this feed's source language (or the collection fallback when the
                // source has none) and its unicode flag, whatever their own source field says.
                setLanguage(collection, source);
                return collection;
            }
        });
    }

    public static Observable<ArticleItem> fetchArticle(final String hashUrl, final CacheMode cacheMode) {
        return load(cacheMode, new Loader<ArticleItem>() {
            @Override String url() {
                // This URL only names the cache file that load() compares; downloadArticle builds
                // the same URL again from hashUrl.
                return getArticleUrl(hashUrl);
            }

            @Override ArticleItem load(String url, CacheMode mode) throws IOException {
                return downloadArticle(hashUrl, mode);
            }
        });
    }

    /** Synchronous; null when the article cannot be had. Call it off the main thread. */
    public static ArticleItem fetchArticleItem(String hashUrl, CacheMode cacheMode) {
        try {
            // Emits nothing and runs on the calling thread; with ACCEPT_CACHE a stored copy is
            // returned without asking the server. Network, HTTP and parse failures (Jackson's are
            // IOExceptions) all come back as a logged null.
            return downloadArticle(hashUrl, cacheMode);
        } catch (IOException e) {
            AppLog.logWithTag(TAG, "article " + hashUrl + " failed: " + e.getMessage());
            return null;
        }
    }

    // ---------------------------------------------------------------- media, cricket, messages

    public static Observable<LiveStreamData> fetchLiveStream(final CacheMode cacheMode) {
        return load(cacheMode, new Loader<LiveStreamData>() {
            @Override String url() throws IOException {
                // The live stream URL comes from the editions, so with none stored this pass
                // downloads them first; a null liveStreamUrl reads as nothing stored and then
                // fails the fresh pass with "no URL".
                return storedOrDownloadedEditions().liveStreamUrl;
            }

            @Override LiveStreamData load(String url, CacheMode mode) throws IOException {
                return download(url, mode, LiveStreamData.class);
            }
        });
    }

    /** Synchronous; null when the score cannot be had. Call it off the main thread. */
    public static CricketContent fetchCricketContent(String updateFeedUrl, CacheMode cacheMode) {
        try {
            // As in fetchArticleItem, network, HTTP and parse failures alike turn into null, and
            // so does a null updateFeedUrl.
            return download(updateFeedUrl, cacheMode, CricketContent.class);
        } catch (IOException e) {
            AppLog.logWithTag(TAG, "cricket feed failed: " + e.getMessage());
            return null;
        }
    }

    /** Synchronous; the server's remote messages (for RemoteMessageStore). */
    public static RemoteMessages fetchRemoteMessages(CacheMode cacheMode) throws IOException {
        // Unlike the two methods above, failures are thrown to the caller rather than turned into
        // null.
        return download(getRemoteMessagesUrl(), cacheMode, RemoteMessages.class);
    }

    // ---------------------------------------------------------------- helpers

    /** The stored editions, or the server's when none are stored. */
    private static EditionData storedOrDownloadedEditions() throws IOException {
        // Stored editions win however old they are; only refreshEditions replaces them.
        EditionData editionData = EditionManager.loadEditionData();
        return editionData != null ? editionData
                : download(getEditionsUrl(), CacheMode.ACCEPT_FRESH, EditionData.class);
    }

    private static ArticleItem downloadArticle(String hashUrl, CacheMode cacheMode) throws IOException {
        ArticleItem item = download(getArticleUrl(hashUrl), cacheMode, ArticleItem.class);
        // Only items lacking a language are filled, and only when findSource knows item.source;
        // otherwise the item keeps its null language.
        if (item != null && item.language == null && item.source != null) {
            BaseNewsSource source = NewsSourceRepository.findSource(item.source);
            if (source != null) {
                item.setLanguage(source.language);
                item.setUnicode(source.isUnicode);
            }
        }
        return item;
    }

    /** Puts the bodies of contentUrl (an ArticleBody) into the items without content. */
    private static void fillContent(SectionCollection collection, String contentUrl, CacheMode cacheMode) {
        // Returns without change when there is no content URL or nothing to fill, so
        // fetchFrontArticles with a null contentUrl just skips this step.
        if (contentUrl == null || collection == null || collection.sectionArticleCollections == null) {
            return;
        }
        ArticleBody body;
        try {
            body = download(contentUrl, cacheMode, ArticleBody.class);
        } catch (IOException e) {
            // the bodies are fetched later one by one (by hash_url)
            AppLog.logWithTag(TAG, "content feed failed: " + e.getMessage());
            return;
        }
        // A body feed that parses to null or has no items leaves every item as it was.
        if (body == null || body.items == null) {
            return;
        }
        for (SectionArticleCollection section : collection.sectionArticleCollections) {
            if (section.items == null) continue;
            for (ArticleItem item : section.items) {
                // Items that already carry non-empty content keep it; the body feed only fills
                // gaps.
                if (item.content != null && !item.content.isEmpty()) continue;
                // Linear search per item, where the first body with an equal hashUrl wins: 50
                // items against 50 bodies is up to 2,500 comparisons. Items whose hashUrl matches
                // nothing keep their empty content.
                for (ArticleBodyItem bodyItem : body.items) {
                    if (bodyItem.hashUrl != null && bodyItem.hashUrl.equals(item.hashUrl)) {
                        item.content = bodyItem.content;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Items without a language take the source's (for a source feed) or the collection's, and
     * the source's unicode flag when the source is known.
     */
    private static void setLanguage(SectionCollection collection, BaseNewsSource feedSource) {
        if (collection == null || collection.sectionArticleCollections == null) {
            return;
        }
        // Fallback computed once per collection: the feed source's language if it has one, else
        // LANGUAGE_BANGLA when collection.isBangla(), else collection.language, which may be null.
        String language = feedSource != null && feedSource.language != null ? feedSource.language
                : (collection.isBangla() ? BaseNewsSource.LANGUAGE_BANGLA : collection.language);
        for (SectionArticleCollection section : collection.sectionArticleCollections) {
            if (section.items == null) continue;
            for (ArticleItem item : section.items) {
                if (item.language != null) continue;
                // For a source feed every item uses that source; otherwise each unlabelled item
                // costs one findSource call. Trace: feedSource null, item.source unknown, so the
                // item gets the fallback language and its unicode flag is untouched.
                BaseNewsSource source = feedSource != null ? feedSource
                        : (item.source != null ? NewsSourceRepository.findSource(item.source) : null);
                item.setLanguage(source != null && source.language != null ? source.language : language);
                // The unicode flag is set only when a source is known, so items that took the
                // collection fallback keep whatever flag they were parsed with.
                if (source != null) {
                    item.setUnicode(source.isUnicode);
                }
            }
        }
    }

    /** One feed: its (main) URL, and the model read from it. */
    abstract static class Loader<T> {
        /**
         * Called once per subscription, and may throw, as fetchLiveStream's does when it must
         * download editions; load() turns that into onError. The URL names both the request and
         * the cache file load() compares.
         */
        abstract String url() throws IOException;

        /**
         * Must honour the mode, so that the stored pass in load() reads only the cache and does
         * not touch the network.
         */
        abstract T load(String url, CacheMode mode) throws IOException;
    }

    /**
     * ACCEPT_CACHE: the stored copy is delivered first (when there is one), so content shows
     * before the network answers; then the server's answer, when it differs. A failing server
     * after a stored copy was delivered just ends the stream. ACCEPT_FRESH: the server's answer.
     */
    private static <T> Observable<T> load(final CacheMode cacheMode, final Loader<T> loader) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override public void call(Subscriber<? super T> subscriber) {
                // delivered and storedText decide both whether the fresh answer is worth emitting
                // and whether a later failure counts as an error.
                boolean delivered = false;
                String storedText = null;
                try {
                    String url = loader.url();
                    if (cacheMode == CacheMode.ACCEPT_CACHE) {
                        // The stored pass runs only when a cache file exists; loader.load with
                        // ACCEPT_CACHE then reads that same file through downloadText.
                        storedText = readCache(url);
                        if (storedText != null) {
                            T stored = loader.load(url, CacheMode.ACCEPT_CACHE);
                            subscriber.onNext(stored);
                            delivered = true;
                        }
                    }
                    // The fresh pass always asks the server, and on success downloadText
                    // overwrites the cache file, so readCache(url) below sees the new text.
                    T fresh = loader.load(url, CacheMode.ACCEPT_FRESH);
                    // storedText is non-null whenever delivered is true. Equal text means the
                    // fresh object repeats the stored one, so it is dropped; only the main URL's
                    // text is compared. Example: ACCEPT_CACHE, stored "A", server "A" gives one
                    // onNext; server "B" gives two.
                    if (!delivered || !storedText.equals(readCache(url))) {
                        subscriber.onNext(fresh);
                    }
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // After one emission the subscriber already has data, so the failure ends the
                    // stream with onCompleted and a log line; with nothing emitted, the exception
                    // (IOException, parse error or the loader's own) goes to onError.
                    if (delivered) {
                        AppLog.logWithTag(TAG, "kept the stored copy: " + e.getMessage());
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(e);
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    private static String readCache(String url) throws IOException {
        // A null url, or no cache location when there is no application instance, reads as nothing
        // stored rather than as an error.
        File cacheFile = url == null ? null : cacheFile(url);
        if (cacheFile == null || !cacheFile.exists()) {
            return null;
        }
        // Read as UTF-8, the charset downloadText writes with, so the text comparison in load()
        // compares like with like.
        return new String(Files.readAllBytes(cacheFile.toPath()), StandardCharsets.UTF_8);
    }

    private static <T> Observable<T> background(Callable<T> work) {
        // fromCallable emits the single result and completes, or errors when the callable throws;
        // like load(), it runs on io.
        return Observable.fromCallable(work).subscribeOn(Schedulers.io());
    }

    private static Action1<Throwable> logError(final String what) {
        return new Action1<Throwable>() {
            @Override public void call(Throwable throwable) {
                AppLog.logWithTag(TAG, what + " failed: " + throwable);
            }
        };
    }

    static <T> T download(String url, CacheMode cacheMode, Class<T> type) throws IOException {
        // Jackson's parse failures are IOExceptions too, so callers catching IOException also
        // catch malformed JSON.
        return JsonMapper.getMapper().readValue(downloadText(url, cacheMode), type);
    }

    static <T> T download(String url, CacheMode cacheMode, JavaType type) throws IOException {
        // Overload for generic targets, such as lists, that a Class cannot express.
        return JsonMapper.getMapper().readValue(downloadText(url, cacheMode), type);
    }

    /**
     * ACCEPT_CACHE answers from the stored copy when there is one; otherwise (and always for
     * ACCEPT_FRESH) the server is asked and a successful answer is stored.
     */
    static String downloadText(String url, CacheMode cacheMode) throws IOException {
        if (url == null) {
            // A null URL fails fast, before the request builder, so a feed missing from its parent
            // data surfaces as an IOException.
            throw new IOException("no URL");
        }
        // Computed before the request; null means no caching at all, so both modes just download.
        File cacheFile = cacheFile(url);
        if (cacheMode == CacheMode.ACCEPT_CACHE) {
            String stored = readCache(url);
            if (stored != null) {
                return stored;
            }
        }
        Request request = new Request.Builder().url(url).build();
        // Synchronous on the calling thread; load() and background() move it to io. The
        // try-with-resources closes the response and its body however the block ends.
        try (Response response = OkConnectionFactory.getClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                // A failing status or missing body throws before anything is written, so the
                // previous stored copy survives a server error.
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            String text = response.body().string();
            if (cacheFile != null) {
                cacheFile.getParentFile().mkdirs();
                // Written to a temporary file and then renamed, so readCache never sees a
                // half-written file; the thread id keeps two threads fetching the same URL off one
                // temp file. If the rename fails, the temp file is deleted, the old copy stays,
                // and the text is still returned.
                File tmp = new File(cacheFile.getPath() + ".tmp" + Thread.currentThread().getId());
                try (FileOutputStream out = new FileOutputStream(tmp)) {
                    out.write(text.getBytes(StandardCharsets.UTF_8));
                }
                if (!tmp.renameTo(cacheFile)) {
                    tmp.delete();
                }
            }
            return text;
        }
    }

    private static File cacheFile(String url) {
        if (JalneVanApplication.getInstance() == null) {
            return null;
        }
        // The file name is StringHelper.sha1Base64 of the full URL string, so each distinct URL,
        // query string included, gets its own file in cacheDir/feeds.
        return new File(new File(JalneVanApplication.getInstance().getCacheDir(), "feeds"), StringHelper.sha1Base64(url));
    }
}

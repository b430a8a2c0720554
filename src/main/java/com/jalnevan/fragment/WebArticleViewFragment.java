/*
 * Article content is fetched through ArticleRepository only for "article" or "cricket-match" items
 * that have a hashUrl but no content yet. After that, or straight away, HTML is generated from the
 * RenderingArticleContainer and loaded under a per-article base URL. A failed or empty fetch falls
 * back to the original page with JavaScript off, or to a retry prompt when offline; the retry
 * comes back as a bus event. The MPU request is sent after markReadyToRender, on becoming visible
 * and after a font size change, and the reported position places the ad. Bus subscriptions last
 * from onResume to onPause.
 */
package com.jalnevan.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalnevan.R;
import com.jalnevan.dialog.FontSizeDialog;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.model.RenderingArticleContainer;
import com.jalnevan.model.helper.ArticleHtmlGenerator;
import com.jalnevan.view.LoadingView;
import com.jalnevan.view.MyWebView;
import com.jalnevan.webclient.JalneVanJSInterface;
import com.jalnevan.view.card.ArticleAdView;
import com.google.android.gms.ads.AdView;

import app.action.SavedArticles;
import app.ad.AdViewHelper;
import app.media.BusHelper;
import app.image.CacheMode;
import app.network.feed.ArticleRepository;
import app.util.AppLog;
import app.util.AppPrefs;
import app.util.CssFontSize;
import app.util.ErrorReporter;
import app.util.NetworkUtils;
import app.util.RemoteConfig;
import app.core.util.share.ShareEvent;
import app.core.web.ArticlePageCallback;
import app.core.web.ArticleWebChromeClient;
import app.core.web.ArticleWebViewClient;
import com.squareup.otto.Subscribe;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows one article in a WebView in one of two modes: as locally rendered HTML, or as the
 * publisher's page loaded by URL. It inserts an MPU ad at a position reported by page script. It
 * also forwards pause, resume and destroy to the AdViews of the WebView's ad children.
 */
public class WebArticleViewFragment extends JalneVanFragment {

    public RenderingArticleContainer container;
    public MyWebView webView;
    public ProgressBar progressBar;
    public LoadingView loadingView;
    /**
     * True while the WebView shows generated HTML, false after switching to or falling back to the
     * original page; it picks the menu icon and the branch of the content switch.
     */
    public boolean showingRenderedContent = true;
    /**
     * Set once an MPU has been inserted, so setUserVisibleHint asks for no further position;
     * nothing in this class clears it.
     */
    public boolean mpuPositioned;
    /**
     * Set only by markReadyToRender; setUserVisibleHint requests an MPU position only after it.
     */
    public boolean readyToRender;

    public WebArticleViewFragment() {
    }

    public ArticleItem getArticle() {
        return container.item;
    }

    public final void fetchArticle() {
        if (shouldFetchContent()) {
            // The fetch runs on the io scheduler and delivers on the main thread, so the callbacks
            // may touch views; ACCEPT_CACHE lets a cached copy answer.
            ArticleRepository.fetchArticle(container.item.hashUrl, CacheMode.ACCEPT_CACHE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ArticleItem>() {
                        @Override
                        public void onError(Throwable e) {
                            // An IOException shows the retry prompt without trying the original
                            // page; any other error falls back to reloadWebPage.
                            if (e instanceof IOException) {
                                AppLog.logWithTag("WebArticleViewFragment", "Timeout exception");
                                loadingView.setEmptyMode(R.string.no_net_connection_msg);
                                loadingView.showRetryButton();
                            } else {
                                reloadWebPage();
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onNext(ArticleItem articleItem) {
                            // An empty body counts as a failed fetch and takes the same fallback.
                            if (TextUtils.isEmpty(articleItem.content)) {
                                reloadWebPage();
                            } else {
                                // Once the container holds content, shouldFetchContent is false,
                                // so a later fetchArticle renders locally without another request.
                                container.updateArticleContent(articleItem.content);
                                loadArticle();
                            }
                        }
                    });
        } else {
            loadArticle();
        }
    }

    /**
     * Online, the fragment switches to original-page mode and loads the article URL; offline, it
     * shows the retry prompt, whose request returns through onTryAgain.
     */
    public final void reloadWebPage() {
        if (NetworkUtils.isNetworkConnected()) {
            showingRenderedContent = false;
            loadingView.hide();
            loadOriginalUrl();
        } else {
            this.loadingView.setEmptyMode(R.string.no_net_connection_msg);
            this.loadingView.showRetryButton();
        }
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public final void initWebView(View rootView) {
        webView = (MyWebView) rootView.findViewById(R.id.webView);
        // The day/night preference selects the darker of two opaque background colors.
        webView.setBackgroundColor(AppPrefs.isDayNightEnabled() ? 0xFF222222 : 0xFFFFFFFF);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_INSET);
        // Page scripts reach this object as the global JalneVanJS.
        webView.addJavascriptInterface(new JalneVanJSInterface(this), "JalneVanJS");

        // The callback wraps this fragment; loadOriginalUrl replaces this client and the content
        // switch restores it.
        webView.setWebViewClient(new ArticleWebViewClient(new ArticlePageCallback(this)));
        webView.setWebChromeClient(new ArticleWebChromeClient());
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        // Needed for the javascript: URLs used for font size and MPU position, and for the
        // JalneVanJS interface.
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }

    /**
     * Ad children are destroyed before the WebView, because afterwards there is nothing left
     * to iterate. Setting the field to null makes loadHtml, loadOriginalUrl and requestMpuPosition
     * skip their work.
     */
    public final void destroyWebView() {
        if (webView != null) {
            dispatchAdViewLifecycle("onDestroy");
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a serialized RenderingArticleContainer under
        // "article_item_container", since every later method reads container.item.
        container = (RenderingArticleContainer) getArguments().getSerializable("article_item_container");
        // Without this the framework would not call onPrepareOptionsMenu or onOptionsItemSelected
        // for this fragment.
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_article_webview, container, false);
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        // Found in the activity's layout, not the fragment's, so it is touched only while this
        // fragment is added and visible to the user.
        progressBar = (ProgressBar) getActivity().findViewById(R.id.progressbar);
        initWebView(rootView);
        // Loading starts as soon as the view exists.
        fetchArticle();
        return rootView;
    }

    @Subscribe
    public void onTryAgain(LoadingView.RetryRequest request) {
        // Puts the loading view back in loading mode and reruns the whole decision between
        // fetching and rendering locally.
        loadingView.setLoadingMode(R.string.html_loading_bangla_text);
        fetchArticle();
    }

    public void markReadyToRender() {
        // Stored even when detached, so a later setUserVisibleHint can still request the position;
        // the request itself needs an activity because requestMpuPosition calls requireActivity.
        readyToRender = true;
        if (getActivity() != null) {
            requestMpuPosition();
        }
    }

    public final void loadHtml(String html) {
        // A destroyed WebView has set the field to null, so late results from background rendering
        // are dropped here.
        if (webView == null) return;

        // Relative references in the HTML resolve against a path keyed by the String hash of the
        // article URL, so two URLs with the same hash share one directory.
        String baseUrl = "file:///data/data/com.jalnevan/files/" + container.item.url.hashCode();

        try {
            webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", "about:blank");
        } catch (Exception e) {
            showErrorPage();
            ErrorReporter.INSTANCE.logException(e);
        }

        // Posted to the WebView's queue, so it runs after the current UI work; it also runs when
        // loading threw and the error page was shown.
        webView.post(new Runnable() {
            @Override
            public void run() {
                loadingView.hide();
            }
        });
    }

    public final void generateAndLoadHtml() {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Generation runs on the computation scheduler and the HTML is delivered on the
                // main thread, where the WebView may be used.
                String html = new ArticleHtmlGenerator(container).generate();
                subscriber.onNext(html);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {

            @Override
            public void onError(Throwable throwable) {
                // A generator exception ends up here, on the main thread, and is shown as the
                // error page.
                showErrorPage();
                ErrorReporter.INSTANCE.logException(throwable);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(String html) {
                loadHtml(html);
            }
        });
    }

    @Subscribe
    public void onArticleSaveCompletion(SavedArticles.SavedArticleEvent event) {
        refreshOptionsMenu();
    }

    public final void loadRenderedHtml() {
        // Generates synchronously on the calling thread, unlike generateAndLoadHtml.
        loadHtml(new ArticleHtmlGenerator(container).generate());
    }

    public final void loadArticle() {
        // Fetch results can arrive after the fragment is detached; nothing is loaded then.
        if (getActivity() == null) return;

        AppLog.log((getUserVisibleHint() && isVisible() ? "Visible item: " : "Non-visible item: ") + container.item.title);
        // A fragment the user can see renders at once on the main thread; any other renders on a
        // background scheduler.
        if (getUserVisibleHint() && isVisible()) {
            loadRenderedHtml();
        } else {
            generateAndLoadHtml();
        }
    }

    public final boolean shouldFetchContent() {
        // Type "article", hashUrl "abc" and no content gives true; type "video" gives false
        // whatever the other fields hold.
        return (container.item.type.equals("article")
                || container.item.type.equals("cricket-match"))
                && !TextUtils.isEmpty(container.item.hashUrl)
                && !container.hasContent();
    }

    public final void showErrorPage() {
        // Uses no base URL, and needs a live WebView.
        webView.loadDataWithBaseURL(null, "<html><body>" + "Unable to load this news article, please try later" + "</body></html>", "text/html", "UTF-8", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView resumes before its ad children; onPause pauses in the reverse order.
        webView.onResume();
        dispatchAdViewLifecycle("onResume");

        // Bus events such as retry, font size and save completion are received only between here
        // and onPause.
        BusHelper.register(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem saveButton = menu.findItem(R.id.menu_save_article);
        if (saveButton != null) {
            // The bookmark icon follows the item's saved state each time the menu is prepared.
            saveButton.setIcon(SavedArticles.isSaved(container.item)
                    ? R.drawable.ic_action_bookmark
                    : R.drawable.ic_action_bookmark_outline_white);
        }

        MenuItem menuItem = menu.findItem(R.id.menu_switch_content_mode);
        if (menuItem != null) {
            menuItem.setIcon(
                    showingRenderedContent ? R.drawable.ic_public_white : R.drawable.ic_phone_android_white);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share_news) {
            // Sharing goes through the bus; whoever subscribes to ShareEvent carries it out.
            BusHelper.post(new ShareEvent(ShareEvent.Target.OTHER, getArticle()));
            return true;
        } else if (item.getItemId() == R.id.menu_save_article) {
            // Falls through to super; the icon refresh comes later through
            // onArticleSaveCompletion.
            SavedArticles.toggleSaveAndNotify(container.item);
        } else if (item.getItemId() == R.id.action_font_size) {
            new FontSizeDialog().show(getFragmentManager(), "font-size");
            return true;
        } else if (item.getItemId() == R.id.menu_switch_content_mode) {
            // Switching back re-enables JavaScript and restores the article client and layout
            // before fetching, because loadOriginalUrl replaced them.
            if (showingRenderedContent) {
                // Loads the original page and removes the MPU ad views from the WebView.
                loadOriginalUrl();
                AdViewHelper.removeMpuAds(webView);
                showingRenderedContent = false;
            } else {
                showingRenderedContent = true;
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setLoadWithOverviewMode(false);
                webView.getSettings().setUseWideViewPort(false);
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                webView.setWebViewClient(new ArticleWebViewClient(new ArticlePageCallback(this)));
                // fetchArticle either renders the stored content or fetches it again.
                fetchArticle();
            }

            // Called for both directions, so the mode icon matches the new value of
            // showingRenderedContent.
            refreshOptionsMenu();
        }

        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onFontSizeChange(FontSizeDialog.LevelChange fontSizeEvent) {
        AppLog.logWithTag("text-size", "New font size: " + fontSizeEvent.toLevel);

        if (webView != null) {
            // sizeClasses is passed unquoted as the argument of the page's onFontSizeChange
            // function.
            String sizeClasses = CssFontSize.fontSizeClasses(fontSizeEvent.fromLevel, fontSizeEvent.toLevel);

            webView.loadUrl("javascript:onFontSizeChange(" + sizeClasses + ")");

            // Re-requested because reflowed text changes the position the page reports.
            requestMpuPosition();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchAdViewLifecycle("onPause");
        webView.onPause();
        // After this no bus events reach the fragment until onResume registers it again.
        BusHelper.unregister(this);
    }

    public final void loadOriginalUrl() {
        if (webView != null) {
            // With JavaScript off the page's scripts do not run, and nor do the javascript: calls
            // for font size and MPU position.
            webView.getSettings().setJavaScriptEnabled(false);
            // Overview mode with a wide viewport and SINGLE_COLUMN fits a desktop-width page to
            // the screen; the content switch resets these three settings.
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            // Replacing the client stops the ArticlePageCallback notifications until the content
            // switch installs a new ArticleWebViewClient.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The progress bar belongs to the activity, so only an added fragment the user
                    // sees may change it.
                    if (getUserVisibleHint() && isAdded()) {
                        loadingView.hide();
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    if (getUserVisibleHint() && isAdded()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            });
            webView.loadUrl(container.item.url);
        }
    }

    public final void requestMpuPosition() {
        // Nothing is requested when RemoteConfig disables ads.
        if (RemoteConfig.shouldShowAds()) {
            // Runs on the UI thread because WebView.loadUrl must be called there; requireActivity
            // throws when detached, which is why markReadyToRender checks getActivity first.
            this.requireActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips after destroyWebView and for items flagged hideAd.
                    if (webView == null || container.item.hideAd) return;

                    // The page's answer is expected back through onMpuPositionReceived.
                    webView.loadUrl("javascript:get_mpu_position()");
                }
            });
        }
    }

    public void onMpuPositionReceived(int offsetTop, int offsetBottom) {
        AppLog.logWithTag("WebArticleViewFragment", "MPU ad position received for article: "
                + offsetTop + " " + offsetBottom + " - " + getArticle().title);

        // The position is dropped unless the fragment is added and visible, the WebView is live,
        // the device is online and the article content is present.
        if (!isAdded() || !isVisible() || webView == null
                || !NetworkUtils.isNetworkConnected()
                || !container.hasContent()) {
            AppLog.logWithTag("WebArticleViewFragment", "MPU position ignored: "
                    + getUserVisibleHint() + " "
                    + container.hasContent() + " "
                    + isVisible() + " "
                    + isAdded() + " "
                    + getArticle().title);
            return;
        }

        // shouldShowLargeAd picks the ad size; the offsets are passed on exactly as the page
        // reported them.
        AdViewHelper.insertMpuAd(webView, offsetTop, offsetBottom, container.shouldShowLargeAd());
        // From now on setUserVisibleHint stops asking for positions.
        mpuPositioned = true;
    }

    public final void refreshOptionsMenu() {
        // Refresh options menu if this fragment is visible
        if (this.getUserVisibleHint()) {
            // Makes the framework call onPrepareOptionsMenu again; there is one menu per activity,
            // so only the fragment the user sees may rebuild it.
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Requires a live WebView; an event string other than the three handled names leaves the ads
     * untouched.
     */
    public final void dispatchAdViewLifecycle(String event) {
        AppLog.logWithTag("WebArticleViewFragment", "applying child adview lifecycle: " + event);

        // Only direct children of the WebView are checked, so an ArticleAdView nested deeper is
        // not reached.
        for (int i = 0, n = webView.getChildCount(); i < n; i++) {
            View view = webView.getChildAt(i);
            if (view == null) continue;

            // The MPU is an ArticleAdView (inserted by AdViewHelper) holding the AdView.
            if (view instanceof ArticleAdView && ((ArticleAdView) view).adContainer.adView != null) {
                AdView adView = ((ArticleAdView) view).adContainer.adView;
                switch (event) {
                    case "onPause":
                        adView.pause();
                        break;
                    case "onResume":
                        adView.resume();
                        break;
                    case "onDestroy":
                        adView.destroy();
                        break;
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreate, when container is still null, hence the guarded
        // title.
        AppLog.logWithTag("WebArticleViewFragment", "setUserVisibleHint - " + isVisibleToUser + ": " + (container != null
                ? container.item.title : "title not available"));

        // Asks for the MPU position when the page is ready, the fragment becomes visible and no
        // MPU has been placed yet.
        if (readyToRender && isVisibleToUser && !mpuPositioned) {
            requestMpuPosition();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; destroyWebView returns early when the WebView was already
        // released.
        destroyWebView();
    }
}

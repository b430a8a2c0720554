/*
 * Intercepts link navigation in pages the app renders itself. Http, https and prefix links go to
 * the callback, or straight to the in-app browser when there is no callback. Page completion is
 * passed on to the callback.
 */
package app.core.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnevan.activity.BangiWebBrowser;
import com.jalnevan.model.helper.ArticleHtmlGenerator;

/**
 * Client of locally rendered pages (articles, bundled HTML): web links and "bangi://url/<url>"
 * links open in the in-app browser instead of replacing the page. The callback, when there is one,
 * hears about finished pages and followed links.
 */
public class ArticleWebViewClient extends WebViewClient {

    /**
     * May be null; then links open directly in the browser and finished pages are not reported to
     * anyone.
     */
    public final ArticlePageCallback callback;

    public ArticleWebViewClient(ArticlePageCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null url or any other scheme returns false, so the WebView loads it in place; for
        // example, a file: or data: link stays inside the page.
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://")
                || url.startsWith(ArticleHtmlGenerator.BANGI_URL_PREFIX))) {
            return false;
        }
        if (callback != null) {
            callback.onLinkClicked(url);
        } else {
            BangiWebBrowser.start(view.getContext(), url);
        }
        // Returning true stops the WebView from loading the link itself, so the rendered article
        // stays on screen.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (callback != null) {
            callback.onPageFinished();
        }
    }
}

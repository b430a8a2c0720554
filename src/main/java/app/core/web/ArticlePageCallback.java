/*
 * Adapts WebView client events to the article fragment: a finished page tells the fragment it may
 * render, and a followed link opens in the in-app browser.
 */
package app.core.web;

import android.content.Context;

import com.jalnevan.activity.BangiWebBrowser;
import com.jalnevan.fragment.WebArticleViewFragment;

/**
 * What the article page's WebView client reports back to its fragment: the page is rendered, or
 * the reader followed a link.
 */
public class ArticlePageCallback {

    public final WebArticleViewFragment fragment;

    public ArticlePageCallback(WebArticleViewFragment fragment) {
        this.fragment = fragment;
    }

    public void onPageFinished() {
        fragment.markReadyToRender();
    }

    public void onLinkClicked(String url) {
        // getActivity returns null once the fragment is detached; the link is then dropped rather
        // than started without a context.
        Context context = fragment.getActivity();
        if (context != null) {
            BangiWebBrowser.start(context, url);
        }
    }
}

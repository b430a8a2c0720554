/*
 * Forwards each console message from a page's scripts, with its source and line number, to the app
 * log under one fixed tag.
 */
package app.core.web;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import app.util.AppLog;

/**
 * Chrome client of locally rendered pages: their script messages go to the app log.
 */
public class ArticleWebChromeClient extends WebChromeClient {

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        AppLog.logWithTag("page-script", message.message() + " (" + message.sourceId() + ":" + message.lineNumber() + ")");
        // Returning true marks the message as handled, so the WebView does not log it a second
        // time.
        return true;
    }
}

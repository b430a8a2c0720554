package com.jalnevan.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.jalnevan.R;
import com.jalnevan.view.MyWebView;

import app.analytics.Analytics;
import app.ui.ToastUtils;
import app.util.NetworkUtils;

public class BangiWebBrowser extends JalneVanActivity {

  public MyWebView webView;

  public ProgressBar progressBar;

  public static void start(Context context, String url) {
    Intent intent = new Intent(context, BangiWebBrowser.class);
    intent.setData(Uri.parse(url));
    context.startActivity(intent);
  }

  public final String stripLeadingSlash(String path) {
    // Uri.getPath() starts with "/", and that slash must go before the path can be parsed as a url
    // of its own.
    return path.startsWith("/") ? path.substring(1) : path;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Both checks finish and return, so nothing is loaded without a network or a data uri.
    if (!NetworkUtils.isNetworkConnected()) {
      ToastUtils.showToast(this, R.string.no_net_connection_msg);
      finish();
      return;
    }
    if (getIntent().getData() == null) {
      ToastUtils.showToast(this, "Sorry, invalid url.");
      finish();
      return;
    }

    setupWebView();
    webView.loadUrl(buildUrl());
    Analytics.INSTANCE.setScreen(this, "In app browser");
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch(item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_web_browser;
  }

  // Non-http data carries the real url in its path
  public String buildUrl() {
    Uri data = getIntent().getData();
    if (data.getScheme().startsWith("http")) {
      return data.toString();
    }
    Uri uri = Uri.parse(stripLeadingSlash(data.getPath()));
    return new Uri.Builder().scheme(uri.getScheme()).encodedAuthority(uri.getEncodedAuthority()).encodedPath(uri.getEncodedPath()).encodedQuery(data.getEncodedQuery()).build().toString();
  }

  @SuppressLint("AddJavascriptInterface")
  public final void setupWebView() {
    webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
    // another app.
    webView.setWebViewClient(new WebViewClient());
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
        // Progress runs from 0 to 100. The bar stays hidden after the first full load.
        if(newProgress >= 100) {
          progressBar.setVisibility(View.GONE);
        }
      }
    });
    WebSettings webSettings = webView.getSettings();
    // Pinch zoom stays on while the on-screen zoom buttons are hidden.
    webSettings.setBuiltInZoomControls(true);
    webSettings.setDisplayZoomControls(false);
    webSettings.setPluginState(WebSettings.PluginState.ON);
    webSettings.setJavaScriptEnabled(true);
  }
}

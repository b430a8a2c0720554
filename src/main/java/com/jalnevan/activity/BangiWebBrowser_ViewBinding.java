package com.jalnevan.activity;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import com.jalnevan.R;
import com.jalnevan.view.MyWebView;

import butterknife.internal.Utils;

/**
 * Each findRequired call throws if its view is missing from the browser layout.
 */
public class BangiWebBrowser_ViewBinding extends JalneVanActivity_ViewBinding {
  public BangiWebBrowser target;

  @UiThread
  public BangiWebBrowser_ViewBinding(BangiWebBrowser target, View source) {
    super(target, source);

    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", MyWebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    BangiWebBrowser target = this.target;
    // Unbinding twice is an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.progressBar = null;

    // Base fields are cleared after this class's own.
    super.unbind();
  }
}

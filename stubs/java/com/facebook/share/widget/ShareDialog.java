// Stand-in for the Facebook SDK's ShareDialog: without the SDK it opens Facebook's web share page
// for the link (in the Facebook app or a browser, whichever handles it).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the web sharer directly, and no result reaches any callback, unlike the SDK's
     * ShareDialog.
     */
    public void show(ShareLinkContent content) {
        Uri.Builder page = Uri.parse("https://www.facebook.com/sharer/sharer.php").buildUpon()
                .appendQueryParameter("u", String.valueOf(content.getContentUrl()));
        if (content.getQuote() != null) {
            page.appendQueryParameter("quote", content.getQuote());
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, page.build()));
    }
}

/*
 * Builds a Facebook link share and shows the SDK's share dialog over the given activity;
 * shareToFacebook first pulls the link and quote out of free text and then calls share.
 */
package app.util.share;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.regex.Matcher;

/**
 * Shares a link on Facebook through the share dialog.
 */
public class FacebookShareHelper {

    public final Activity activity;

    public FacebookShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The image is taken by Facebook from the linked page itself; imageUrl is that page's image.
     */
    public void share(String title, String url, String imageUrl) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .setQuote(title)
                .build();
        new ShareDialog(activity).show(content);
    }

    /**
     * Shares the first link found in text, with the text before it as the quote.
     */
    public void shareToFacebook(String text) {
        // Only the first web address the platform pattern finds is used; text after it is dropped.
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        // Text with no link shares nothing.
        if (!matcher.find()) return;
        String quote = text.substring(0, matcher.start()).trim();
        // With text "Read this" followed by a link, the quote is "Read this"; when the link comes
        // first the quote is null.
        share(TextUtils.isEmpty(quote) ? null : quote, matcher.group(), null);
    }
}

/*
 * Puts the text into the tweet-intent URL as its text query parameter and opens that URL with
 * ACTION_VIEW.
 */
package app.core.util.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a tweet with the given text (the Twitter app or the web page, whichever handles the link).
 */
public class TwitterShare {

    public void share(Activity activity, String text) {
        // appendQueryParameter encodes the text, so newlines, spaces and ampersands in it arrive
        // intact as one parameter.
        Uri tweet = Uri.parse("https://twitter.com/intent/tweet").buildUpon()
                .appendQueryParameter("text", text)
                .build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, tweet));
    }
}

/*
 * Builds a plain-text ACTION_SEND intent and starts it wrapped in the system chooser, so the user
 * picks the receiving app on every share.
 */
package app.core.util;

import android.content.Context;
import android.content.Intent;

/**
 * Shares plain text through the system chooser.
 */
public class ShareUtils {

    public static void share(Context context, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(send, null));
    }
}

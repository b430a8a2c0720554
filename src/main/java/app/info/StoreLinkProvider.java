/*
 * Supplies the URI of an app-store page for the running app.
 */
package app.info;

import android.content.Context;
import android.net.Uri;

public interface StoreLinkProvider {
    public Uri getStoreUri(Context context);
}

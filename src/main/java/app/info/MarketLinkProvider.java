/*
 * Builds a store-listing URI with the market scheme, appending this app's package name as the
 * listing id.
 */
package app.info;

import android.content.Context;
import android.net.Uri;

public class MarketLinkProvider implements StoreLinkProvider {

    public static String marketUrlPrefix = "market://details?id=";

    @Override
    public Uri getStoreUri(Context context) {
        return Uri.parse(marketUrlPrefix + context.getPackageName());
    }
}

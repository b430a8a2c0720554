/*
 * Lazily builds one Picasso instance that downloads through the shared OkHttp client, so image
 * requests use the same connection pool and timeouts as other network calls.
 */
package app.image;

import com.jalnevan.JalneVanApplication;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

/**
 * The one image loader (Picasso) of the app, downloading through the app's OkHttp client.
 */
public final class PicassoHolder {
    private static Picasso picasso;

    private PicassoHolder() {
    }

    public static synchronized Picasso getPicasso() {
        if (picasso == null) {
            // Built on the application object, so the long-lived singleton holds no reference to
            // any activity.
            picasso = new Picasso.Builder(JalneVanApplication.getInstance())
                    .downloader(new OkHttp3Downloader(OkConnectionFactory.getClient()))
                    .build();
        }
        return picasso;
    }
}

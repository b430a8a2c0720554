// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Opens file:, asset: and (by default) HTTP URIs. */
public final class DefaultUriDataSource implements UriDataSource {
    private final Context context;
    private final DefaultHttpDataSource httpDataSource;

    public DefaultUriDataSource(Context context, String userAgent) {
        this(context, null, userAgent);
    }

    public DefaultUriDataSource(Context context, TransferListener listener, String userAgent) {
        this.context = context;
        this.httpDataSource = new DefaultHttpDataSource(userAgent, null, listener);
    }

    @Override public InputStream open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            // File and asset reads bypass the listener; the real source reports those transfers to
            // it too.
            return new FileInputStream(uri.getPath());
        }
        if ("asset".equals(scheme)) {
            return context.getAssets().open(uri.getPath().replaceFirst("^/", ""));
        }
        return httpDataSource.open(uri);
    }
}

// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/** Opens the data behind a URI. */
public interface DataSource {
    /**
     * Returns a stream; the real open takes a DataSpec and returns a length.
     */
    InputStream open(Uri uri) throws IOException;
}

// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer.upstream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds no loading code, only Parser.
 */
public final class UriLoadable {
    public interface Parser<T> {
        T parse(String connectionUrl, InputStream inputStream) throws IOException;
    }
}

// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.upstream.UriDataSource;
import com.google.android.exoplayer.upstream.UriLoadable;

import java.io.IOException;
import java.io.InputStream;

/** Loads and parses a manifest on a background thread; the result arrives on the given looper. */
public class ManifestFetcher<T> {
    public interface ManifestCallback<T> {
        void onSingleManifest(T manifest);
        void onSingleManifestError(IOException e);
    }

    private final String manifestUri;
    private final UriDataSource uriDataSource;
    private final UriLoadable.Parser<T> parser;
    private volatile T manifest;

    public ManifestFetcher(String manifestUri, UriDataSource uriDataSource, UriLoadable.Parser<T> parser) {
        this.manifestUri = manifestUri;
        this.uriDataSource = uriDataSource;
        this.parser = parser;
    }

    public void singleLoad(Looper callbackLooper, final ManifestCallback<T> callback) {
        final Handler callbackHandler = new Handler(callbackLooper);
        new Thread("ManifestFetcher") {
            @Override public void run() {
                try {
                    InputStream in = uriDataSource.open(Uri.parse(manifestUri));
                    final T result;
                    try {
                        result = parser.parse(manifestUri, in);
                    } finally {
                        in.close();
                    }
                    manifest = result;
                    callbackHandler.post(new Runnable() {
                        @Override public void run() {
                            callback.onSingleManifest(result);
                        }
                    });
                } catch (final IOException e) {
                    // Only an IOException from opening or parsing reaches onSingleManifestError;
                    // any other exception ends the thread with no callback, while the library's
                    // loader reports it as an error.
                    callbackHandler.post(new Runnable() {
                        @Override public void run() {
                            callback.onSingleManifestError(e);
                        }
                    });
                }
            }
        }.start();
    }

    /** The last manifest loaded, or null. */
    public T getManifest() {
        return manifest;
    }
}

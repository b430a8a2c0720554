// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer.extractor;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;

import java.io.IOException;
import java.io.InputStream;

/**
 * Progressive source: prepare opens the URI and reads its first bytes; a failure (or no data) is
 * reported to the listener and thrown on.
 */
public final class ExtractorSampleSource implements SampleSource {
    public interface EventListener {
        void onLoadError(int sourceId, IOException e);
    }

    private final Uri uri;
    private final DataSource dataSource;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private final int eventSourceId;
    private boolean prepared;

    public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator, int requestedBufferSize,
                                 Handler eventHandler, EventListener eventListener, int eventSourceId) {
        this.uri = uri;
        this.dataSource = dataSource;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.eventSourceId = eventSourceId;
    }

    @Override public synchronized void prepare() throws IOException {
        if (prepared) return;
        try {
            InputStream in = dataSource.open(uri);
            try {
                // Only checks that the first read returns data, then closes the stream; no
                // extractor parses the media, and the allocator and buffer size are ignored,
                // unlike ExoPlayer's source.
                if (in.read(new byte[4096]) <= 0) {
                    throw new IOException("No media data at " + uri);
                }
            } finally {
                in.close();
            }
        } catch (final IOException e) {
            if (eventHandler != null && eventListener != null) {
                eventHandler.post(new Runnable() {
                    @Override public void run() {
                        eventListener.onLoadError(eventSourceId, e);
                    }
                });
            }
            throw e;
        }
        prepared = true;
    }
}

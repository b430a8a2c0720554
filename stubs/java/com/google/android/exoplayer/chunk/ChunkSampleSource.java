// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer.chunk;

import android.os.Handler;

import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.SampleSource;

import java.io.IOException;

/** Prepares its chunk source once; a failure is reported to the listener and thrown on. */
public class ChunkSampleSource implements SampleSource {
    public interface EventListener extends BaseChunkSampleSourceEventListener {
    }

    private final ChunkSource chunkSource;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private final int eventSourceId;
    private boolean prepared;

    public ChunkSampleSource(ChunkSource chunkSource, LoadControl loadControl, int bufferSizeContribution,
                             Handler eventHandler, EventListener eventListener, int eventSourceId) {
        // The load control and buffer size are dropped, and no chunks are loaded, so only load
        // errors reach the listener and never start or completion events.
        this.chunkSource = chunkSource;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.eventSourceId = eventSourceId;
    }

    @Override public synchronized void prepare() throws IOException {
        if (prepared) return;
        try {
            chunkSource.prepare();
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

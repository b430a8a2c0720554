// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer.smoothstreaming;

import com.google.android.exoplayer.chunk.ChunkSource;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.IOException;

/** Reads from the manifest its fetcher holds; prepare needs that manifest loaded. */
public class SmoothStreamingChunkSource implements ChunkSource {
    private final ManifestFetcher<SmoothStreamingManifest> manifestFetcher;

    /**
     * Only the fetcher is kept; the selector, data source, evaluator and latency are ignored, so
     * no chunks load.
     */
    public SmoothStreamingChunkSource(ManifestFetcher<SmoothStreamingManifest> manifestFetcher,
                                      SmoothStreamingTrackSelector trackSelector, DataSource dataSource,
                                      FormatEvaluator adaptiveFormatEvaluator, long liveEdgeLatencyMs) {
        this.manifestFetcher = manifestFetcher;
    }

    @Override public void prepare() throws IOException {
        if (manifestFetcher.getManifest() == null) {
            throw new IOException("SmoothStreaming manifest not loaded");
        }
    }
}

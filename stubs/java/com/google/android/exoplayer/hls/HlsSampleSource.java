// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer.hls;

import android.os.Handler;

import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.chunk.ChunkSampleSource;

/** A chunk sample source over an HLS chunk source. */
public final class HlsSampleSource extends ChunkSampleSource {
    public interface EventListener extends ChunkSampleSource.EventListener {
    }

    /**
     * This extends ChunkSampleSource here; the real HLS source implements SampleSource directly.
     */
    public HlsSampleSource(HlsChunkSource chunkSource, LoadControl loadControl, int bufferSizeContribution,
                           Handler eventHandler, EventListener eventListener, int eventSourceId) {
        super(chunkSource, loadControl, bufferSizeContribution, eventHandler, eventListener, eventSourceId);
    }
}

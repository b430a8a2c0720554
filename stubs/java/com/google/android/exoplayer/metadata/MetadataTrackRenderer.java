// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer.metadata;

import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.SampleSourceTrackRenderer;

public final class MetadataTrackRenderer<T> extends SampleSourceTrackRenderer {
    public interface MetadataRenderer<T> {
        void onMetadata(T metadata);
    }

    private final MetadataParser<T> metadataParser;
    private final MetadataRenderer<T> metadataRenderer;

    /**
     * The parser and renderer are stored but never called, so onMetadata never fires, and the
     * looper is ignored.
     */
    public MetadataTrackRenderer(SampleSource source, MetadataParser<T> metadataParser,
                                 MetadataRenderer<T> metadataRenderer, Looper metadataRendererLooper) {
        super(source);
        this.metadataParser = metadataParser;
        this.metadataRenderer = metadataRenderer;
    }
}

// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer.chunk;

import java.io.IOException;

/** Gives chunks to a ChunkSampleSource; prepare readies what the first chunk needs. */
public interface ChunkSource {
    void prepare() throws IOException;
}

// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer;

import java.io.IOException;

/** A renderer that reads from one or more sample sources. */
public abstract class SampleSourceTrackRenderer extends TrackRenderer {
    private final SampleSource[] sources;

    public SampleSourceTrackRenderer(SampleSource... sources) {
        this.sources = sources;
    }

    @Override protected void prepareRenderer() throws IOException {
        for (SampleSource source : sources) {
            source.prepare();
        }
    }
}

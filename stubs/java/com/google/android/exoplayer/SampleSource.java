// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer;

import java.io.IOException;

/** A source of media samples; prepare opens its data once. */
public interface SampleSource {
    void prepare() throws IOException;
}

// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer;

/** Fills an empty renderer slot; does nothing. */
public final class DummyTrackRenderer extends TrackRenderer {
}

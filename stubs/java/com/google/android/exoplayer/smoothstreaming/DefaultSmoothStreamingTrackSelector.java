// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer.smoothstreaming;

import android.content.Context;

public final class DefaultSmoothStreamingTrackSelector implements SmoothStreamingTrackSelector {
    private final int streamElementType;

    private DefaultSmoothStreamingTrackSelector(int streamElementType) {
        this.streamElementType = streamElementType;
    }

    /**
     * The context and both filter flags are ignored; the real selector uses them to drop
     * unplayable or protected HD tracks.
     */
    public static DefaultSmoothStreamingTrackSelector newVideoInstance(Context context, boolean filterVideoRepresentations,
                                                                       boolean filterProtectedHdContent) {
        return new DefaultSmoothStreamingTrackSelector(1);
    }

    public static DefaultSmoothStreamingTrackSelector newAudioInstance() {
        return new DefaultSmoothStreamingTrackSelector(0);
    }
}

// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer;

import java.io.IOException;

/** A renderer; the player readies it on prepare and hands it messages. */
public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {
    /** Readies the renderer's sources; runs on the playback thread. */
    protected void prepareRenderer() throws IOException {
    }

    @Override public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    }
}

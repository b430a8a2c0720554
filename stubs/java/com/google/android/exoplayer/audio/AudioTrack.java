// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer.audio;

/**
 * Holds only the two exception types and plays no audio, unlike ExoPlayer's AudioTrack.
 */
public final class AudioTrack {
    public static final class InitializationException extends Exception {
        public InitializationException(int audioTrackState, int sampleRate, int channelConfig, int bufferSize) {
            super("AudioTrack init failed: " + audioTrackState + ", Config(" + sampleRate + ", "
                    + channelConfig + ", " + bufferSize + ")");
        }
    }

    public static final class WriteException extends Exception {
        public WriteException(int errorCode) {
            super("AudioTrack write failed: " + errorCode);
        }
    }
}

// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer;

import android.media.MediaCodec;

public abstract class MediaCodecTrackRenderer extends SampleSourceTrackRenderer {
    public interface EventListener {
        void onDecoderInitializationError(DecoderInitializationException e);
        void onCryptoError(MediaCodec.CryptoException e);
        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
    }

    public static class DecoderInitializationException extends Exception {
        public DecoderInitializationException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Only keeps the sources: this stub runs no decoder and never calls the EventListener methods.
     */
    public MediaCodecTrackRenderer(SampleSource... sources) {
        super(sources);
    }
}

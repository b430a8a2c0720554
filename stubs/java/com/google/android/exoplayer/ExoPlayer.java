// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer;

import android.os.Looper;

public interface ExoPlayer {
    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;

    final class Factory {
        private Factory() {}

        /**
         * Both buffer durations are ignored here, whereas ExoPlayer passes them on to decide when
         * playback may start or resume.
         */
        public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
            return new ExoPlayerImpl(rendererCount);
        }
    }

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
        void onPlayWhenReadyCommitted();
        void onPlayerError(ExoPlaybackException error);
    }

    interface ExoPlayerComponent {
        void handleMessage(int messageType, Object message) throws ExoPlaybackException;
    }

    void addListener(Listener listener);
    void prepare(TrackRenderer... renderers);
    void setSelectedTrack(int rendererIndex, int trackIndex);
    int getSelectedTrack(int rendererIndex);
    void setPlayWhenReady(boolean playWhenReady);
    boolean getPlayWhenReady();
    void seekTo(long positionMs);
    long getCurrentPosition();
    void stop();
    void release();
    void sendMessage(ExoPlayerComponent target, int messageType, Object message);
    void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message);
    int getPlaybackState();
    Looper getPlaybackLooper();
}

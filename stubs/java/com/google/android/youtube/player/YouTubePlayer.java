// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), not served by the registry: only what the app calls.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);
        void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
    }

    interface PlayerStateChangeListener {
        void onLoading();
        void onLoaded(String videoId);
        void onAdStarted();
        void onVideoStarted();
        void onVideoEnded();
        void onError(ErrorReason reason);
    }

    interface PlaybackEventListener {
        void onPlaying();
        void onPaused();
        void onStopped();
        void onBuffering(boolean isBuffering);
        void onSeekTo(int newPositionMillis);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean isFullscreen);
    }

    /**
     * The library's enum also has CHROMELESS, which this stub leaves out.
     */
    enum PlayerStyle {
        DEFAULT, MINIMAL
    }

    /**
     * Only NOT_PLAYABLE is kept here; the library lists many more reasons.
     */
    enum ErrorReason {
        NOT_PLAYABLE
    }

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);
    void setPlaybackEventListener(PlaybackEventListener listener);
    void setOnFullscreenListener(OnFullscreenListener listener);
    void setPlayerStyle(PlayerStyle style);
    void setFullscreen(boolean fullscreen);
    void setFullscreenControlFlags(int controlFlags);
    void loadVideo(String videoId);
}

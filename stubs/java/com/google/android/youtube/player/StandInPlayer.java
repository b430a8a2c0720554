// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), not served by the registry: only what the app calls.
package com.google.android.youtube.player;

/** A player that loads a video id and reports it loaded, started and playing. */
final class StandInPlayer implements YouTubePlayer {
    private PlayerStateChangeListener stateListener;
    private PlaybackEventListener playbackListener;
    private OnFullscreenListener fullscreenListener;
    PlayerStyle style = PlayerStyle.DEFAULT;
    boolean fullscreen;
    int controlFlags;
    String videoId;

    @Override public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        stateListener = listener;
    }

    @Override public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackListener = listener;
    }

    @Override public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    @Override public void setPlayerStyle(PlayerStyle style) {
        this.style = style;
    }

    @Override public void setFullscreen(boolean fullscreen) {
        if (this.fullscreen == fullscreen) return;
        this.fullscreen = fullscreen;
        if (fullscreenListener != null) fullscreenListener.onFullscreen(fullscreen);
    }

    @Override public void setFullscreenControlFlags(int controlFlags) {
        this.controlFlags = controlFlags;
    }

    @Override public void loadVideo(String videoId) {
        this.videoId = videoId;
        // Every callback fires inside this call and nothing plays, while the library's player
        // reports them asynchronously as the video loads.
        if (stateListener != null) {
            stateListener.onLoading();
            if (videoId == null || videoId.isEmpty()) {
                stateListener.onError(ErrorReason.NOT_PLAYABLE);
                return;
            }
            stateListener.onLoaded(videoId);
            stateListener.onVideoStarted();
        }
        if (playbackListener != null && videoId != null && !videoId.isEmpty()) playbackListener.onPlaying();
    }
}

// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer.hls;

import android.content.Context;

import java.util.List;

public final class DefaultHlsTrackSelector implements HlsTrackSelector {
    private final boolean audio;

    private DefaultHlsTrackSelector(boolean audio) {
        this.audio = audio;
    }

    public static DefaultHlsTrackSelector newDefaultInstance(Context context) {
        // The context is ignored and every variant is kept; the real selector filters out variants
        // the device cannot play.
        return new DefaultHlsTrackSelector(false);
    }

    public static DefaultHlsTrackSelector newAudioInstance() {
        return new DefaultHlsTrackSelector(true);
    }

    @Override public List<Variant> selectTracks(HlsMasterPlaylist playlist) {
        return audio ? playlist.audios : playlist.variants;
    }
}

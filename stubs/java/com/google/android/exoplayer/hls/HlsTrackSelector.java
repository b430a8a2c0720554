// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer.hls;

import java.util.List;

/** Picks the playlists a chunk source plays from a master playlist. */
public interface HlsTrackSelector {
    /**
     * Returns a list instead of the real Output callback.
     */
    List<Variant> selectTracks(HlsMasterPlaylist playlist);
}

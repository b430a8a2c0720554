// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer.hls;

import java.util.List;

public final class HlsMediaPlaylist extends HlsPlaylist {
    /**
     * These are plain URIs, not the real Segment objects.
     */
    public final List<String> segments;

    public HlsMediaPlaylist(String baseUri, List<String> segments) {
        super(baseUri);
        this.segments = segments;
    }
}

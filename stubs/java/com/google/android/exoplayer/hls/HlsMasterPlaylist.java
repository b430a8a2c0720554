// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer.hls;

import java.util.List;

public final class HlsMasterPlaylist extends HlsPlaylist {
    public final List<Variant> variants;
    public final List<Variant> audios;

    public HlsMasterPlaylist(String baseUri, List<Variant> variants, List<Variant> audios) {
        super(baseUri);
        this.variants = variants;
        this.audios = audios;
    }
}

// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer.hls;

public final class Variant {
    public final String url;

    public Variant(String url) {
        this.url = url;
    }
}

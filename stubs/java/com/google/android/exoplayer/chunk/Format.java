// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer.chunk;

public class Format {
    public final String id;
    public final String mimeType;
    public final int bitrate;

    public Format(String id, String mimeType, int bitrate) {
        this.id = id;
        this.mimeType = mimeType;
        this.bitrate = bitrate;
    }
}

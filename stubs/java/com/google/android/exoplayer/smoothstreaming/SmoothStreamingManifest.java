// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer.smoothstreaming;

import java.util.UUID;

public class SmoothStreamingManifest {
    public static final class ProtectionElement {
        public final UUID uuid;
        public final byte[] data;

        public ProtectionElement(UUID uuid, byte[] data) {
            this.uuid = uuid;
            this.data = data;
        }
    }

    /**
     * Only liveness and protection are kept; the real manifest also carries stream elements and
     * timing.
     */
    public final boolean isLive;
    public final ProtectionElement protectionElement;

    public SmoothStreamingManifest(boolean isLive, ProtectionElement protectionElement) {
        this.isLive = isLive;
        this.protectionElement = protectionElement;
    }
}

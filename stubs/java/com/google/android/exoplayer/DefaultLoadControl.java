// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer;

import com.google.android.exoplayer.upstream.Allocator;

public final class DefaultLoadControl implements LoadControl {
    private final Allocator allocator;

    /**
     * Keeps the allocator only and governs no buffering.
     */
    public DefaultLoadControl(Allocator allocator) {
        this.allocator = allocator;
    }
}

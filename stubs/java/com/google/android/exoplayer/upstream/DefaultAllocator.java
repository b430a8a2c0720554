// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer.upstream;

public final class DefaultAllocator implements Allocator {
    private final int individualAllocationSize;

    public DefaultAllocator(int individualAllocationSize) {
        // Stores the size but never allocates.
        this.individualAllocationSize = individualAllocationSize;
    }
}

// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer;

public final class CodecCounters {
}

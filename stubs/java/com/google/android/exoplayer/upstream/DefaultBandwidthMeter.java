// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer.upstream;

import android.os.Handler;
import android.os.SystemClock;

/** Measures each transfer and reports its bitrate to the listener. */
public final class DefaultBandwidthMeter implements BandwidthMeter {
    private final Handler eventHandler;
    private final EventListener eventListener;
    private long startMs;
    private long bytes;
    private volatile long bitrateEstimate = NO_ESTIMATE;

    public DefaultBandwidthMeter() {
        this(null, null);
    }

    public DefaultBandwidthMeter(Handler eventHandler, EventListener eventListener) {
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override public synchronized void onTransferStart() {
        startMs = SystemClock.elapsedRealtime();
        bytes = 0;
    }

    @Override public synchronized void onBytesTransferred(int count) {
        bytes += count;
    }

    @Override public synchronized void onTransferEnd() {
        final int elapsedMs = (int) (SystemClock.elapsedRealtime() - startMs);
        final long sampleBytes = bytes;
        if (elapsedMs > 0) {
            // Each transfer replaces the estimate outright; the real meter combines samples with a
            // sliding percentile.
            bitrateEstimate = sampleBytes * 8000 / elapsedMs;
        }
        final long bitrate = bitrateEstimate;
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(new Runnable() {
                @Override public void run() {
                    eventListener.onBandwidthSample(elapsedMs, sampleBytes, bitrate);
                }
            });
        }
    }

    @Override public long getBitrateEstimate() {
        return bitrateEstimate;
    }
}

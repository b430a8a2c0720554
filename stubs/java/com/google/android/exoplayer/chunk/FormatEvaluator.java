// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.upstream.BandwidthMeter;

public interface FormatEvaluator {
    /**
     * Chooses no format here, and the bandwidth meter goes unread.
     */
    final class AdaptiveEvaluator implements FormatEvaluator {
        private final BandwidthMeter bandwidthMeter;

        public AdaptiveEvaluator(BandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}

/*
 * Supplies SmoothStreaming renderers to a StreamPlayer. The constructor normalises the manifest
 * URL, and load creates a ManifestPreparer and starts a single manifest fetch. The preparer's
 * callback runs on the player's looper and builds the DRM session, data, chunk and sample sources
 * and the video and audio renderers before calling prepare. cancel only flags the current
 * preparer, so a late manifest from an abandoned load is dropped. The player is the listener for
 * every component, including DRM and bandwidth events.
 */
package app.media.manifest;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.os.Build;
import android.os.Handler;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.smoothstreaming.DefaultSmoothStreamingTrackSelector;
import com.google.android.exoplayer.smoothstreaming.SmoothStreamingChunkSource;
import com.google.android.exoplayer.smoothstreaming.SmoothStreamingManifest;
import com.google.android.exoplayer.smoothstreaming.SmoothStreamingManifestParser;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;
import com.google.android.exoplayer.util.Util;

import java.io.IOException;

/**
 * Builds SmoothStreaming renderers for a StreamPlayer. It fetches the manifest once, then hands a
 * video and an audio renderer to the player.
 */
public class SmoothStreamingPlayerBuilder implements StreamPlayer.SourceLoader {
    public final Context context;
    public final String userAgent;
    public final String manifestUrl;
    /**
     * Reaches the DRM session manager only when the manifest declares protection.
     */
    public final MediaDrmCallback drmCallback;

    /**
     * The preparer of the latest load; null before the first load and after cancel.
     */
    public ManifestPreparer preparer;

    public SmoothStreamingPlayerBuilder(Context context, String userAgent, String manifestUrl, MediaDrmCallback drmCallback) {
        this.context = context;
        this.userAgent = userAgent;
        // The check ignores case. ".../stream.ism/manifest" and ".../Manifest" are kept as given,
        // while ".../stream.ism" becomes ".../stream.ism/Manifest".
        this.manifestUrl = Util.toLowerInvariant(manifestUrl).endsWith("/manifest") ? manifestUrl : manifestUrl + "/Manifest";
        this.drmCallback = drmCallback;
    }

    @Override
    public void load(StreamPlayer player) {
        // Construction only builds the fetcher; no request is sent until start.
        preparer = new ManifestPreparer(context, userAgent, manifestUrl, drmCallback, player);
        preparer.start();
    }

    /**
     * Before the first load preparer is null, and nothing happens.
     */
    @Override
    public void cancel() {
        if (preparer != null) {
            preparer.cancel();
            // Clearing the field makes a second cancel do nothing.
            preparer = null;
        }
    }

    /**
     * Loads the manifest and prepares the player.
     */
    public static final class ManifestPreparer implements ManifestFetcher.ManifestCallback<SmoothStreamingManifest> {
        public final Context context;
        public final String userAgent;
        /**
         * This one fetcher is passed to both chunk sources, so video and audio read the manifest
         * it holds.
         */
        public final ManifestFetcher<SmoothStreamingManifest> loader;
        public final MediaDrmCallback drmCallback;
        /**
         * The StreamPlayer itself. It receives errors and the prepare call, and it listens to
         * every source, renderer, bandwidth sample and DRM session.
         */
        public final StreamPlayer callback;

        public boolean cancelled;

        public ManifestPreparer(Context context, String userAgent, String manifestUrl,
                                MediaDrmCallback drmCallback, StreamPlayer callback) {
            this.context = context;
            this.userAgent = userAgent;
            this.drmCallback = drmCallback;
            this.callback = callback;
            SmoothStreamingManifestParser parser = new SmoothStreamingManifestParser();
            // An HTTP data source without a meter, so the manifest download does not affect the
            // bandwidth estimate that the chunk sources use later.
            this.loader = new ManifestFetcher<>(manifestUrl, new DefaultHttpDataSource(userAgent, null), parser);
        }

        /**
         * Starts the asynchronous load and prepare operation.
         */
        public void start() {
            // Callbacks arrive on the player's handler looper, so the cancelled check and renderer
            // building run on that thread.
            loader.singleLoad(callback.getHandler().getLooper(), this);
        }

        /**
         * Cancels the asynchronous load and prepare operation.
         */
        public void cancel() {
            // Only sets a flag. The fetch still completes, and both callbacks then return without
            // touching the player.
            cancelled = true;
        }

        /**
         * An error after cancel is dropped; otherwise the player receives the fetch failure
         * unchanged, and no renderer is built.
         */
        @Override
        public void onSingleManifestError(IOException e) {
            if (cancelled) {
                return;
            }
            callback.reportError(e);
        }

        /**
         * Runs once per load, and everything it builds is new, so two loads never share sources,
         * renderers or a DRM session.
         */
        @Override
        public void onSingleManifest(SmoothStreamingManifest manifest) {
            if (cancelled) {
                return;
            }

            // The player's handler; every source, renderer and the meter post their events there.
            Handler mainHandler = callback.getHandler();
            // One allocator of 64 KiB segments is shared by video and audio through this load
            // control.
            DefaultLoadControl loadControl = new DefaultLoadControl(new DefaultAllocator(64 * 1024));
            // The same meter feeds both data sources, the adaptive evaluator and prepare, so both
            // tracks share one bandwidth estimate.
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(mainHandler, callback);

            // check drm
            StreamingDrmSessionManager drmSession = null;
            // The manifest's protection element decides whether DRM is needed; its uuid names the
            // scheme the session manager must open.
            if (manifest.protectionElement != null) {
                // Platform MediaDrm needs API 18, so protected streams fail here on older devices
                // before any renderer is built.
                if (Util.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // Each failure path returns right after reportError, so prepare is never
                    // called with an incomplete renderer set.
                    callback.reportError(new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME));
                    return;
                }
                try {
                    // drmSession stays null for unprotected manifests, and both renderers are
                    // given that null.
                    drmSession = new StreamingDrmSessionManager(manifest.protectionElement.uuid, callback.getLooper(),
                            drmCallback, null, callback.getHandler(), callback);
                } catch (UnsupportedDrmException e) {
                    // Thrown when the device cannot open the requested scheme; it is reported in
                    // the same way as the old-API case.
                    callback.reportError(e);
                    return;
                }
            }

            // Build the video renderer.
            DefaultUriDataSource videoDataSource = new DefaultUriDataSource(context,
                    bandwidthMeter, userAgent);
            // 30000 is the live-edge latency in milliseconds.
            SmoothStreamingChunkSource videoChunkSource = new SmoothStreamingChunkSource(loader,
                    DefaultSmoothStreamingTrackSelector.newVideoInstance(context, true, false), videoDataSource,
                    new FormatEvaluator.AdaptiveEvaluator(bandwidthMeter), 30000);
            // 13107200 bytes is 200 × 64 KiB allocator segments; 0 tags the events from this
            // source.
            ChunkSampleSource videoSampleSource = new ChunkSampleSource(videoChunkSource, loadControl,
                    13107200, mainHandler, callback, 0);
            // Allows 5000 ms to join and reports dropped frames in batches of 50.
            TrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context, videoSampleSource, MediaCodecSelector.DEFAULT,
                    MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000, drmSession, true, mainHandler, callback, 50);

            // Build the audio renderer.
            DefaultUriDataSource audioDataSource = new DefaultUriDataSource(context,
                    bandwidthMeter, userAgent);
            // Audio gets no format evaluator.
            SmoothStreamingChunkSource audioChunkSource = new SmoothStreamingChunkSource(loader,
                    DefaultSmoothStreamingTrackSelector.newAudioInstance(), audioDataSource, null,
                    30000);
            // 3538944 bytes is 54 × 64 KiB allocator segments; 1 tags the events from this source.
            ChunkSampleSource audioSampleSource = new ChunkSampleSource(audioChunkSource, loadControl,
                    3538944, mainHandler, callback, 1);
            // The audio renderer gets the same drmSession as video, so one session serves both
            // tracks. true lets clear samples play before the keys arrive.
            TrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(audioSampleSource, MediaCodecSelector.DEFAULT, drmSession,
                    true, mainHandler, callback, AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);

            // Invoke the callback; the third renderer slot stays empty.
            TrackRenderer[] renderers = new TrackRenderer[3];
            // Unlike the HLS builder, which fills index 2 with an ID3 metadata renderer, this
            // array leaves index 2 null.
            renderers[0] = videoRenderer;
            renderers[1] = audioRenderer;
            // Slot 0 is video and slot 1 is audio.
            callback.prepare(renderers, bandwidthMeter);
        }
    }
}

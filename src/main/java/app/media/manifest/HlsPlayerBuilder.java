/*
 * Supplies HLS renderers to a StreamPlayer in two stages. load starts an asynchronous fetch of the
 * playlist; when the playlist arrives, the loader builds the data, chunk and sample sources and
 * the video, audio and ID3 metadata renderers, and hands them with the bandwidth meter to the
 * player's prepare. The StreamPlayer is also the listener for every source and renderer, so errors
 * and events flow back to it. cancel only silences the pending loader, so each later load starts
 * from a fresh ManifestLoader.
 */
package app.media.manifest;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.os.Build;
import android.os.Handler;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.hls.DefaultHlsTrackSelector;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsMasterPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.hls.PtsTimestampAdjusterProvider;
import com.google.android.exoplayer.metadata.MetadataTrackRenderer;
import com.google.android.exoplayer.metadata.id3.Id3Parser;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.IOException;

/**
 * Loads the manifest first; renderers are built only when the manifest arrives.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class HlsPlayerBuilder implements StreamPlayer.SourceLoader {
    public final String userAgent;
    public final String manifestUrl;
    public final Context context;
    /**
     * The loader of the latest load; null before the first load and after cancel.
     */
    public ManifestLoader manifestLoader;

    public HlsPlayerBuilder(Context context, String userAgent, String manifestUrl) {
        this.context = context;
        this.userAgent = userAgent;
        this.manifestUrl = manifestUrl;
    }

    @Override
    public void load(StreamPlayer player) {
        // Each load replaces the previous loader; reset calls cancel before calling load.
        manifestLoader = new ManifestLoader(context, userAgent, manifestUrl, player);
        // The field is assigned before the fetch starts, so a cancel arriving while the request is
        // in flight reaches this loader.
        manifestLoader.startLoading();
    }

    /**
     * Only marks the loader as cancelled; the request keeps running, but its callbacks return
     * early.
     */
    @Override
    public void cancel() {
        if (manifestLoader != null) {
            manifestLoader.cancel();
            manifestLoader = null;
        }
    }

    /**
     * A fetch-then-build callback for one load. It is constructed with its manifest fetcher ready,
     * started once, and reports either an error or a prepared renderer set to the same
     * StreamPlayer.
     */
    public static final class ManifestLoader implements ManifestFetcher.ManifestCallback<HlsPlaylist> {
        public final Context context;
        /**
         * Receives errors, the prepare call and every source and renderer event. It also supplies
         * the handler whose looper all callbacks run on.
         */
        public final StreamPlayer listener;
        public final String userAgent;
        public final ManifestFetcher<HlsPlaylist> loadTask;
        /**
         * Checked in both callbacks, so a cancelled load neither reports an error nor prepares the
         * player.
         */
        public boolean cancelled;

        public ManifestLoader(Context context, String userAgent, String manifestUrl, StreamPlayer listener) {
            this.context = context;
            this.userAgent = userAgent;
            this.listener = listener;

            HlsPlaylistParser manifestParser = new HlsPlaylistParser();
            // This data source has no bandwidth meter, so the playlist download does not feed the
            // estimate used later to pick variants.
            DefaultUriDataSource manifestDataSource = new DefaultUriDataSource(context, userAgent);

            this.loadTask = new ManifestFetcher<HlsPlaylist>(manifestUrl,
                    manifestDataSource, manifestParser);
        }

        public void startLoading() {
            // Results are delivered on the looper of the player's handler.
            loadTask.singleLoad(listener.getHandler().getLooper(), this);
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onSingleManifestError(IOException ex) {
            if (cancelled) return;
            listener.reportError(ex);
        }

        @Override
        public void onSingleManifest(HlsPlaylist manifest) {
            if (cancelled) return;

            Handler mainHandler = listener.getHandler();
            // One loadControl, bandwidthMeter and sharedProvider are shared by the video and audio
            // chunk and sample sources.
            DefaultLoadControl loadControl = new DefaultLoadControl(
                    new DefaultAllocator(65536));

            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            PtsTimestampAdjusterProvider sharedProvider = new PtsTimestampAdjusterProvider();

            // a separate audio source is only built when the manifest lists extra audio entries
            boolean hasCustomAudioFormats = manifest instanceof HlsMasterPlaylist
                    && !((HlsMasterPlaylist) manifest).audios.isEmpty();

            // The meter is passed in as this data source's transfer listener, so every chunk
            // download updates the estimate that the chunk source, which also receives the meter,
            // relies on.
            DefaultUriDataSource dataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent);
            // true makes this the master chunk source, choosing among the playlist's variants with
            // the default selector; the audio chunk source below passes false.
            HlsChunkSource videoChunkSource = new HlsChunkSource(true, dataSource, manifest,
                    DefaultHlsTrackSelector.newDefaultInstance(context), bandwidthMeter, sharedProvider, 1);

            // 16646144 bytes, which is 254 units of 65536, is this source's share of the load
            // control's buffer. Its events carry the id 0.
            HlsSampleSource videoSampleSource = new HlsSampleSource(
                    videoChunkSource, loadControl,
                    16646144, mainHandler, listener, 0);

            // Up to 5000 ms is allowed for joining, and the listener is told about dropped frames
            // in batches of 50. Frames are scaled to fit the surface.
            MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context, videoSampleSource, MediaCodecSelector.DEFAULT,
                    MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000L, mainHandler, listener, 50);

            // Reads ID3 timed metadata from the same video sample source and delivers the parsed
            // frames to the listener on the handler's looper.
            MetadataTrackRenderer metadataRenderer = new MetadataTrackRenderer<>(
                    videoSampleSource, new Id3Parser(), listener, mainHandler.getLooper());

            MediaCodecAudioTrackRenderer audioRenderer;

            // With extra audio entries, the audio renderer reads from both the video and audio
            // sample sources; otherwise it reads only from the video source.
            if (hasCustomAudioFormats) {
                // Audio gets its own data source, still measured by the shared bandwidth meter.
                DefaultUriDataSource audioDataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent);
                // false marks this as the non-master source, which uses the audio-only track
                // selector.
                HlsChunkSource audioChunkSource = new HlsChunkSource(false, audioDataSource, manifest,
                        DefaultHlsTrackSelector.newAudioInstance(), bandwidthMeter, sharedProvider, 1);
                // 3538944 bytes is 54 units of 65536. Event id 1 distinguishes audio source events
                // from the video source's 0.
                HlsSampleSource audioSampleSource = new HlsSampleSource(audioChunkSource, loadControl,
                        3538944, mainHandler, listener, 1);

                // No DRM session manager is given in either branch, so these streams are played
                // without decryption.
                audioRenderer = new MediaCodecAudioTrackRenderer(new SampleSource[]{videoSampleSource, audioSampleSource}, MediaCodecSelector.DEFAULT,
                        null, true, listener.getHandler(), listener,
                        AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);
            }
            else {
                audioRenderer = new MediaCodecAudioTrackRenderer(videoSampleSource, MediaCodecSelector.DEFAULT,
                        null, true, listener.getHandler(), listener,
                        AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);
            }

            // The order video, audio, metadata must match the indices StreamPlayer.prepare and the
            // cue check rely on.
            listener.prepare(new TrackRenderer[] {
                    videoRenderer, audioRenderer, metadataRenderer }, bandwidthMeter);
        }
    }
}

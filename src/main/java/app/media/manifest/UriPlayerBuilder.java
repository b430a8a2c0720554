/*
 * Builds renderers for a single progressive media URI and hands them to a StreamPlayer. load
 * creates one extractor sample source, which a video renderer and an audio renderer share. It
 * leaves the metadata slot empty and calls prepare before returning. cancel has nothing to stop,
 * because load does all its work synchronously.
 */
package app.media.manifest;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

public class UriPlayerBuilder implements StreamPlayer.SourceLoader {
    public final Uri uri;
    public final String userAgent;
    public final Context context;

    public UriPlayerBuilder(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public void cancel() {}

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void load(StreamPlayer player) {
        // Memory is handed out in 65536-byte chunks; the sample source below may use up to
        // 16777216 bytes, which is 256 such chunks, or 16 MiB.
        DefaultAllocator allocator = new DefaultAllocator(65536);
        Handler mainHandler = player.getHandler();

        // Events are posted to the player's handler but with a null listener, so
        // StreamPlayer.onBandwidthSample is not fed by this meter.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter(mainHandler, null);
        DefaultUriDataSource dataSource = new DefaultUriDataSource(context,userAgent);

        // Load errors from this source reach StreamPlayer.onLoadError with source id 0.
        ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri, dataSource, allocator, 16777216,
                mainHandler, player, 0);

        // Video may take up to 5000 ms to join, and dropped frames are reported to the player in
        // batches of 50.
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context, sampleSource, MediaCodecSelector.DEFAULT,
                MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000L, mainHandler, player, 50);

        // No DRM session manager is given; audio plays on the music stream, using the capabilities
        // of the current device.
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT, null, true, mainHandler,
                player, AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);

        // The null third slot is replaced by a DummyTrackRenderer in prepare, so cues are never
        // produced for this source.
        player.prepare(new TrackRenderer[] {videoRenderer, audioRenderer, null}, bandwidthMeter);
    }
}

package app.media.manifest;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;

import f.d.b.b.J.l_2;
import f.d.b.b.K.j_2;
import f.d.b.b.n;
import f.d.b.b.o;
import f.d.b.b.r;
import f.d.b.b.w;
import f.d.b.b.z;

import java.io.IOException;

/**
 * Loads the manifest first; renderers are built only when the manifest arrives.
 */
@TargetApi(16)
public class ManifestPlayerBuilder implements StreamPlayer.SourceLoader {
    public final String userAgent;
    public final String manifestUrl;
    public final Context context;
    public ManifestLoader manifestLoader;

    public ManifestPlayerBuilder(Context context, String userAgent, String manifestUrl) {
        this.context = context;
        this.userAgent = userAgent;
        this.manifestUrl = manifestUrl;
    }

    @Override
    public void load(StreamPlayer player) {
        // Each load replaces the previous loader; reset calls cancel before calling load.
        manifestLoader = new ManifestLoader(context, userAgent, manifestUrl, player);
        manifestLoader.startLoading();
    }

    /**
     * Only marks the loader as cancelled; the request keeps running, but its callbacks return
     * early.
     */
    @Override
    public void cancel() {
        if (manifestLoader != null) {
            manifestLoader.cancel2();
            manifestLoader = null;
        }
    }

    public static final class ManifestLoader implements j_2.e_2<f.d.b.b.F.h_2> {
        public final Context context;
        public final StreamPlayer listener;
        public final String userAgent;
        public final j_2<f.d.b.b.F.h_2> loadTask;
        /**
         * Checked in both callbacks, so a cancelled load neither reports an error nor prepares the
         * player.
         */
        public boolean cancelled;

        public ManifestLoader(Context context, String userAgent, String manifestUrl, StreamPlayer listener) {
            this.context = context;
            this.userAgent = userAgent;
            this.listener = listener;

            f.d.b.b.F.i_2 manifestParser = new f.d.b.b.F.i_2();
            l_2 manifestDataSourceFactory = new l_2(context, userAgent);

            this.loadTask = new j_2<f.d.b.b.F.h_2>(manifestUrl,
                    manifestDataSourceFactory, manifestParser);
        }

        public void startLoading() {
            // Results are delivered on the looper of the player's handler.
            loadTask.a(listener.getHandler().getLooper(), this);
        }

        public void cancel2() {
            cancelled = true;
        }

        @Override
        public void a(IOException ex) {
            if (cancelled) return;
            listener.reportError(ex);
        }

        @Override
        public void a(f.d.b.b.F.h_2 manifest) {
            if (cancelled) return;

            Handler mainHandler = listener.getHandler();
            // One loadControl, bandwidthMeter and sharedProvider are shared by the video and audio
            // chunk and sample sources.
            f.d.b.b.f_2 loadControl = new f.d.b.b.f_2(
                    new f.d.b.b.J.i_2(65536));

            f.d.b.b.J.j_2 bandwidthMeter = new f.d.b.b.J.j_2();
            f.d.b.b.F.l_2 sharedProvider = new f.d.b.b.F.l_2();

            // a separate audio source is only built when the manifest lists extra audio entries
            boolean hasCustomAudioFormats = manifest instanceof f.d.b.b.F.e_2
                    && !((f.d.b.b.F.e_2) manifest).d.isEmpty();

            l_2 dataSourceFactory = new l_2(context, bandwidthMeter, userAgent);
            f.d.b.b.F.c_2 videoChunkSource = new f.d.b.b.F.c_2(true, dataSourceFactory, manifest,
                    f.d.b.b.F.b.a(context), bandwidthMeter, sharedProvider, 1);

            f.d.b.b.F.j_2 videoSampleSource = new f.d.b.b.F.j_2(
                    videoChunkSource, loadControl,
                    16646144, mainHandler, listener, 0);

            r videoRenderer = new r(context, videoSampleSource, o.a,
                    1, 5000L, mainHandler, listener, 50);

            f.d.b.b.G.b metadataRenderer = new f.d.b.b.G.b<>(
                    videoSampleSource, new f.d.b.b.G.c.e_2(), listener, mainHandler.getLooper());

            n audioRenderer;

            // With extra audio entries, the audio renderer reads from both the video and audio
            // sample sources; otherwise it reads only from the video source.
            if (hasCustomAudioFormats) {
                l_2 audioDataSourceFactory = new l_2(context, bandwidthMeter, userAgent);
                f.d.b.b.F.c_2 audioChunkSource = new f.d.b.b.F.c_2(false, audioDataSourceFactory, manifest,
                        f.d.b.b.F.b.a(), bandwidthMeter, sharedProvider, 1);
                f.d.b.b.F.j_2 audioSampleSource = new f.d.b.b.F.j_2(audioChunkSource, loadControl,
                        3538944, mainHandler, listener, 1);

                audioRenderer = new n(new w[]{videoSampleSource, audioSampleSource}, o.a,
                        null, true, listener.getHandler(), listener,
                        f.d.b.b.B.a.a(context), 3);
            }
            else {
                audioRenderer = new n(videoSampleSource, o.a,
                        null, true, listener.getHandler(), listener,
                        f.d.b.b.B.a.a(context), 3);
            }

            // The order video, audio, metadata must match the indices StreamPlayer.prepare and the
            // cue check rely on.
            listener.prepare(new z[] {
                    videoRenderer, audioRenderer, metadataRenderer }, bandwidthMeter);
        }
    }
}

package app.media.manifest;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import f.d.b.b.J.j_2;
import f.d.b.b.J.l_2;
import f.d.b.b.n;
import f.d.b.b.o;
import f.d.b.b.r;
import f.d.b.b.z;

/**
 * Builds renderers for a single media URI synchronously inside load, so there is no pending work
 * for cancel to stop.
 */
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
    @TargetApi(16)
    public void load(StreamPlayer player) {
        f.d.b.b.J.i_2 allocator = new f.d.b.b.J.i_2(65536);
        Handler mainHandler = player.getHandler();

        j_2 trackSelector = new j_2(mainHandler, null);
        l_2 dataSourceFactory = new l_2(context,userAgent);

        f.d.b.b.E.h_2 sampleSource = new f.d.b.b.E.h_2(uri, dataSourceFactory, allocator, 16777216,
                mainHandler, player, 0);

        r videoRenderer = new r(context, sampleSource, o.a,
                1, 5000L, mainHandler, player, 50);

        n audioRenderer = new n(sampleSource, o.a, null, true, mainHandler,
                player, f.d.b.b.B.a.a(context), 3);

        // Slot 2 is null, so prepare fills it with a placeholder and no cues are produced.
        player.prepare(new z[] {videoRenderer, audioRenderer, null}, trackSelector);
    }
}

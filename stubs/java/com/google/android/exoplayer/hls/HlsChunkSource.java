// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer.hls;

import android.net.Uri;

import com.google.android.exoplayer.chunk.ChunkSource;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * prepare resolves the media playlist (the first selected variant of a master playlist is
 * fetched) and opens its first segment.
 */
public class HlsChunkSource implements ChunkSource {
    private final boolean isMaster;
    private final DataSource dataSource;
    private final HlsPlaylist playlist;
    private final HlsTrackSelector trackSelector;

    /**
     * The bandwidth meter, timestamp adjuster provider and adaptive mode are ignored, whereas the
     * real source uses the meter to switch variants.
     */
    public HlsChunkSource(boolean isMaster, DataSource dataSource, HlsPlaylist playlist, HlsTrackSelector trackSelector,
                          BandwidthMeter bandwidthMeter, PtsTimestampAdjusterProvider timestampAdjusterProvider,
                          int adaptiveMode) {
        this.isMaster = isMaster;
        this.dataSource = dataSource;
        this.playlist = playlist;
        this.trackSelector = trackSelector;
    }

    public void prepare() throws IOException {
        HlsPlaylist media = playlist;
        if (playlist instanceof HlsMasterPlaylist) {
            List<Variant> tracks = trackSelector.selectTracks((HlsMasterPlaylist) playlist);
            if (tracks.isEmpty()) {
                if (isMaster) throw new IOException("No playable variant in " + playlist.baseUri);
                return;
            }
            String url = resolve(playlist.baseUri, tracks.get(0).url);
            InputStream in = dataSource.open(Uri.parse(url));
            try {
                media = new HlsPlaylistParser().parse(url, in);
            } finally {
                in.close();
            }
        }
        if (media instanceof HlsMediaPlaylist && !((HlsMediaPlaylist) media).segments.isEmpty()) {
            // This only opens and closes the first segment, so no media is read, unlike the real
            // source.
            InputStream in = dataSource.open(Uri.parse(resolve(media.baseUri, ((HlsMediaPlaylist) media).segments.get(0))));
            in.close();
        }
    }

    private static String resolve(String base, String url) {
        return java.net.URI.create(base).resolve(url).toString();
    }
}

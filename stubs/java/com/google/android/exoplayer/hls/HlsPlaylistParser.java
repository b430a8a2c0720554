// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.upstream.UriLoadable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads an M3U8 playlist: a master playlist (variants, audio renditions) or a media playlist. */
public final class HlsPlaylistParser implements UriLoadable.Parser<HlsPlaylist> {
    private static final Pattern URI_ATTRIBUTE = Pattern.compile("URI=\"(.+?)\"");

    @Override public HlsPlaylist parse(String connectionUrl, InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String line = reader.readLine();
        while (line != null && line.trim().isEmpty()) line = reader.readLine();
        if (line == null || !line.trim().startsWith("#EXTM3U")) {
            throw new IOException("Input does not start with the #EXTM3U header: " + connectionUrl);
        }
        boolean master = false;
        boolean expectVariantUri = false;
        List<Variant> variants = new ArrayList<>();
        List<Variant> audios = new ArrayList<>();
        List<String> segments = new ArrayList<>();
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            // BANDWIDTH, CODECS and RESOLUTION attributes are ignored; the real parser reads them
            // into each variant's format.
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                master = true;
                expectVariantUri = true;
            } else if (line.startsWith("#EXT-X-MEDIA") && line.contains("TYPE=AUDIO")) {
                master = true;
                Matcher matcher = URI_ATTRIBUTE.matcher(line);
                if (matcher.find()) audios.add(new Variant(matcher.group(1)));
            } else if (!line.startsWith("#")) {
                if (expectVariantUri) {
                    variants.add(new Variant(line));
                    expectVariantUri = false;
                } else {
                    // #EXTINF and other segment tags are skipped, so durations and keys are lost,
                    // unlike the real parser.
                    segments.add(line);
                }
            }
        }
        return master ? new HlsMasterPlaylist(connectionUrl, variants, audios)
                : new HlsMediaPlaylist(connectionUrl, segments);
    }
}

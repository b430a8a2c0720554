// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer.smoothstreaming;

import android.util.Base64;

import com.google.android.exoplayer.upstream.UriLoadable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/** Reads the SmoothStreamingMedia root and its optional Protection/ProtectionHeader. */
public class SmoothStreamingManifestParser implements UriLoadable.Parser<SmoothStreamingManifest> {
    @Override public SmoothStreamingManifest parse(String connectionUrl, InputStream inputStream) throws IOException {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inputStream, null);
            boolean sawRoot = false;
            boolean isLive = false;
            SmoothStreamingManifest.ProtectionElement protection = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                // Only the root and the ProtectionHeader are read; StreamIndex and QualityLevel
                // elements are skipped, whereas the real parser builds stream elements and tracks
                // from them.
                if ("SmoothStreamingMedia".equals(parser.getName())) {
                    sawRoot = true;
                    isLive = "TRUE".equalsIgnoreCase(parser.getAttributeValue(null, "IsLive"));
                } else if ("ProtectionHeader".equals(parser.getName())) {
                    String systemId = parser.getAttributeValue(null, "SystemID").replace("{", "").replace("}", "");
                    UUID uuid = UUID.fromString(systemId);
                    byte[] data = Base64.decode(parser.nextText().trim(), Base64.DEFAULT);
                    protection = new SmoothStreamingManifest.ProtectionElement(uuid, data);
                }
            }
            if (!sawRoot) throw new IOException("Not a SmoothStreaming manifest: " + connectionUrl);
            return new SmoothStreamingManifest(isLive, protection);
        } catch (XmlPullParserException | IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}

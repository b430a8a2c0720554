/*
 * Opens icy URLs by wrapping each URL in an IcyConnection, and uses port 80 when the URL gives
 * none.
 */
package app.media.manifest;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class IcyStreamHandler extends URLStreamHandler {
    @Override
    public URLConnection openConnection(URL url) {
        return new IcyConnection(url);
    }

    @Override
    public int getDefaultPort() {
        return 80;
    }
}

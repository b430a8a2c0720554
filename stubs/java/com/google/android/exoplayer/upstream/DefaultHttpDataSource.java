// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer.upstream;

import android.net.Uri;

import com.google.android.exoplayer.util.Predicate;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/** Opens a URL (through the installed URL handlers) with the given user agent. */
public class DefaultHttpDataSource implements UriDataSource {
    private final String userAgent;
    private final Predicate<String> contentTypePredicate;
    private final TransferListener listener;

    public DefaultHttpDataSource(String userAgent, Predicate<String> contentTypePredicate) {
        this(userAgent, contentTypePredicate, null);
    }

    public DefaultHttpDataSource(String userAgent, Predicate<String> contentTypePredicate, TransferListener listener) {
        this.userAgent = userAgent;
        this.contentTypePredicate = contentTypePredicate;
        this.listener = listener;
    }

    @Override public InputStream open(Uri uri) throws IOException {
        URLConnection connection = new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        connection.setRequestProperty("User-Agent", userAgent);
        connection.connect();
        if (connection instanceof HttpURLConnection) {
            int responseCode = ((HttpURLConnection) connection).getResponseCode();
            if (responseCode < 200 || responseCode > 299) {
                ((HttpURLConnection) connection).disconnect();
                // This throws a plain IOException; the real source throws
                // InvalidResponseCodeException, which carries the code and headers.
                throw new IOException("Response code: " + responseCode + " for " + uri);
            }
        }
        String contentType = connection.getContentType();
        if (contentTypePredicate != null && !contentTypePredicate.evaluate(contentType)) {
            // This throws a plain IOException; the real source throws InvalidContentTypeException
            // here.
            throw new IOException("Invalid content type: " + contentType);
        }
        if (listener != null) listener.onTransferStart();
        return new FilterInputStream(connection.getInputStream()) {
            @Override public int read(byte[] buffer, int offset, int length) throws IOException {
                int read = super.read(buffer, offset, length);
                if (read > 0 && listener != null) listener.onBytesTransferred(read);
                return read;
            }

            @Override public void close() throws IOException {
                super.close();
                if (listener != null) listener.onTransferEnd();
            }
        };
    }
}

/*
 * Implements the DRM callback with blocking HttpURLConnection POST requests. A provisioning
 * request carries its data in the URL and sends no body; a key request sends its data as an
 * octet-stream body. In both cases the whole response body is returned to the DRM session.
 */
package app.media.manifest;

import android.media.MediaDrm;

import com.google.android.exoplayer.drm.MediaDrmCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Answers the DRM session's provisioning and key requests by posting them to the URLs the
 * requests carry.
 */
public class HttpMediaDrmCallback implements MediaDrmCallback {

    @Override
    public byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) throws Exception {
        // The request bytes are turned into a String with the platform default charset and
        // appended to the default URL as the signedRequest parameter.
        String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData());
        return post(url, null);
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws Exception {
        return post(request.getDefaultUrl(), request.getData());
    }

    private static byte[] post(String url, byte[] data) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Output is enabled only when there is a body, so a provisioning request is an empty
            // POST.
            connection.setDoOutput(data != null);
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            if (data != null) {
                OutputStream out = connection.getOutputStream();
                out.write(data);
                out.close();
            }
            // For an error status getInputStream throws, so a failing server reaches the DRM
            // session as an IOException.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) body.write(buffer, 0, read);
            in.close();
            return body.toByteArray();
        } finally {
            // Runs even when writing or reading throws, so the connection is always released.
            connection.disconnect();
        }
    }
}

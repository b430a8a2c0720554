/*
 * Implements HttpURLConnection by hand over a raw socket. connect writes an HTTP/1.0 GET with a
 * Host line and every request property, then reads the status line and the header lines up to the
 * blank line, storing headers case-insensitively. The same buffered stream then serves the body.
 * getInputStream and getResponseCode connect lazily and return what connect parsed, and disconnect
 * closes the socket.
 */
package app.media.manifest;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * SHOUTcast connection for icy URLs: sends a plain GET over a socket and accepts an "ICY 200 OK"
 * or "HTTP/1.x" status line, then the headers. It is an HttpURLConnection so HTTP data sources
 * can use it.
 */
public class IcyConnection extends HttpURLConnection {
    private Socket socket;
    private InputStream inputStream;
    /**
     * Keys are case-insensitive, so "Content-Type" and "content-type" find the same list. A
     * repeated header keeps all its values in arrival order.
     */
    private final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public IcyConnection(URL url) {
        super(url);
    }

    @Override
    public void connect() throws IOException {
        // Repeat calls return at once, which lets the getters call connect on every use.
        if (connected) return;
        int port = url.getPort() != -1 ? url.getPort() : 80;
        socket = new Socket(url.getHost(), port);
        // The read timeout applies to every socket read, headers and body alike. The default of 0
        // blocks indefinitely.
        socket.setSoTimeout(getReadTimeout());
        // getFile includes any query string; an empty path becomes "/".
        String path = url.getFile().isEmpty() ? "/" : url.getFile();
        StringBuilder request = new StringBuilder("GET ").append(path).append(" HTTP/1.0\r\n")
                .append("Host: ").append(url.getHost()).append("\r\n");
        for (Map.Entry<String, List<String>> property : getRequestProperties().entrySet()) {
            for (String value : property.getValue()) {
                request.append(property.getKey()).append(": ").append(value).append("\r\n");
            }
        }
        request.append("\r\n");
        OutputStream out = socket.getOutputStream();
        // ISO-8859-1 writes each character as one byte, matching how the header text is read back.
        out.write(request.toString().getBytes("ISO-8859-1"));
        out.flush();

        // The stream is buffered once and kept. Bytes read past the headers stay in this buffer,
        // so the body must be read from this same stream and not from the socket.
        inputStream = new BufferedInputStream(socket.getInputStream());
        String statusLine = readLine(inputStream);
        if (statusLine == null || !(statusLine.startsWith("ICY ") || statusLine.startsWith("HTTP/1."))) {
            throw new IOException("Unexpected ICY status line: " + statusLine);
        }
        // For example, "ICY 200 OK" splits into "ICY", "200" and "OK". A status line with no code
        // gives -1, and a non-numeric code throws NumberFormatException.
        String[] parts = statusLine.split(" ", 3);
        responseCode = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : -1;
        responseMessage = parts.length > 2 ? parts[2] : null;
        String line;
        // The headers end at the first empty line or at end of stream. Lines with no colon, or
        // that begin with one, are skipped.
        while ((line = readLine(inputStream)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon <= 0) continue;
            String key = line.substring(0, colon).trim();
            List<String> values = headers.get(key);
            if (values == null) headers.put(key, values = new ArrayList<>());
            values.add(line.substring(colon + 1).trim());
        }
        // This is set only after the headers have been read, so a connect that throws leaves the
        // connection marked unconnected.
        connected = true;
    }

    /**
     * Reads byte by byte, dropping every CR and stopping at LF, and turns each byte into one char.
     * At end of stream a partial line is still returned; null comes back only when nothing at all
     * was read.
     */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') return line.toString();
            if (c != '\r') line.append((char) c);
        }
        return line.length() == 0 ? null : line.toString();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        connect();
        return inputStream;
    }

    @Override
    public int getResponseCode() throws IOException {
        connect();
        return responseCode;
    }

    @Override
    public String getHeaderField(String name) {
        List<String> values = headers.get(name);
        // The last value of a repeated header wins, and an unknown name gives null. This getter
        // does not connect first.
        return values == null || values.isEmpty() ? null : values.get(values.size() - 1);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return Collections.unmodifiableMap(headers);
    }

    @Override
    public void disconnect() {
        try {
            // Errors while closing are ignored, and connected is cleared in every case.
            if (socket != null) socket.close();
        } catch (IOException ignored) {
        }
        connected = false;
    }

    @Override
    public boolean usingProxy() {
        return false;
    }
}

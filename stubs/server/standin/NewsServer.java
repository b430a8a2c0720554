// Stand-in for the news server (not reachable here): serves the JSON, images and pages in stubs/data
// on this machine, with the server's own address put into the URLs of the data.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's news server, on this machine (plain JDK HTTP server).
 * Serves the files of stubs/data/ by path (GET /editions.json = stubs/data/editions.json). In JSON
 * files the placeholder {{server}} is replaced by the server's base URL, so every URL inside the
 * data points back here. /smalltalk/ is the comments API (SmallTalkApi).
 *
 * Use: {@code NewsServer server = NewsServer.start(0); ... server.getBaseUrl() ... server.stop();}
 * From the command line: {@code java standin.NewsServer [port]} (default 8089), serves until killed.
 * The data directory is the system property jalnevan.data.dir, else stubs/data found from the
 * working directory or from this class's location upwards.
 */
public class NewsServer {

    public static final String PLACEHOLDER = "{{server}}";

    private final HttpServer httpServer;
    private final File dataDir;
    private final String baseUrl;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private NewsServer(HttpServer httpServer, File dataDir) {
        this.httpServer = httpServer;
        this.dataDir = dataDir;
        this.baseUrl = "http://localhost:" + httpServer.getAddress().getPort();
    }

    /** Starts serving on the port (0 = any free port). */
    public static NewsServer start(int port) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        NewsServer server = new NewsServer(httpServer, findDataDir());
        httpServer.createContext("/smalltalk/", new SmallTalkApi(server));
        httpServer.createContext("/", new FileHandler(server));
        httpServer.setExecutor(Executors.newCachedThreadPool());
        httpServer.start();
        return server;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getPort() {
        return httpServer.getAddress().getPort();
    }

    public File getDataDir() {
        return dataDir;
    }

    /** The paths asked for so far (tests check which feeds the app downloaded). */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        httpServer.stop(0);
    }

    /** A data file's text with the placeholder replaced by the base URL. */
    public String readData(String path) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, path).toPath()), StandardCharsets.UTF_8)
                .replace(PLACEHOLDER, baseUrl);
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static File findDataDir() {
        String configured = System.getProperty("jalnevan.data.dir");
        if (configured != null) {
            return new File(configured);
        }
        File fromWorkingDir = new File("stubs/data");
        if (fromWorkingDir.isDirectory()) {
            return fromWorkingDir.getAbsoluteFile();
        }
        try {
            java.security.CodeSource codeSource = NewsServer.class.getProtectionDomain().getCodeSource();
            File dir = codeSource == null || codeSource.getLocation() == null ? null
                    : new File(codeSource.getLocation().toURI());
            for (; dir != null; dir = dir.getParentFile()) {
                File candidate = new File(dir, "stubs/data");
                if (candidate.isDirectory()) {
                    return candidate;
                }
            }
        } catch (URISyntaxException | SecurityException e) {
            // fall through
        }
        throw new IllegalStateException("stubs/data not found; set -Djalnevan.data.dir");
    }

    /** GET of a file under the data directory. */
    static class FileHandler implements HttpHandler {
        private final NewsServer server;

        FileHandler(NewsServer server) {
            this.server = server;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            server.requests.add(path);
            File file = new File(server.dataDir, path).getCanonicalFile();
            boolean inside = file.getPath().startsWith(server.dataDir.getCanonicalPath() + File.separator);
            if (!"GET".equals(exchange.getRequestMethod()) || !inside || !file.isFile()) {
                send(exchange, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String name = file.getName();
            if (name.endsWith(".json")) {
                send(exchange, 200, "application/json; charset=utf-8",
                        new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                                .replace(PLACEHOLDER, server.baseUrl).getBytes(StandardCharsets.UTF_8));
            } else if (name.endsWith(".png")) {
                send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
            } else if (name.endsWith(".html")) {
                send(exchange, 200, "text/html; charset=utf-8", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        NewsServer server = start(port);
        System.out.println("News server stand-in at " + server.getBaseUrl() + " serving " + server.dataDir);
    }
}

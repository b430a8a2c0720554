// Stand-in for the comments, sign-up and upload server (not reachable here): keeps what is posted
// in memory and serves it back.
package standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the comments, sign-up and upload API of the news server, under /smalltalk/
 * (registered by NewsServer). Keeps everything posted in memory and serves it back.
 *
 * <pre>
 * POST api/signup          form name, email, user_id, access_token, provider[, profile_photo]
 *                          -> {name, user_id, email, profile_photo_url, access_token} (server's own
 *                             user id and session token)
 * GET  api/comments        ?hash_url=&amp;page=1..&amp;sort=asc|desc -> {time_stamp, title, current_page,
 *                             has_more, comment_count, comments: [top-level comment with replies]}
 * POST api/comments        form url, hash_url, email, access_token, user_id, comment_text[, reply_to_id]
 *                          -> {result, message, extra_data}; a wrong token -> message INVALID_USER
 * GET  api/upload_url      ?folder=comment|mini_newspaper -> message = one-time upload address
 * POST upload/&lt;folder&gt;/&lt;token&gt; multipart: the audio comment (audio_comment + the fields of a text
 *                             comment) or the mini newspaper (mini_newspaper_image, article_urls);
 *                             the mini newspaper answers extra_data {"image_url", "mini_newspaper_url"}
 * POST api/comment_action  form comment_id, action=recommend|report_spam, email, access_token, user_id
 * GET  media/&lt;name&gt;        an uploaded file;  GET mini_newspaper/&lt;id&gt;: the mini newspaper's page
 * </pre>
 * Comments of the data file smalltalk/comments.json (if any) are there from the start. Page size:
 * system property standin.smalltalk.page_size (default 20). A comment reported as spam by 3 users
 * is blocked.
 */
public class SmallTalkApi implements HttpHandler {

    private static final int SPAM_REPORTS_TO_BLOCK = 3;

    /** The server this API belongs to (base URL, data directory). */
    protected final NewsServer server;

    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, User> usersById = new HashMap<>();
    private final List<StoredComment> comments = new ArrayList<>();
    private final Map<String, String> uploadTokens = new HashMap<>();
    private final Map<String, byte[]> media = new HashMap<>();
    private final Map<String, MiniNewspaper> miniNewspapers = new HashMap<>();
    private int nextId = 1;
    private long lastDate;

    public SmallTalkApi(NewsServer server) {
        this.server = server;
        loadSeedComments();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/smalltalk/".length());
        String method = exchange.getRequestMethod();
        try {
            synchronized (this) {
                if (path.equals("api/signup") && method.equals("POST")) {
                    signup(exchange);
                } else if (path.equals("api/comments") && method.equals("GET")) {
                    feed(exchange);
                } else if (path.equals("api/comments") && method.equals("POST")) {
                    postTextComment(exchange);
                } else if (path.equals("api/upload_url") && method.equals("GET")) {
                    uploadUrl(exchange);
                } else if (path.startsWith("upload/") && method.equals("POST")) {
                    upload(exchange, path.substring("upload/".length()));
                } else if (path.equals("api/comment_action") && method.equals("POST")) {
                    commentAction(exchange);
                } else if (path.startsWith("media/") && method.equals("GET")) {
                    serveMedia(exchange, path.substring("media/".length()));
                } else if (path.startsWith("mini_newspaper/") && method.equals("GET")) {
                    serveMiniNewspaper(exchange, path.substring("mini_newspaper/".length()));
                } else {
                    NewsServer.send(exchange, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 500, apiResponse("error", "Server error: " + e.getMessage(), null));
        }
    }

    // ---------------------------------------------------------------------------------- handlers

    private void signup(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(readBody(exchange));
        String providerUserId = form.get("user_id");
        String provider = form.get("provider");
        if (isEmpty(providerUserId) || isEmpty(form.get("access_token")) || isEmpty(provider)) {
            sendJson(exchange, 400, apiResponse("error", "Missing sign-in data", null));
            return;
        }
        User user = null;
        for (User existing : usersById.values()) {
            if (existing.provider.equals(provider) && existing.providerUserId.equals(providerUserId)) {
                user = existing;
            }
        }
        if (user == null) {
            user = new User("u" + (nextId++), provider, providerUserId);
            usersById.put(user.id, user);
        }
        user.name = form.get("name");
        user.email = form.getOrDefault("email", "");
        user.photoUrl = isEmpty(form.get("profile_photo")) ? null : form.get("profile_photo");
        user.token = UUID.randomUUID().toString();

        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("name", user.name);
        profile.put("user_id", user.id);
        profile.put("email", user.email);
        profile.put("profile_photo_url", user.photoUrl);
        profile.put("access_token", user.token);
        sendJson(exchange, 200, profile);
    }

    private void feed(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String hashUrl = query.getOrDefault("hash_url", "");
        int page = Math.max(1, parseInt(query.get("page"), 1));
        boolean descending = "desc".equals(query.get("sort"));
        int pageSize = Math.max(1, Integer.getInteger("standin.smalltalk.page_size", 20));

        List<StoredComment> roots = new ArrayList<>();
        int total = 0;
        for (StoredComment comment : comments) {
            if (comment.hashUrl.equals(hashUrl)) {
                total++;
                if (comment.rootId == null) {
                    roots.add(comment);
                }
            }
        }
        Comparator<StoredComment> byDate = Comparator.comparingLong(c -> c.date);
        roots.sort(descending ? byDate.reversed() : byDate);

        List<Object> pageItems = new ArrayList<>();
        int from = (page - 1) * pageSize;
        for (int i = from; i < Math.min(roots.size(), from + pageSize); i++) {
            StoredComment root = roots.get(i);
            Map<String, Object> item = commentJson(root);
            List<Object> replies = new ArrayList<>();
            List<StoredComment> replyList = new ArrayList<>();
            for (StoredComment comment : comments) {
                if (root.id.equals(comment.rootId)) {
                    replyList.add(comment);
                }
            }
            replyList.sort(byDate);
            for (StoredComment reply : replyList) {
                Map<String, Object> replyItem = commentJson(reply);
                replyItem.put("replies", new ArrayList<>());
                replies.add(replyItem);
            }
            item.put("replies", replies);
            pageItems.add(item);
        }

        Map<String, Object> collection = new LinkedHashMap<>();
        collection.put("time_stamp", System.currentTimeMillis());
        collection.put("title", null);
        collection.put("current_page", page);
        collection.put("has_more", (long) page * pageSize < roots.size());
        collection.put("comment_count", total);
        collection.put("comments", pageItems);
        sendJson(exchange, 200, collection);
    }

    private void postTextComment(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(readBody(exchange));
        User user = authorise(form);
        if (user == null) {
            sendJson(exchange, 200, apiResponse("error", "INVALID_USER", null));
            return;
        }
        sendJson(exchange, 200, addComment(user, form, null));
    }

    private void uploadUrl(HttpExchange exchange) throws IOException {
        String folder = parseForm(exchange.getRequestURI().getRawQuery()).get("folder");
        if (!"comment".equals(folder) && !"mini_newspaper".equals(folder)) {
            sendJson(exchange, 200, apiResponse("error", "Unknown folder", null));
            return;
        }
        String token = UUID.randomUUID().toString();
        uploadTokens.put(token, folder);
        sendJson(exchange, 200, apiResponse("ok", server.getBaseUrl() + "/smalltalk/upload/" + folder + "/" + token, null));
    }

    private void upload(HttpExchange exchange, String folderAndToken) throws IOException {
        int slash = folderAndToken.indexOf('/');
        String folder = slash < 0 ? "" : folderAndToken.substring(0, slash);
        String token = slash < 0 ? "" : folderAndToken.substring(slash + 1);
        if (!folder.equals(uploadTokens.remove(token))) {
            sendJson(exchange, 200, apiResponse("error", "Upload address not valid", null));
            return;
        }
        Map<String, String> fields = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        parseMultipart(exchange, fields, files);
        User user = authorise(fields);
        if (user == null) {
            sendJson(exchange, 200, apiResponse("error", "INVALID_USER", null));
            return;
        }
        if (folder.equals("comment")) {
            byte[] audio = files.get("audio_comment");
            if (audio == null || audio.length == 0) {
                sendJson(exchange, 200, apiResponse("error", "No audio in the upload", null));
                return;
            }
            String name = "audio-" + (nextId++) + ".m4a";
            media.put(name, audio);
            sendJson(exchange, 200, addComment(user, fields, server.getBaseUrl() + "/smalltalk/media/" + name));
        } else {
            byte[] image = files.get("mini_newspaper_image");
            if (image == null || image.length == 0) {
                sendJson(exchange, 200, apiResponse("error", "No image in the upload", null));
                return;
            }
            String id = "mn" + (nextId++);
            media.put(id + ".jpg", image);
            MiniNewspaper miniNewspaper = new MiniNewspaper(id, user.id, fields.getOrDefault("article_urls", ""),
                    server.getBaseUrl() + "/smalltalk/media/" + id + ".jpg");
            miniNewspapers.put(id, miniNewspaper);
            Map<String, Object> extra = new LinkedHashMap<>();
            extra.put("image_url", miniNewspaper.imageUrl);
            extra.put("mini_newspaper_url", server.getBaseUrl() + "/smalltalk/mini_newspaper/" + id);
            sendJson(exchange, 200, apiResponse("ok", "Mini newspaper saved", mapper.writeValueAsString(extra)));
        }
    }

    private void commentAction(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(readBody(exchange));
        User user = authorise(form);
        if (user == null) {
            sendJson(exchange, 200, apiResponse("error", "INVALID_USER", null));
            return;
        }
        StoredComment comment = findComment(form.get("comment_id"));
        if (comment == null) {
            sendJson(exchange, 200, apiResponse("error", "Comment not found", null));
            return;
        }
        String action = form.get("action");
        if ("recommend".equals(action)) {
            boolean added = comment.recommendedBy.add(user.id);
            sendJson(exchange, 200, added ? apiResponse("ok", "Recommended", null)
                    : apiResponse("error", "Already recommended", null));
        } else if ("report_spam".equals(action)) {
            boolean added = comment.reportedBy.add(user.id);
            if (comment.reportedBy.size() >= SPAM_REPORTS_TO_BLOCK) {
                comment.visibility = "blocked";
            }
            sendJson(exchange, 200, added ? apiResponse("ok", "Reported", null)
                    : apiResponse("error", "Already reported", null));
        } else {
            sendJson(exchange, 200, apiResponse("error", "Unknown action", null));
        }
    }

    private void serveMedia(HttpExchange exchange, String name) throws IOException {
        byte[] bytes = media.get(name);
        if (bytes == null) {
            NewsServer.send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            NewsServer.send(exchange, 200, name.endsWith(".jpg") ? "image/jpeg" : "audio/mp4", bytes);
        }
    }

    private void serveMiniNewspaper(HttpExchange exchange, String id) throws IOException {
        MiniNewspaper miniNewspaper = miniNewspapers.get(id);
        if (miniNewspaper == null) {
            NewsServer.send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><img src=\""
                + escapeHtml(miniNewspaper.imageUrl) + "\"/><pre>" + escapeHtml(miniNewspaper.articleUrls)
                + "</pre></body></html>";
        NewsServer.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------------------------ store

    /** Stores a comment (or reply) of the form's fields; answers the ApiResponse to send. */
    private Map<String, Object> addComment(User user, Map<String, String> form, String audioUrl) {
        String text = form.getOrDefault("comment_text", "");
        if (audioUrl == null && text.trim().isEmpty()) {
            return apiResponse("error", "Comment is empty", null);
        }
        String hashUrl = form.get("hash_url");
        if (isEmpty(hashUrl)) {
            return apiResponse("error", "Article missing", null);
        }
        StoredComment comment = new StoredComment("c" + (nextId++), hashUrl, user.id, user.name, user.photoUrl,
                text, audioUrl, nextDate());
        String replyToId = form.get("reply_to_id");
        if (!isEmpty(replyToId)) {
            StoredComment parent = findComment(replyToId);
            if (parent == null || !parent.hashUrl.equals(hashUrl)) {
                return apiResponse("error", "Comment to reply to not found", null);
            }
            comment.rootId = parent.rootId != null ? parent.rootId : parent.id;
            comment.replyToName = parent.displayName;
        }
        comments.add(comment);
        return apiResponse("ok", "Comment posted", null);
    }

    private User authorise(Map<String, String> form) {
        User user = usersById.get(form.get("user_id"));
        return user != null && user.token != null && user.token.equals(form.get("access_token")) ? user : null;
    }

    private StoredComment findComment(String id) {
        for (StoredComment comment : comments) {
            if (comment.id.equals(id)) {
                return comment;
            }
        }
        return null;
    }

    private long nextDate() {
        lastDate = Math.max(System.currentTimeMillis(), lastDate + 1);
        return lastDate;
    }

    private Map<String, Object> commentJson(StoredComment comment) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("date", comment.date);
        item.put("id", comment.id);
        item.put("comment_text", comment.text);
        item.put("comment_audio_url", comment.audioUrl);
        item.put("visibility", comment.visibility);
        item.put("recommendation_count", comment.recommendedBy.size());
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("display_name", comment.displayName);
        profile.put("avatar", comment.avatar);
        item.put("user_profile", profile);
        if (comment.replyToName != null) {
            Map<String, Object> replyTo = new LinkedHashMap<>();
            replyTo.put("display_name", comment.replyToName);
            item.put("reply_to", replyTo);
        } else {
            item.put("reply_to", null);
        }
        return item;
    }

    /**
     * Seed comments from the data file smalltalk/comments.json: a list of {hash_url, id, name,
     * comment_text[, reply_to_id][, date]}; replies name an earlier entry.
     */
    @SuppressWarnings("unchecked")
    private void loadSeedComments() {
        File file = new File(server.getDataDir(), "smalltalk/comments.json");
        if (!file.isFile()) {
            return;
        }
        try {
            List<Map<String, Object>> seeds = mapper.readValue(server.readData("smalltalk/comments.json"), List.class);
            for (Map<String, Object> seed : seeds) {
                String hashUrl = (String) seed.get("hash_url");
                String name = (String) seed.get("name");
                Object date = seed.get("date");
                StoredComment comment = new StoredComment((String) seed.get("id"), hashUrl, "seed-" + name, name,
                        null, (String) seed.get("comment_text"), null,
                        date instanceof Number ? ((Number) date).longValue() : nextDate());
                lastDate = Math.max(lastDate, comment.date);
                StoredComment parent = findComment((String) seed.get("reply_to_id"));
                if (parent != null) {
                    comment.rootId = parent.rootId != null ? parent.rootId : parent.id;
                    comment.replyToName = parent.displayName;
                }
                comments.add(comment);
            }
        } catch (IOException | ClassCastException e) {
            throw new IllegalStateException("smalltalk/comments.json unreadable", e);
        }
    }

    // ------------------------------------------------------------------------------ http helpers

    private static Map<String, Object> apiResponse(String result, String message, String extraData) {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("result", result);
        response.put("message", message);
        response.put("extra_data", extraData);
        return response;
    }

    private void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        NewsServer.send(exchange, status, "application/json; charset=utf-8", mapper.writeValueAsBytes(body));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        return new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
    }

    /** application/x-www-form-urlencoded text (a body or a raw query) to its fields. */
    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return fields;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            fields.put(key, value);
        }
        return fields;
    }

    /** multipart/form-data: text parts into fields, file parts (those with a filename) into files. */
    private static void parseMultipart(HttpExchange exchange, Map<String, String> fields, Map<String, byte[]> files)
            throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = contentType.substring(at + "boundary=".length()).replace("\"", "").trim();
        int semicolon = boundary.indexOf(';');
        if (semicolon >= 0) {
            boundary = boundary.substring(0, semicolon);
        }
        byte[] body = readAll(exchange.getRequestBody());
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int position = indexOf(body, delimiter, 0);
        while (position >= 0) {
            int partStart = position + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;                                   // closing delimiter
            }
            partStart += 2;                              // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            int contentStart = headersEnd + 4;
            int contentEnd = next - 2;                   // CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = headerParameter(headers, "name");
            if (name != null) {
                if (headerParameter(headers, "filename") != null) {
                    files.put(name, content);
                } else {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            position = next;
        }
    }

    private static String headerParameter(String headers, String parameter) {
        String key = " " + parameter + "=\"";
        int at = headers.indexOf(key);
        if (at < 0) {
            key = ";" + parameter + "=\"";
            at = headers.indexOf(key);
        }
        if (at < 0) {
            return null;
        }
        int end = headers.indexOf('"', at + key.length());
        return end < 0 ? null : headers.substring(at + key.length(), end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------------------------ model

    private static final class User {
        final String id;
        final String provider;
        final String providerUserId;
        String name;
        String email;
        String photoUrl;
        String token;

        User(String id, String provider, String providerUserId) {
            this.id = id;
            this.provider = provider;
            this.providerUserId = providerUserId;
        }
    }

    private static final class StoredComment {
        final String id;
        final String hashUrl;
        final String userId;
        final String displayName;
        final String avatar;
        final String text;
        final String audioUrl;
        final long date;
        final Set<String> recommendedBy = new HashSet<>();
        final Set<String> reportedBy = new HashSet<>();
        String visibility = "ok";
        String rootId;
        String replyToName;

        StoredComment(String id, String hashUrl, String userId, String displayName, String avatar, String text,
                      String audioUrl, long date) {
            this.id = id;
            this.hashUrl = hashUrl;
            this.userId = userId;
            this.displayName = displayName;
            this.avatar = avatar;
            this.text = text;
            this.audioUrl = audioUrl;
            this.date = date;
        }
    }

    private static final class MiniNewspaper {
        final String id;
        final String userId;
        final String articleUrls;
        final String imageUrl;

        MiniNewspaper(String id, String userId, String articleUrls, String imageUrl) {
            this.id = id;
            this.userId = userId;
            this.articleUrls = articleUrls;
            this.imageUrl = imageUrl;
        }
    }
}

/*
 * Builds form and query requests for the comments server with OkHttp, sends them synchronously
 * inside Observable.fromCallable, and maps the JSON answers with Jackson. Every request starts
 * from buildParamsBuilder, so it carries the platform header, and every URL is getBaseUrl() plus a
 * relative path. Answers are read in two ways: execute throws an IOException carrying the server's
 * message on a failing status, while executeApi parses an ApiResponse whatever the status.
 */
package app.smalltalk.api;

import com.fasterxml.jackson.databind.JsonNode;
import com.jalnevan.model.http.SignupRequest;
import com.jalnevan.smalltalk.model.ApiResponse;
import com.jalnevan.smalltalk.model.CommentCollection;
import com.jalnevan.smalltalk.model.CommentUploadData;
import com.jalnevan.smalltalk.model.UserProfile;

import java.io.IOException;

import app.image.OkConnectionFactory;
import app.network.feed.ArticleRepository;
import app.util.JsonMapper;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;

/**
 * HTTP client of the comments server, which lives under "/smalltalk/" of the app's server. Each
 * call is an Observable that sends its request when subscribed and emits the parsed answer once.
 * Nothing here picks a thread: callers subscribe on io or block on a worker thread.
 */
public class SmalltalkApi {

    /** Base URL of the comments server, read at call time. */
    public static String getBaseUrl() {
        // The trailing "/" lets callers append paths like "api/comments" directly; the server part
        // comes from ArticleRepository on every call.
        return ArticleRepository.getServerUrl() + "/smalltalk/";
    }

    /** A fresh request builder with the headers every comments request carries. */
    public static Request.Builder buildParamsBuilder() {
        return new Request.Builder()
                .header("X-Client-Platform", "android");
    }

    /** Signs the provider account up on the server, which answers with its own profile and token. */
    public static Observable<UserProfile> signup(final SignupRequest request) {
        // fromCallable sends the request once per subscription, on the subscribing thread, and
        // sends it again if subscribed again.
        return Observable.fromCallable(() -> {
            // nonNull sends a missing field as an empty value, because FormBody.Builder.add does
            // not accept null; profile_photo is left out entirely when absent.
            FormBody.Builder form = new FormBody.Builder()
                    .add("name", nonNull(request.name))
                    .add("email", nonNull(request.email))
                    .add("user_id", nonNull(request.userId))
                    .add("access_token", nonNull(request.accessToken))
                    .add("provider", nonNull(request.provider));
            if (request.profilePhoto != null) {
                form.add("profile_photo", request.profilePhoto);
            }
            Request httpRequest = buildParamsBuilder().url(getBaseUrl() + "api/signup").post(form.build()).build();
            return execute(httpRequest, UserProfile.class);
        });
    }

    public static Observable<CommentCollection> getCommentFeed(final String hashUrl, final String page,
                                                               final String cursor, final String sort) {
        return Observable.fromCallable(() -> {
            HttpUrl.Builder url = HttpUrl.get(getBaseUrl() + "api/comments").newBuilder()
                    .addQueryParameter("hash_url", hashUrl)
                    .addQueryParameter("page", page)
                    .addQueryParameter("sort", sort);
            // A null cursor leaves the parameter out of the query altogether.
            if (cursor != null) {
                url.addQueryParameter("cursor", cursor);
            }
            return execute(buildParamsBuilder().url(url.build()).get().build(), CommentCollection.class);
        });
    }

    /** Asks for a one-time upload address in the given folder; the address comes back as the message. */
    public static Observable<ApiResponse> getBinaryUpload(final String destinationFolder) {
        return Observable.fromCallable(() -> {
            HttpUrl url = HttpUrl.get(getBaseUrl() + "api/upload_url").newBuilder()
                    .addQueryParameter("folder", destinationFolder).build();
            // Goes through executeApi, so a refused request arrives as an ApiResponse value; the
            // caller must check it rather than rely on onError.
            return executeApi(buildParamsBuilder().url(url).get().build());
        });
    }

    /** Posts a text comment (or a reply when data.replyToId is set) as the given user. */
    public static Observable<ApiResponse> postComment(final CommentUploadData data, final UserProfile profile) {
        return Observable.fromCallable(() -> {
            FormBody.Builder form = new FormBody.Builder()
                    .add("url", nonNull(data.url))
                    .add("hash_url", nonNull(data.hashUrl))
                    .add("email", nonNull(profile.email))
                    .add("access_token", nonNull(profile.accessToken))
                    .add("user_id", nonNull(profile.userId))
                    .add("comment_text", nonNull(data.commentText));
            // An empty replyToId counts as none, so the post is a top-level comment.
            if (data.replyToId != null && !data.replyToId.isEmpty()) {
                form.add("reply_to_id", data.replyToId);
            }
            return executeApi(buildParamsBuilder().url(getBaseUrl() + "api/comments").post(form.build()).build());
        });
    }

    /** Sends a form and reads the ApiResponse the server answers with, whatever the status. */
    public static ApiResponse executeApi(Request request) throws IOException {
        try (Response response = OkConnectionFactory.getClient().newCall(request).execute()) {
            // Unlike execute, the status is never checked; a non-JSON error page makes Jackson
            // throw its parse exception, which is an IOException.
            return JsonMapper.getMapper().readValue(response.body().byteStream(), ApiResponse.class);
        }
    }

    private static <T> T execute(Request request, Class<T> type) throws IOException {
        try (Response response = OkConnectionFactory.getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // Example: a 403 whose body is {"message":"Banned"} throws IOException("Banned");
                // a body without that field gives "HTTP 403".
                String message = "HTTP " + response.code();
                JsonNode body = JsonMapper.getMapper().readTree(response.body().byteStream());
                if (body != null && body.hasNonNull("message")) {
                    message = body.get("message").asText();
                }
                throw new IOException(message);
            }
            // The body stream is read on only one of the two paths, so it is consumed once per
            // response.
            return JsonMapper.getMapper().readValue(response.body().byteStream(), type);
        }
    }

    /**
     * Used only for form values.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}

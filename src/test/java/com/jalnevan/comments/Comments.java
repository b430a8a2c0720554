package com.jalnevan.comments;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.fasterxml.jackson.databind.JsonNode;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.model.http.SignupRequest;
import com.jalnevan.smalltalk.model.Comment;
import com.jalnevan.smalltalk.model.CommentCollection;
import com.jalnevan.smalltalk.model.UserProfile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.smalltalk.api.SmalltalkApi;
import app.util.JsonMapper;
import app.util.SessionUtil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the comments tests. */
final class Comments {

    private Comments() {
    }

    /** Runs the main looper (and lets the background threads work) until the condition holds. */
    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out waiting for " + what);
    }

    /** An article of the stand-in server's data, read as the app reads it. */
    static ArticleItem article(String hashUrl, String serverUrl) throws Exception {
        String text = new String(Files.readAllBytes(new File("stubs/data/articles/" + hashUrl + ".json").toPath()),
                StandardCharsets.UTF_8).replace("{{server}}", serverUrl);
        JsonNode json = JsonMapper.getMapper().readTree(text);
        return JsonMapper.getMapper().treeToValue(json, ArticleItem.class);
    }

    /** Signs a user up on the comments server through the app's API and keeps the session. */
    static UserProfile signIn(String name, String providerId) {
        UserProfile profile = SmalltalkApi.signup(new SignupRequest(name, name + "@example.com", null,
                providerId, "provider-token", "gplus")).toBlocking().first();
        SessionUtil.saveProfile(profile);
        return profile;
    }

    /** The feed of an article as the server serves it now. */
    static CommentCollection feed(String hashUrl) {
        return SmalltalkApi.getCommentFeed(hashUrl, "1", null, "asc").toBlocking().first();
    }

    static Comment find(List<Comment> comments, String text) {
        for (Comment comment : comments) {
            if (text.equals(comment.commentText)) {
                return comment;
            }
            Comment reply = comment.replies == null ? null : find(comment.replies, text);
            if (reply != null) {
                return reply;
            }
        }
        return null;
    }

    static Intent nextStarted(FragmentActivity activity, Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        fail("no " + type.getSimpleName() + " started");
        return null;
    }

    static void layout(FragmentActivity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2400);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }
}

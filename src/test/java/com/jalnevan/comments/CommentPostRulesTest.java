/*
 * Drives CommentPostIntentService directly, calling onHandleIntent on one service instance. The
 * tests check which toast each outcome leaves, and time the call to see whether retry rounds ran.
 * A rejected token, a success and a run of network failures are posted one after another on the
 * same instance, so each post must start from a clean outcome. The server rule is stopped to force
 * failures, and the feed is then read back from the server through Comments.
 */
package com.jalnevan.comments;

import android.content.Intent;
import android.os.Looper;

import com.jalnevan.R;
import com.jalnevan.ServerRule;
import com.jalnevan.smalltalk.api.CommentPostIntentService;
import com.jalnevan.smalltalk.model.CommentUploadData;
import com.jalnevan.smalltalk.model.UserProfile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.util.SessionUtil;

import static com.jalnevan.Screens.signIn;
import static com.jalnevan.comments.Comments.feed;
import static com.jalnevan.comments.Comments.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the comment post service rests on: the server's answer, retries, and a fresh state per post. */
@RunWith(RobolectricTestRunner.class)
public class CommentPostRulesTest {

    /**
     * A server per test; stop() makes every request from that point fail.
     */
    @Rule public ServerRule server = new ServerRule();

    /**
     * A text-only post on article bn-top-2; the null last argument means there is no audio file.
     */
    private static Intent post(String text) {
        Intent intent = new Intent();
        intent.putExtra("comment_upload_data",
                new CommentUploadData("http://localhost/web/bn-top-2.html", "bn-top-2", null, text, null));
        return intent;
    }

    /**
     * Runs the service's work on the test thread, then drains the main looper so the toast it
     * posted there is shown before the test reads it.
     */
    private static void handle(CommentPostIntentService service, Intent intent) {
        service.onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void invalidUserStopsAtOnce_andEachPostStartsWithoutTheLastOnesOutcome() throws Exception {
        UserProfile profile = signIn("Rahim", "g-1");
        // Keeps the signed-in user but swaps in the token "expired", which the server rejects as
        // an invalid user.
        SessionUtil.saveProfile(new UserProfile(profile.name, profile.userId, profile.email, null, "expired"));
        CommentPostIntentService service = Robolectric.buildIntentService(CommentPostIntentService.class).create().get();

        long start = System.currentTimeMillis();
        handle(service, post("with a stale token"));
        assertEquals("Token expired, please logout and login again", ShadowToast.getTextOfLatestToast());
        // Under a second means no retry pause ran after the server refused the user.
        assertTrue(System.currentTimeMillis() - start < 1000);     // no retry rounds
        // The server never stored the rejected comment.
        assertNull(find(feed("bn-top-2").comments, "with a stale token"));

        signIn("Rahim", "g-1");                                              // logged in again: a fresh token
        // The same service instance posts again; a success toast shows that the earlier
        // invalid-user outcome did not carry over.
        handle(service, post("posted"));
        assertEquals(service.getString(R.string.comment_post_success), ShadowToast.getTextOfLatestToast());
        assertNotNull(find(feed("bn-top-2").comments, "posted"));

        server.stop();                                                       // every round fails now
        start = System.currentTimeMillis();
        handle(service, post("lost"));
        assertEquals(service.getString(R.string.comment_post_failed), ShadowToast.getTextOfLatestToast());
        // The pauses between rounds add up to 1000 + 2000 + 3000 = 6000 ms, so the elapsed time
        // can't be shorter.
        assertTrue(System.currentTimeMillis() - start >= 6000);    // 3 rounds, 1 s + 2 s + 3 s apart
    }

    @Test
    public void failedAudioUpload_endsWithTheFailureToast() throws Exception {
        signIn("Rahim", "g-1");
        // The upload data points at a real, empty temp file, so the audio path of the service is
        // taken.
        Intent intent = new Intent().putExtra("comment_upload_data", new CommentUploadData("http://localhost/web/bn-top-2.html",
                "bn-top-2", null, "my voice", File.createTempFile("record", ".mp4").getAbsolutePath()));
        CommentPostIntentService service = Robolectric.buildIntentService(CommentPostIntentService.class).create().get();
        // Stopped only after the service is built, so the failure comes from the upload itself.
        server.stop();

        handle(service, intent);
        assertEquals(service.getString(R.string.comment_post_failed), ShadowToast.getTextOfLatestToast());
    }
}

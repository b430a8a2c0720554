/*
 * Runs the comment, sign-in and profile features end to end through real activities against a
 * ServerRule server. The activities go up with Robolectric controllers and are torn down after
 * each test. Intents that a screen starts are captured with Screens.nextStarted and
 * nextStartedService and then run by hand. Post services run synchronously on the test thread, and
 * waitUntil polls until asynchronous feed loads and server answers arrive. Each test begins signed
 * out, and tests that need a user call Screens.signIn, which also makes the server-side user.
 */
package com.jalnevan.comments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.jalnevan.R;
import com.jalnevan.ServerRule;
import com.jalnevan.activity.HomeActivity;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.jalnevan.smalltalk.AudioRecordActivity;
import com.jalnevan.smalltalk.ProfileActivity;
import com.jalnevan.smalltalk.SignupActivity;
import com.jalnevan.smalltalk.SmallTalkActivity;
import com.jalnevan.smalltalk.api.CommentPostIntentService;
import com.jalnevan.smalltalk.fragment.AudioRecordFragment;
import com.jalnevan.smalltalk.fragment.CommentsFeedFragment;
import com.jalnevan.smalltalk.fragment.TextCommentFragment;
import com.jalnevan.smalltalk.fragment.UserProfileFragment;
import com.jalnevan.smalltalk.model.Comment;
import com.jalnevan.smalltalk.model.UserProfile;
import com.jalnevan.smalltalk.view.CommentView;
import com.jalnevan.view.LoadingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.login.AudioRecordFiles;
import app.login.UserProfileHolder;
import app.util.IntentLauncher;
import app.util.SessionUtil;

import static com.jalnevan.Screens.article;
import static com.jalnevan.Screens.findAll;
import static com.jalnevan.Screens.layout;
import static com.jalnevan.Screens.nextStarted;
import static com.jalnevan.Screens.nextStartedService;
import static com.jalnevan.Screens.signIn;
import static com.jalnevan.Screens.waitUntil;
import static com.jalnevan.comments.Comments.feed;
import static com.jalnevan.comments.Comments.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Comments, sign-in and profile, through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CommentsJobsTest {

    /**
     * Some tests stop the server to go offline; offlineError_retryLoadsTheFeed restarts it.
     */
    @Rule public ServerRule server = new ServerRule();

    /**
     * No session carries over between tests; a test that needs a user signs in itself.
     */
    @Before
    public void signedOut() {
        SessionUtil.logout();
    }

    /**
     * Every controller made by start, torn down in closeScreens.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Builds and starts an activity that is closed after the test (its fragments leave the bus). */
    private <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its fragments are
        // attached before the test touches them.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    @After
    public void closeScreens() {
        // Undoes the page size set by openComments_feedPagesOnScroll so other tests see the
        // default paging.
        System.clearProperty("standin.smalltalk.page_size");
        for (ActivityController<?> controller : opened) {
            // Destroying takes the fragments off the bus, so a screen from this test can't react
            // to events from the next one.
            controller.pause().stop().destroy();
        }
    }

    /** Opens the comments of an article the way the article page does (IntentLauncher.openSmallTalk). */
    private ActivityController<SmallTalkActivity> openComments(String hashUrl) throws Exception {
        // The home screen is only created, not started: it serves as the context for
        // openSmallTalk, and the launched intent is captured from it.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).create();
        IntentLauncher.openSmallTalk(article(hashUrl, server.getBaseUrl()), home.get());
        Intent intent = nextStarted(home.get(), SmallTalkActivity.class);
        final ActivityController<SmallTalkActivity> comments = start(SmallTalkActivity.class, intent);
        // The feed has loaded once it has a fragment and a current page past 0.
        waitUntil("the comment feed", () -> feedFragment(comments.get()) != null
                && feedFragment(comments.get()).paging.currentPage > 0);
        return comments;
    }

    private static CommentsFeedFragment feedFragment(Activity activity) {
        return (CommentsFeedFragment) ((SmallTalkActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.frame_container);
    }

    /**
     * Lays the screen out first so the list builds its rows, then returns the first CommentView
     * whose comment has exactly this text, or null if no row shows it.
     */
    private static CommentView row(Activity activity, String text) {
        layout(activity);
        for (CommentView view : findAll(activity.getWindow().getDecorView(), CommentView.class)) {
            if (text.equals(view.comment.commentText)) {
                return view;
            }
        }
        return null;
    }

    private static TextCommentFragment editor(SmallTalkActivity activity) {
        // The comment editor is found by its fragment tag, so this returns null once it is
        // dismissed.
        return (TextCommentFragment) activity.getSupportFragmentManager().findFragmentByTag("post-comment");
    }

    /** Types the text in the open comment editor, posts it and runs the post service it starts. */
    private void typeAndPost(SmallTalkActivity activity, String text) {
        TextCommentFragment editor = editor(activity);
        editor.inputField.setText(text);
        // Robolectric records the service start instead of running it, so the started intent is
        // picked up and run by hand.
        editor.contentView.findViewById(R.id.btn_post_comment).performClick();
        runPostService(nextStartedService(CommentPostIntentService.class));
    }

    private static void runPostService(Intent intent) {
        assertNotNull(intent);
        // The service is built with the captured intent, then given the same intent synchronously,
        // which is how the real start would deliver it.
        CommentPostIntentService service = Robolectric.buildIntentService(CommentPostIntentService.class, intent).create().get();
        service.onHandleIntent(intent);
        // Lets the toasts and main-thread callbacks that the service posted run before the test
        // checks them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Pulls to refresh and waits for the comment with this text to be listed. */
    /** Taps a sign-in button and hands the sign-in screen's answer back to the signup screen. */
    private static void signInThrough(SignupActivity signup, int button, Class<? extends Activity> loginScreenType) {
        signup.findViewById(button).performClick();
        // The sign-in screen that the signup screen launched for a result.
        Intent login = shadowOf(signup).getNextStartedActivityForResult().intent;
        // Setting it up lets it finish its sign-in and set a result code and intent.
        Activity loginScreen = Robolectric.buildActivity(loginScreenType, login).setup().get();
        // Hands that result back to the signup screen as if the sign-in screen had returned.
        shadowOf(signup).receiveResult(login, shadowOf(loginScreen).getResultCode(), shadowOf(loginScreen).getResultIntent());
    }

    private void refreshUntilListed(SmallTalkActivity activity, final String text) throws Exception {
        final CommentsFeedFragment feed = feedFragment(activity);
        // The same path as a pull-to-refresh; the wait polls the adapter's list, including
        // replies, through find.
        feed.onRefresh();
        waitUntil("\"" + text + "\" in the feed", () -> find(feed.commentAdapter.comments, text) != null);
    }

    @Test
    public void signInWithFacebook_profileShowsTheServersUser() throws Exception {
        ActivityController<HomeActivity> home = start(HomeActivity.class, null);
        // The login entry in the drawer starts SignupActivity.
        home.get().findViewById(R.id.menu_login).performClick();
        final ActivityController<SignupActivity> signup = start(SignupActivity.class, nextStarted(home.get(), SignupActivity.class));

        signInThrough(signup.get(), R.id.facebook_login, FacebookActivity.class);
        // The signup screen finishes itself once the server has answered and the profile is saved.
        waitUntil("the sign-in to finish", () -> signup.get().isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(signup.get()).getResultCode());
        UserProfile profile = SessionUtil.getProfile();
        assertEquals("Karim Hasan", profile.name);
        assertTrue(profile.userId.startsWith("u"));            // the server's own user id
        assertFalse(profile.accessToken.isEmpty());
        // Pausing and resuming the home screen makes it read the new session into the drawer.
        home.pause().resume();                                  // back on the home screen: the drawer follows
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.profile_details_layout).getVisibility());
        assertEquals(View.GONE, home.get().findViewById(R.id.menu_login).getVisibility());

        // The profile screen reads the saved session; it needs no extras.
        ActivityController<ProfileActivity> screen = start(ProfileActivity.class, null);
        UserProfileFragment fragment = (UserProfileFragment) screen.get().getSupportFragmentManager()
                .findFragmentById(R.id.frame_container);
        assertEquals("karim@example.com", fragment.profileEmail.getText().toString());
        assertEquals("Sign out", fragment.btnLogin.getText().toString());
    }

    @Test
    public void signInWithGoogle_savesTheServersUser() throws Exception {
        ActivityController<HomeActivity> home = start(HomeActivity.class, null);
        home.get().findViewById(R.id.menu_login).performClick();
        final ActivityController<SignupActivity> signup = start(SignupActivity.class, nextStarted(home.get(), SignupActivity.class));

        // Same flow as the Facebook test, through Google's sign-in hub screen.
        signInThrough(signup.get(), R.id.google_login, SignInHubActivity.class);
        waitUntil("the sign-in to finish", () -> signup.get().isFinishing());

        UserProfile profile = SessionUtil.getProfile();
        assertEquals("Rahim Uddin", profile.name);
        assertEquals("rahim@example.com", profile.email);
        assertTrue(profile.userId.startsWith("u"));
    }

    @Test
    public void signInWhenTheProfileCannotBeStored_endsWithAnError() throws Exception {
        final SignupActivity signup = start(SignupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignupActivity.class)).get();
        File prefs = new File(signup.getDataDir(), "shared_prefs");     // the storage fails: no folder for it
        // The folder must be empty before delete() can remove it.
        for (File file : prefs.listFiles()) {
            file.delete();
        }
        // A plain file now stands where the shared-prefs folder was, so saving the profile can't
        // succeed.
        assertTrue(prefs.delete() && prefs.createNewFile());

        signInThrough(signup, R.id.google_login, SignInHubActivity.class);
        waitUntil("the sign-up error", () -> signup.getString(R.string.signup_failed).equals(ShadowToast.getTextOfLatestToast()));

        // On failure the progress fragment is taken down, and the signup screen stays open for
        // another try.
        assertNull(signup.getSupportFragmentManager().findFragmentByTag("login-progress"));
        assertFalse(signup.isFinishing());
    }

    @Test
    public void openComments_feedPagesOnScroll() throws Exception {
        // A page size of 2; closeScreens clears the property again.
        System.setProperty("standin.smalltalk.page_size", "2");
        ActivityController<SmallTalkActivity> comments = openComments("bn-top-1");
        final CommentsFeedFragment feed = feedFragment(comments.get());
        // With two top-level comments per page, the first page shows 2 groups, and the first has
        // one reply as its child.
        assertEquals(2, feed.commentAdapter.getGroupCount());
        assertEquals(1, feed.commentAdapter.getChildrenCount(0));   // the seeded reply
        assertTrue(feed.paging.hasMore);

        // Laying out brings the end of the list into view, which triggers the next page load.
        layout(comments.get());                             // the list's end is in sight: the next page loads
        // Page 2 counts as loaded only once loadingMore has gone back to false.
        waitUntil("page 2", () -> feed.paging.currentPage == 2 && !feed.loadingMore);

        // 2 groups from page 1 plus 1 from page 2 = 3, and hasMore then turns false.
        assertEquals(3, feed.commentAdapter.getGroupCount());
        assertFalse(feed.paging.hasMore);
    }

    @Test
    public void postTextCommentAndReply_appearInTheFeed() throws Exception {
        signIn("Rahim", "g-1");
        SmallTalkActivity activity = openComments("bn-top-2").get();

        // Opens the editor fragment; idling the looper commits its transaction, so editor() can
        // find it.
        activity.findViewById(R.id.new_comment).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        typeAndPost(activity, "first words");
        assertEquals(activity.getString(R.string.comment_post_success), ShadowToast.getTextOfLatestToast());
        refreshUntilListed(activity, "first words");
        CommentView posted = row(activity, "first words");
        assertNotNull(posted);

        // Reply on a listed row opens the same editor, this time bound to that comment.
        posted.replyView.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        typeAndPost(activity, "a reply");
        refreshUntilListed(activity, "a reply");

        Comment parent = find(feedFragment(activity).commentAdapter.comments, "first words");
        Comment reply = find(feedFragment(activity).commentAdapter.comments, "a reply");
        assertNotNull(reply);
        assertEquals("Rahim", reply.replyDetails.displayName);
        // The reply sits in its parent's replies, not at the top level, and the signed-in name is
        // on it.
        assertTrue(parent.replies.contains(reply));
        assertNotNull(row(activity, "a reply"));
    }

    @Test
    public void recordAndPostAudioComment_appearsWithItsAudioUrl() throws Exception {
        signIn("Rahim", "g-1");
        SmallTalkActivity activity = openComments("bn-top-2").get();
        activity.findViewById(R.id.new_comment).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        editor(activity).contentView.findViewById(R.id.btn_audio_comment).performClick();

        AudioRecordActivity recorder = start(AudioRecordActivity.class,
                nextStarted(activity, AudioRecordActivity.class)).get();
        AudioRecordFragment record = (AudioRecordFragment) recorder.getSupportFragmentManager()
                .findFragmentById(R.id.frame_container);

        // Without the permission, the first tap only asks for it and does not start recording.
        record.recordButton.performClick();                 // the microphone is asked for first
        assertTrue(shadowOf(recorder).getLastRequestedPermission().requestedPermissions[0]
                .equals(Manifest.permission.RECORD_AUDIO));
        assertFalse(record.recordButton.isChecked());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The fragment is given the grant by hand, as the system would deliver it, and recording
        // then starts.
        record.onRequestPermissionsResult(AudioRecordFragment.RECORD_AUDIO_REQUEST,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(record.recordButton.isChecked());

        // Six seconds of looper time pass while recording, so the later next step does not refuse
        // the recording as too short.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        record.recordButton.performClick();                  // stop
        // 2048 bytes are written into the record file; the same count is checked later on the
        // served media.
        try (FileOutputStream out = new FileOutputStream(AudioRecordFiles.getRecordFile())) {
            out.write(new byte[2048]);                       // what the microphone recorded
        }
        // Moves on to the title step; btnNext on that step finishes the recorder and starts the
        // post service.
        record.nextButton.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) recorder.findViewById(R.id.txtCommentTitle)).setText("my voice");
        recorder.findViewById(R.id.btnNext).performClick();
        assertTrue(recorder.isFinishing());
        runPostService(nextStartedService(CommentPostIntentService.class));

        refreshUntilListed(activity, "my voice");
        Comment audio = find(feedFragment(activity).commentAdapter.comments, "my voice");
        // The uploaded audio is served back under the server's /smalltalk/media/ path.
        assertTrue(audio.commentAudioUrl.startsWith(server.getBaseUrl() + "/smalltalk/media/"));
        HttpURLConnection connection = (HttpURLConnection) new URL(audio.commentAudioUrl).openConnection();
        assertEquals(200, connection.getResponseCode());
        // The server returns exactly the 2048 bytes that were written.
        assertEquals(2048, connection.getContentLength());
        assertEquals(View.VISIBLE, row(activity, "my voice").audioHolder.getVisibility());

        // An array gives the create listener a place to hand back the player shadow, since a
        // lambda can't assign a local.
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];         // play it back
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);
        // Registers the URL with a 3000 ms length so the shadow player can load it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.commentAudioUrl), new ShadowMediaPlayer.MediaInfo(3000, 0));
        row(activity, "my voice").playAudioButton.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(audio.commentAudioUrl), player[0].getDataSource());
        // Tapping play set the comment's URL as the data source and started playback.
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());

        // A new recorder with nothing recorded refuses next, as the "not long enough" toast shows.
        AudioRecordActivity again = start(AudioRecordActivity.class,      // the next comment has no audio yet
                new Intent(RuntimeEnvironment.getApplication(), AudioRecordActivity.class)).get();
        ((AudioRecordFragment) again.getSupportFragmentManager().findFragmentById(R.id.frame_container)).nextButton.performClick();
        assertEquals("Your audio is not long enough", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recorderRecreated_keepsOneRecordStep() throws Exception {
        ActivityController<AudioRecordActivity> recorder = start(AudioRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AudioRecordActivity.class));
        recorder.recreate();
        // After the activity is recreated, the frame holds only one record step, not a second copy
        // of the fragment.
        assertEquals(1, ((ViewGroup) recorder.get().findViewById(R.id.frame_container)).getChildCount());
    }

    @Test
    public void nextBeforeRecording_isRefused() throws Exception {
        AudioRecordActivity recorder = start(AudioRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AudioRecordActivity.class)).get();
        AudioRecordFragment record = (AudioRecordFragment) recorder.getSupportFragmentManager()
                .findFragmentById(R.id.frame_container);

        record.nextButton.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("Your audio is not long enough", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the record step in place.
        assertTrue(recorder.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof AudioRecordFragment);
    }

    @Test
    public void recommendAndReportAComment() throws Exception {
        signIn("Rahim", "g-1");
        SmallTalkActivity activity = openComments("bn-top-2").get();
        CommentView row = row(activity, "অপেক্ষায় থাকলাম");
        // Tapping the row opens its meta actions.
        row.performClick();
        assertEquals(View.VISIBLE, row.metaContainer.getVisibility());

        row.recommendView.performClick();
        waitUntil("the recommend answer", () -> "Recommended".equals(ShadowToast.getTextOfLatestToast()));
        row.recommendView.performClick();
        // A second recommend by the same user is answered as a duplicate.
        waitUntil("the second recommend answer", () -> "Already recommended".equals(ShadowToast.getTextOfLatestToast()));
        row.reportSpamView.performClick();
        waitUntil("the report answer", () -> "Reported".equals(ShadowToast.getTextOfLatestToast()));

        // The server counts the recommendation once, despite two taps.
        assertEquals(1, find(feed("bn-top-2").comments, "অপেক্ষায় থাকলাম").recommendationCount);

        for (String user : new String[]{"g-2", "g-3"}) {         // two more reports: the comment is blocked
            signIn(user, user);
            // The answer text isn't checked here, so the wait watches for any new toast after this
            // count.
            final int toasts = ShadowToast.shownToastCount();
            row.reportSpamView.performClick();
            waitUntil("the report answer", () -> ShadowToast.shownToastCount() > toasts);
        }
        final CommentsFeedFragment feed = feedFragment(activity);
        // After three reports, from g-1, g-2 and g-3, the refreshed feed marks the comment as not
        // visible.
        feed.onRefresh();
        waitUntil("the blocked comment", () -> !find(feed.commentAdapter.comments, "অপেক্ষায় থাকলাম").isVisible());
        CommentView blocked = row(activity, "অপেক্ষায় থাকলাম");
        assertTrue(blocked.commentBodyView.getText().toString().startsWith("This comment is hidden"));
        // A hidden comment shows the hidden notice instead of its text and offers no recommend.
        assertEquals(View.GONE, blocked.recommendView.getVisibility());
    }

    @Test
    public void sortNewestFirst_reloadsTheFeed() throws Exception {
        SmallTalkActivity activity = openComments("bn-top-1").get();
        final CommentsFeedFragment feed = feedFragment(activity);
        // The default ascending order puts the oldest comment first.
        assertEquals("খুব ভালো খবর", feed.commentAdapter.getGroup(0).commentText);      // oldest first
        // The first layout sets the spinner's current selection, so the change below counts as a
        // new one.
        layout(activity);                                      // the spinner reports its first selection

        // The second option; the layout after it makes the spinner report the change, and the feed
        // reloads.
        feed.sortingSpinner.setSelection(1);
        layout(activity);

        waitUntil("newest first", () -> "সময়মতো চললেই হয়".equals(feed.commentAdapter.getGroup(0).commentText));
        // The reload still lists all 3 top-level comments, only in the other order.
        assertEquals(3, feed.commentAdapter.getGroupCount());
    }

    @Test
    public void offlineError_retryLoadsTheFeed() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be put back after the offline part.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // No active network plus a stopped server, so the first load ends in the offline notice.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmallTalkActivity.class)
                .putExtra("article_item", article("bn-top-1", server.getBaseUrl()));
        final SmallTalkActivity activity = start(SmallTalkActivity.class, intent).get();
        final LoadingView loading = feedFragment(activity).loadingView;
        waitUntil("the offline notice", () -> loading.retryButton.getVisibility() == View.VISIBLE);

        shadowOf(connectivity).setActiveNetworkInfo(network);  // back online
        server.restart();
        // Retry reloads with the network and the server back; the loading view hides once the 3
        // groups are listed.
        loading.retryButton.performClick();

        waitUntil("the feed", () -> feedFragment(activity).commentAdapter.getGroupCount() == 3);
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void logOut_theLoginEntryIsBack() throws Exception {
        UserProfile first = signIn("Rahim", "g-1");
        // signIn sets both the saved session and the in-memory holder.
        assertEquals(first.accessToken, UserProfileHolder.getInstance().getProfile().accessToken);
        ActivityController<ProfileActivity> screen = start(ProfileActivity.class, null);
        UserProfileFragment fragment = (UserProfileFragment) screen.get().getSupportFragmentManager()
                .findFragmentById(R.id.frame_container);

        // The button reads "Sign out" while signed in, and tapping it logs out.
        fragment.btnLogin.performClick();

        assertFalse(SessionUtil.isLoggedIn());
        // Logging out clears the holder as well as the saved session.
        assertNull(UserProfileHolder.getInstance().getProfile());
        assertEquals("Sign in", fragment.btnLogin.getText().toString());
        ActivityController<HomeActivity> home = start(HomeActivity.class, null);
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.menu_login).getVisibility());

        // The holder now carries the new user, not the one who signed out.
        UserProfile second = signIn("Karim", "g-2");           // a new login: the services post as the new user
        assertEquals(second.userId, UserProfileHolder.getInstance().getProfile().userId);
    }

    @Test
    public void emptyComment_isRefused() throws Exception {
        signIn("Rahim", "g-1");
        SmallTalkActivity activity = openComments("bn-top-2").get();
        activity.findViewById(R.id.new_comment).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The input was never filled, so the post is tried with empty text.
        editor(activity).contentView.findViewById(R.id.btn_post_comment).performClick();

        assertEquals(activity.getString(R.string.comment_empty_text), ShadowToast.getTextOfLatestToast());
        // No post service starts, and the editor stays open for the user to type.
        assertNull(nextStartedService(CommentPostIntentService.class));
        assertNotNull(editor(activity));
    }
}

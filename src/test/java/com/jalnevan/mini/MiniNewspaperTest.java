/*
 * Runs the mini newspaper screen end to end under Robolectric, against the HTTP server held by
 * ServerRule. Each test signs in through Screens, records reads with readArticles, and opens the
 * screen from the home drawer with open. Next moves the screen from the recently read list to the
 * preview, then through toShareStep to the share step. The email share starts
 * MiniNewspaperPostIntentService, which runUploadService runs on a worker thread. closeHome runs
 * after every test: it closes the shared home controller and restores the default locale, so
 * neither carries into the next test.
 */
package com.jalnevan.mini;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.jalnevan.R;
import com.jalnevan.ServerRule;
import com.jalnevan.activity.HomeActivity;
import com.jalnevan.activity.MiniNewspaperActivity;
import com.jalnevan.fragment.MiniNewspaperPreviewFragment;
import com.jalnevan.fragment.MiniNewspaperShareFragment;
import com.jalnevan.fragment.RecentlyReadArticleFragment;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.smalltalk.SignupActivity;
import com.jalnevan.smalltalk.api.MiniNewspaperPostIntentService;
import com.jalnevan.smalltalk.model.UserProfile;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

import app.action.ActionStore;
import app.action.ActionType;
import app.action.ArticleAction;
import app.image.CacheMode;
import app.network.feed.ArticleRepository;
import app.util.BanglaTextHelper;
import app.util.BengaliDateFormatter;
import app.util.SessionUtil;

import static com.jalnevan.Screens.nextStarted;
import static com.jalnevan.Screens.nextStartedService;
import static com.jalnevan.Screens.startHome;
import static com.jalnevan.Screens.settle;
import static com.jalnevan.Screens.signIn;
import static com.jalnevan.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mini newspaper as the drawer opens it: recently read, preview, share by email, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiniNewspaperTest {

    /**
     * Article ids that readArticles opens in this order. A count of n reads the first n, so
     * READ[0] is the oldest read and READ[n-1] the newest; six is the most any test reads.
     */
    private static final String[] READ = {"bn-nat-1", "bn-nat-2", "bn-sports-1", "bn-sports-2", "bn-top-1", "bn-top-2"};

    /**
     * Holds the server whose base URL starts the uploaded page's link; stop() and restart() let
     * tests make calls fail.
     */
    @Rule public ServerRule server = new ServerRule();

    /**
     * The application whose package manager acceptMail gives a mail app.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Captured when the test object is built, before any test changes the default, so closeHome
     * can put it back.
     */
    private final Locale locale = Locale.getDefault();

    /**
     * Set by open and left null in tests that never open the screen, which is why closeHome checks
     * it.
     */
    private ActivityController<HomeActivity> home;

    @After
    public void closeHome() {
        // Closing destroys HomeActivity, so its state does not reach the next test.
        if (home != null) home.close();
        // aPhoneInBanglaListsTheReadArticles sets bn-BD; this undoes it even when that test fails.
        Locale.setDefault(locale);
    }

    @Test
    public void reorderedNewspaperIsUploadedAndMailedWithItsLink() throws Exception {
        signIn("Reader", "g-reader");
        // read[5] is the newest read, so it heads the newest-first list.
        ArticleItem[] read = readArticles(6);
        MiniNewspaperActivity activity = open();

        // recently read: newest first; the user drags the second item to the top
        RecentlyReadArticleFragment recent = (RecentlyReadArticleFragment) fragment(activity, "recently-read-fragment");
        assertEquals(6, recent.adapter.getItemCount());
        assertEquals(BanglaTextHelper.convert(read[5].title), title(recent.recyclerView, 0));
        // Moving position 0 to 1 swaps the two newest. The order becomes read[4], read[5],
        // read[3], read[2], read[1], read[0], and the preview and the uploaded page both follow
        // it.
        recent.adapter.onItemMoved(0, 1);
        settle(100);
        assertEquals(BanglaTextHelper.convert(read[4].title), title(recent.recyclerView, 0));

        // preview: name, today's date in Bengali, the five items in the chosen order
        activity.btnNext.performClick();
        settle(100);
        MiniNewspaperPreviewFragment preview = (MiniNewspaperPreviewFragment) fragment(activity, "preview-fragment");
        assertEquals(BanglaTextHelper.convert("Reader"), preview.profileName.getText().toString());
        assertEquals(BanglaTextHelper.convert(BengaliDateFormatter.formatDate(new Date(), true)), preview.date.getText().toString());
        assertEquals(BanglaTextHelper.convert(read[4].title), preview.item1Title.getText().toString());
        assertEquals(BanglaTextHelper.convert(read[5].title), preview.item2Title.getText().toString());
        // Only five items make the paper. Here those are read[4], read[5], read[3], read[2] and
        // read[1], so item5 is read[1] and the oldest, read[0], is left out.
        assertEquals(BanglaTextHelper.convert(read[1].title), preview.item5Title.getText().toString());
        assertEquals(View.VISIBLE, preview.item2Image.getVisibility());

        // share by email: the upload reaches the server, the mail carries the returned link
        MiniNewspaperShareFragment share = toShareStep(activity);
        // Registers a mail app for the send intent before the tap that starts the share.
        acceptMail();
        share.btnEmailShare.performClick();
        // The tap only starts the upload service. The mail intent is read after the upload has
        // run, because its link comes from the server's answer.
        runUploadService();

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        String text = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // Takes everything from the base URL to the end of the mail text as the link. If the base
        // URL were missing, indexOf would give -1 and substring would throw.
        String link = text.substring(text.indexOf(server.getBaseUrl())).trim();
        assertTrue(link.startsWith(server.getBaseUrl() + "/smalltalk/mini_newspaper/"));
        String page = get(link);
        // The uploaded page names articles by URL; read[4] must come before read[5], as in the
        // reordered list.
        assertTrue(page.indexOf(read[4].url) < page.indexOf(read[5].url));
        assertTrue(page.contains(read[1].url));
        assertFalse(page.contains(read[0].url));
        // A completed share finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fewerThanFiveReadShowsTheMessage() throws Exception {
        signIn("Reader", "g-reader");
        // Three reads, two short of the five the paper needs.
        readArticles(3);
        MiniNewspaperActivity activity = open();

        Fragment dialog = fragment(activity, "mini-newspaper-5-items");
        // The message dialog carries its text in the key_message argument, and it must be the
        // five-items-required string.
        assertEquals(activity.getString(R.string.mini_newspaper_five_item_required),
                dialog.getArguments().getString("key_message"));
        // The navigation stays hidden while the message is shown.
        assertEquals(View.GONE, activity.navItemContainer.getVisibility());
    }

    @Test
    public void aPhoneInBanglaListsTheReadArticles() throws Exception {
        signIn("Reader", "g-reader");
        readArticles(5);
        // Set after the reads and before open, so only the screen runs under the Bengali locale;
        // closeHome restores the old one.
        Locale.setDefault(new Locale("bn", "BD"));
        MiniNewspaperActivity activity = open();

        RecentlyReadArticleFragment recent = (RecentlyReadArticleFragment) fragment(activity, "recently-read-fragment");
        // Polled rather than checked at once, as the list may fill after open returns.
        waitUntil("the recently read list", () -> recent.adapter.getItemCount() == 5);
        assertEquals(View.VISIBLE, activity.navItemContainer.getVisibility());
    }

    @Test
    public void notOkAnswerClosesTheDialogWithTheMessage() throws Exception {
        signIn("Reader", "g-reader");
        readArticles(5);
        UserProfile profile = SessionUtil.getProfile();
        // Saves the same profile again, with its fourth field null and its last field "expired",
        // so the upload goes out with that value and the server's answer is not OK.
        SessionUtil.saveProfile(new UserProfile(profile.name, profile.userId, profile.email, null, "expired"));
        MiniNewspaperActivity activity = open();
        // This first Next goes from the list to the preview; toShareStep then clicks Next a second
        // time to reach the share step.
        activity.btnNext.performClick();
        settle(100);
        MiniNewspaperShareFragment share = toShareStep(activity);
        acceptMail();

        share.btnEmailShare.performClick();
        settle(100);
        // The progress dialog is up between the tap and the service's answer.
        assertTrue(share.progressDialog.getDialog().isShowing());
        runUploadService();

        // Once dismissed, getDialog may return null, so either null or not showing counts as
        // closed.
        assertTrue(share.progressDialog.getDialog() == null || !share.progressDialog.getDialog().isShowing());
        assertEquals("Something went wrong, please try again", ShadowToast.getTextOfLatestToast());
        // A failed upload starts no mail app and leaves the screen open.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void serverDownClosesTheDialogWithTheMessage() throws Exception {
        signIn("Reader", "g-reader");
        readArticles(5);
        MiniNewspaperActivity activity = open();
        activity.btnNext.performClick();
        settle(100);
        MiniNewspaperShareFragment share = toShareStep(activity);
        // Stopped only after the share step is shown, so the screens load normally and only the
        // upload fails.
        server.stop();

        share.btnEmailShare.performClick();
        settle(100);
        runUploadService();

        assertTrue(share.progressDialog.getDialog() == null || !share.progressDialog.getDialog().isShowing());
        assertEquals("Something went wrong, please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loggedOutReaderSignsInFromTheIntroAndComesBackToRecentlyRead() throws Exception {
        // Reads are recorded while no one is signed in.
        readArticles(5);
        MiniNewspaperActivity activity = open();
        // Signed out, the screen shows its intro and hides the navigation.
        assertEquals(View.GONE, activity.navItemContainer.getVisibility());

        activity.findViewById(R.id.mini_newspaper_intro_action_button).performClick();
        // The intro's button starts SignupActivity for a result; the recorded intent is returned
        // below with RESULT_OK.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SignupActivity.class.getName(), login.getComponent().getClassName());

        // The session is saved before the result is delivered, so the screen finds a signed-in
        // reader when it handles the result.
        signIn("Reader", "g-reader");
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, null);
        // The fragment may not exist when polling starts, hence the null check before the cast.
        waitUntil("the recently read list", () -> activity.getSupportFragmentManager().findFragmentByTag("recently-read-fragment") != null
                && ((RecentlyReadArticleFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("recently-read-fragment")).adapter.getItemCount() == 5);
        assertEquals(View.VISIBLE, activity.navItemContainer.getVisibility());
    }

    // ------------------------------------------------------------------------------- helpers

    /** Opens the first articles of READ as the article screen records them, oldest first. */
    private ArticleItem[] readArticles(int count) throws Exception {
        ArticleItem[] items = new ArticleItem[count];
        ActionStore.getReadableDb();    // opened once here, so the polling below races no one creating it
        for (int i = 0; i < count; i++) {
            // Fetched through the repository, so the item carries the title and URL that the
            // assertions compare later.
            items[i] = ArticleRepository.fetchArticleItem(READ[i], CacheMode.ACCEPT_FRESH);
            ActionStore.trackArticleView(items[i], "Top news");
            // saved is an effectively final copy of i + 1 for the lambda. Waiting for exactly i +
            // 1 stored reads after each one makes each read land before the next, which fixes the
            // newest-first order the tests rely on.
            int saved = i + 1;
            waitUntil("the read to be recorded", () -> ActionStore.readActionsSync(ActionType.READ_ARTICLE, ArticleAction.class).size() == saved);
        }
        return items;
    }

    /** From the app's start: a tap on the drawer's mini newspaper entry, shown on a phone. */
    private MiniNewspaperActivity open() throws Exception {
        // Kept in the field so closeHome can close it.
        home = startHome();
        View entry = home.get().sideNavFragment.getView().findViewById(R.id.menu_mini_newspaper);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        // The tap only records the intent. nextStarted hands it back and the screen is built from
        // it, so the screen sees the extras the drawer sent.
        MiniNewspaperActivity activity = Robolectric.buildActivity(MiniNewspaperActivity.class,
                nextStarted(home.get(), MiniNewspaperActivity.class)).setup().get();
        settle(100);
        return activity;
    }

    /** Next on the preview: the preview is rendered and the share step shown. */
    private MiniNewspaperShareFragment toShareStep(MiniNewspaperActivity activity) throws Exception {
        // The caller must already be on the preview; from the recently read list this is the
        // second Next.
        activity.btnNext.performClick();
        settle(100);
        MiniNewspaperShareFragment share = (MiniNewspaperShareFragment) fragment(activity, "share-fragment");
        // A drawable on imgPreview shows the preview was turned into an image before sharing.
        assertNotNull(share.imgPreview.getDrawable());
        return share;
    }

    private void acceptMail() {
        // Registers one activity for ACTION_SEND of type text/html in Robolectric's package
        // manager, so a lookup for that intent resolves. The package and class names are made up,
        // and Robolectric only records the intent started for them.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/html"), mailApp);
    }

    /** Runs the upload the share step started, on its own thread as the IntentService does. */
    private void runUploadService() throws Exception {
        // Robolectric only records startService, so the share step's intent is picked out here by
        // the service class.
        Intent started = nextStartedService(MiniNewspaperPostIntentService.class);
        assertNotNull(started);
        MiniNewspaperPostIntentService service = Robolectric.buildIntentService(MiniNewspaperPostIntentService.class, started)
                .create().get();
        Thread worker = new Thread(() -> service.onHandleIntent(started));
        worker.start();
        // Waits at most 20 seconds; if the upload hangs, the test goes on and fails in its
        // assertions instead of blocking.
        worker.join(20000);
        // Gives the main thread time to handle what the service sent back, such as the dialog's
        // dismissal and the toast.
        settle(100);
    }

    private Fragment fragment(MiniNewspaperActivity activity, String tag) throws Exception {
        // Fragments are added by transactions that may run later, so it waits for the tag, which
        // also names the wait.
        waitUntil(tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String title(RecyclerView list, int position) {
        // Returns null for a position that is not laid out, so only rows on screen can be read.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.article_title)).getText().toString();
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The pattern "\\A" matches only at the start of input, so next() returns the whole
            // body as one token. An empty body would make next() throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }
}

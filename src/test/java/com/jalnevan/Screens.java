/*
 * Test helpers that start the app, drive Robolectric's main looper while the app's background
 * threads load, and then find and check what is on screen. The waits poll a condition and advance
 * the paused main looper each round so posted results run; the finders search the fragment manager
 * or the view tree and return the first match. Other helpers read stub articles from disk, consume
 * started activities and services, and sign a user in through the app's comment API.
 */
package com.jalnevan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jalnevan.activity.HomeActivity;
import com.jalnevan.fragment.FrontNewsFragment;
import com.jalnevan.fragment.MyNewspaperFragment;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.model.http.SignupRequest;
import com.jalnevan.smalltalk.model.UserProfile;
import com.jalnevan.view.LoadingView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import app.image.NewsSourceRepository;
import app.smalltalk.api.SmalltalkApi;
import app.util.JsonMapper;
import app.util.SessionUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for driving the app's screens from its start, shared by the tests of every area. */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper (and lets the background threads work) until the condition holds. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        // Up to 250 rounds, each advancing the looper clock 20 ms and sleeping 25 ms, so the
        // timeout is a little over 6 s of wall time and 5 s of looper time; a null result counts
        // as false.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out waiting for " + what);
    }

    /** Lets the background threads work for that long, running what they post to the main looper. */
    public static void settle(long millis) throws Exception {
        // Measured in wall-clock time: settle(300) makes about 15 rounds of running all due
        // main-looper tasks and sleeping 20 ms.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Lays the activity's window out at a phone size, so lists create their rows. */
    public static void layout(Activity activity) {
        // 720 × 2400 pixels, tall enough for lists to create several rows.
        layout(activity.getWindow().getDecorView(), 720, 2400);
    }

    public static void layout(View view, int width, int height) {
        // EXACTLY specs force the given size whatever the views ask for; the idle afterwards runs
        // anything the layout pass posted.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A laid-out loading view shows its message above a whole retry button, centred, below the bar. */
    public static void assertRetryLaidOut(LoadingView loading, View bar) {
        int[] at = new int[2];
        int[] barAt = new int[2];
        loading.getLocationInWindow(at);
        bar.getLocationInWindow(barAt);
        // The loading view's top must be at or below the bar's bottom in window coordinates.
        assertTrue("below the bar", at[1] >= barAt[1] + bar.getHeight());
        Button retry = loading.retryButton;
        assertTrue("message above the button", loading.messageText.getBottom() <= retry.getTop());
        assertTrue("centred", loading.messageText.getTop() < loading.getHeight() / 2 && retry.getBottom() > loading.getHeight() / 2);
        // Left plus right equals the parent width when the button is centred: with width 720, a
        // button from 260 to 460 gives 720; up to 2 px off is allowed.
        assertEquals("centred", loading.getWidth(), retry.getLeft() + retry.getRight(), 2);
        // One line means the label was not wrapped.
        assertEquals("a whole button", 1, retry.getLineCount());
    }

    /** Starts the app from its launcher screen and waits for the home front's cards. */
    public static ActivityController<HomeActivity> startHome() throws Exception {
        final ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Returns only once the front has cards and its loading view is no longer shown.
        waitUntil("the home front's cards", () -> hasCards(front(controller.get())));
        return controller;
    }

    /** Starts the app from its launcher screen and opens the "my newspaper" page. */
    public static ActivityController<HomeActivity> startOnMyNewspaper() throws Exception {
        final ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // More than one page is required so the my newspaper position can be selected, and the
        // news sources must be present for its content.
        waitUntil("the edition to load", () -> controller.get().pager.getAdapter().getCount() > 1
                && NewsSourceRepository.getNewsSources() != null);
        controller.get().pager.setCurrentItem(controller.get().adapter.getMyNewspaperPosition());
        // Ready when the fragment is resumed and shows either its list or its empty placeholder;
        // both count.
        waitUntil("my newspaper to load", () -> {
            MyNewspaperFragment f = myNewspaper(controller.get());
            return f != null && f.isResumed() && (f.recyclerView.getVisibility() == View.VISIBLE
                    || f.emptySourcePlaceHolder.getVisibility() == View.VISIBLE);
        });
        return controller;
    }

    public static MyNewspaperFragment myNewspaper(FragmentActivity activity) {
        return fragment(activity, MyNewspaperFragment.class);
    }

    /**
     * Null-safe so it can be polled before the fragment exists.
     */
    public static boolean hasCards(FrontNewsFragment front) {
        return front != null && front.adapter.getItemCount() > 0
                && front.loadingView.getVisibility() != View.VISIBLE;
    }

    /** The front fragment the activity shows now (the home front on HomeActivity). */
    public static FrontNewsFragment front(FragmentActivity activity) {
        // Only a fragment that is added and has created its view, so callers can reach its views.
        return fragment(activity, FrontNewsFragment.class, f -> f.isAdded() && f.getView() != null);
    }

    /** Builds and binds the card of every row the way the grid does, in order. */
    public static List<View> bindAll(FrontNewsFragment front) {
        // Each row gets a new holder that is never attached to the list or recycled, so the views
        // show what binding alone produces, not what the list has on screen.
        RecyclerView list = front.newsCardRecyclerView;
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            views.add(holder.itemView);
        }
        return views;
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return fragment(activity, type, f -> true);
    }

    /** The fragment of that type the user sees (a pager's current page). */
    public static <T extends Fragment> T shownFragment(FragmentActivity activity, Class<T> type) {
        return fragment(activity, type, Fragment::getUserVisibleHint);
    }

    /**
     * Returns the first match in the fragment manager's order, or null when none matches.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type, Predicate<Fragment> which) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && which.test(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    public static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    /**
     * Pre-order walk: the root itself is included when it matches, and parents come before their
     * children.
     */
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

    /** The next activity of that type the activity started; fails when there is none. */
    public static Intent nextStarted(Activity activity, Class<?> type) {
        Intent intent;
        // Each intent read here is consumed, including other activities' intents that are skipped,
        // so a later call sees only what was started after.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        // fail throws, so the return below never runs.
        fail("no " + type.getSimpleName() + " started");
        return null;
    }

    /** The next start of that service the app asked for (skipping the others), or null. */
    public static Intent nextStartedService(Class<?> type) {
        Intent intent;
        // Like nextStarted it consumes the services it skips, but returns null instead of failing.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** An article of the stand-in server's data (stubs/data/articles), its links pointing at serverUrl. */
    public static ObjectNode articleJson(String hashUrl, String serverUrl) throws Exception {
        // Read as UTF-8 and every {{server}} mark replaced by serverUrl before parsing, so the
        // article's links point at the running server.
        String text = new String(Files.readAllBytes(new File("stubs/data/articles/" + hashUrl + ".json").toPath()),
                StandardCharsets.UTF_8).replace("{{server}}", serverUrl);
        return (ObjectNode) JsonMapper.getMapper().readTree(text);
    }

    /** That article, read as the app reads it. */
    public static ArticleItem article(String hashUrl, String serverUrl) throws Exception {
        // Goes through the app's own JsonMapper, so mapping problems show up here as they would in
        // the app.
        return JsonMapper.getMapper().treeToValue(articleJson(hashUrl, serverUrl), ArticleItem.class);
    }

    /** Signs a user up on the comments server through the app's API and keeps the session. */
    public static UserProfile signIn(String name, String providerId) {
        // toBlocking().first() waits for the signup reply on the calling thread; the email is
        // built from the name, and the returned profile is saved as the session.
        UserProfile profile = SmalltalkApi.signup(new SignupRequest(name, name + "@example.com", null,
                providerId, "provider-token", "gplus")).toBlocking().first();
        SessionUtil.saveProfile(profile);
        return profile;
    }
}

/*
 * Runs the "my newspaper" page of HomeActivity end to end against the ServerRule server.
 * startWithPreferredSources fills the page from its empty state, and the tests then reorder,
 * remove, open and download the sources. Rows are reached through row, where position 0 is the
 * header, and per-row actions go through pickMenu's dialog. shownNames reads the adapter and
 * storedNames reads NewsSourceRepository, so each change is checked both on screen and in storage.
 * Other screens are built by hand from the intents Robolectric records, with home paused while
 * they are in front.
 */
package com.jalnevan.sources;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnevan.R;
import com.jalnevan.Screens;
import com.jalnevan.ServerRule;
import com.jalnevan.activity.ArticleViewActivity;
import com.jalnevan.activity.FeedListActivity;
import com.jalnevan.activity.HomeActivity;
import com.jalnevan.activity.ManageNewsSourceActivity;
import com.jalnevan.fragment.MyNewspaperFragment;
import com.jalnevan.fragment.NewsSourceFragment;
import com.jalnevan.model.MyNewsSource;
import com.jalnevan.service.ContentDownloadService;
import com.jalnevan.view.MyNewspaperView;
import com.jalnevan.view.NewsSourceView;
import com.jalnevan.view.card.BaseCard;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.image.NewsSourceRepository;
import app.util.DragItemCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "my newspaper" jobs, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MyNewspaperJobsTest {

    @Rule public ServerRule server = new ServerRule();

    /** Starts the app, opens "my newspaper" and adds the preferred sources from its empty state. */
    private ActivityController<HomeActivity> startWithPreferredSources() throws Exception {
        ActivityController<HomeActivity> home = Screens.startOnMyNewspaper();
        MyNewspaperFragment fragment = Screens.myNewspaper(home.get());
        // A fresh install shows the empty placeholder.
        assertEquals(View.VISIBLE, fragment.emptySourcePlaceHolder.getVisibility());
        fragment.emptySourcePlaceHolder.findViewById(R.id.btn_add_preferred_sources).performClick();
        // Lays the page out, so rows can be looked up by position.
        Screens.layout(home.get());
        return home;
    }

    /**
     * The order the adapter holds, which is the order the page shows.
     */
    private static List<String> shownNames(MyNewspaperFragment fragment) {
        List<String> names = new ArrayList<>();
        for (MyNewsSource source : fragment.adapter.getSourceItems()) {
            names.add(source.name);
        }
        return names;
    }

    /**
     * The order saved in storage, which a restart reads back.
     */
    private static List<String> storedNames() {
        List<String> names = new ArrayList<>();
        for (MyNewsSource source : NewsSourceRepository.loadMySources()) {
            names.add(source.name);
        }
        return names;
    }

    private static MyNewspaperView row(MyNewspaperFragment fragment, int position) {
        RecyclerView.ViewHolder holder = fragment.recyclerView.findViewHolderForAdapterPosition(position);
        // Throws a NullPointerException if the row is not laid out, so callers lay out the page
        // first.
        return (MyNewspaperView) holder.itemView;
    }

    /** Taps the row's menu and picks an entry (0 website, 1 download, 2 remove). */
    private static void pickMenu(MyNewspaperView row, int which) {
        row.actionMenu.performClick();
        // The row's menu is an AlertDialog, and clickOnItem picks by index.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(which);
    }

    @Test
    public void addPreferredSources_listsThem() throws Exception {
        HomeActivity home = startWithPreferredSources().get();
        MyNewspaperFragment fragment = Screens.myNewspaper(home);

        // the Bangla edition's sources of weight above 5
        assertEquals(View.VISIBLE, fragment.recyclerView.getVisibility());
        assertEquals(View.GONE, fragment.emptySourcePlaceHolder.getVisibility());
        // The shown list and the stored list match, in the same order.
        assertEquals(List.of("prothom-alo", "kaler-kantho"), shownNames(fragment));
        assertEquals(List.of("prothom-alo", "kaler-kantho"), storedNames());

        // "manage sources" is in the toolbar menu on this page only
        assertTrue(home.getToolbar().getMenu().findItem(R.id.menu_manage_source).isVisible());
        // The menu item starts ManageNewsSourceActivity, and nextStarted takes that intent.
        shadowOf(home).clickMenuItem(R.id.menu_manage_source);
        Screens.nextStarted(home, ManageNewsSourceActivity.class);
        // On the front page the same menu item is hidden.
        home.pager.setCurrentItem(0);
        Screens.waitUntil("the front page", () -> home.pager.getCurrentItem() == 0);
        assertFalse(home.getToolbar().getMenu().findItem(R.id.menu_manage_source).isVisible());
    }

    @Test
    public void manageSources_tickTwoUntickOne_listFollows() throws Exception {
        ActivityController<HomeActivity> home = Screens.startOnMyNewspaper();
        MyNewspaperFragment fragment = Screens.myNewspaper(home.get());
        // The add-source button in the empty state opens the manage screen.
        fragment.emptySourcePlaceHolder.findViewById(R.id.btn_add_news_source).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ManageNewsSourceActivity.class.getName(), intent.getComponent().getClassName());

        // Home is paused while the manage screen is in front and resumed when it closes, so the
        // list is reloaded on resume.
        home.pause();
        ManageNewsSourceActivity manage = Robolectric.buildActivity(ManageNewsSourceActivity.class, intent)
                .setup().get();
        Screens.layout(manage);
        NewsSourceFragment page = Screens.fragment(manage, NewsSourceFragment.class);
        List<NewsSourceView> rows = new ArrayList<>();
        // Rows without a source are skipped, leaving the two source rows.
        for (NewsSourceView row : Screens.findAll(page.listView, NewsSourceView.class)) {
            if (row.source != null) rows.add(row);
        }
        assertEquals(2, rows.size());

        // Ticks both rows, then unticks the first, waiting after each step until storage holds the
        // expected count.
        rows.get(0).performClick();
        rows.get(1).performClick();
        Screens.waitUntil("two sources stored", () -> storedNames().size() == 2);
        rows.get(0).performClick();
        Screens.waitUntil("one source stored", () -> storedNames().size() == 1);
        assertFalse(rows.get(0).checkBox.isChecked());
        assertTrue(rows.get(1).checkBox.isChecked());

        manage.finish();
        home.resume();
        // After resume, only the source still ticked is shown.
        Screens.waitUntil("the list to follow", () -> fragment.recyclerView.getVisibility() == View.VISIBLE);
        assertEquals(List.of(rows.get(1).source.name), shownNames(fragment));
    }

    @Test
    public void dragToTop_orderKeptAfterRestart() throws Exception {
        ActivityController<HomeActivity> home = startWithPreferredSources();
        MyNewspaperFragment fragment = Screens.myNewspaper(home.get());
        RecyclerView list = fragment.recyclerView;
        // A callback built over the adapter, on which moves are tested directly with no touch
        // events.
        DragItemCallback drag = new DragItemCallback(fragment.adapter);

        // the header row stays on top: it cannot be picked up nor be a drop target
        RecyclerView.ViewHolder header = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(1);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(2);
        assertEquals(0, drag.getMovementFlags(list, header));
        assertFalse(drag.onMove(list, first, header));

        // Dropping position 2 onto 1 swaps the two sources; the new order is both shown and
        // stored.
        assertTrue(drag.onMove(list, second, first));
        assertEquals(List.of("kaler-kantho", "prothom-alo"), shownNames(fragment));

        // A full teardown, so the restarted page can only get its order from storage.
        home.pause().stop().destroy();
        HomeActivity restarted = Screens.startOnMyNewspaper().get();
        assertEquals(List.of("kaler-kantho", "prothom-alo"), shownNames(Screens.myNewspaper(restarted)));
    }

    @Test
    public void removeSources_emptyStateComesBack() throws Exception {
        ActivityController<HomeActivity> home = startWithPreferredSources();
        MyNewspaperFragment fragment = Screens.myNewspaper(home.get());

        // Row 1 is the first source, prothom-alo, since row 0 is the header; menu entry 2 removes
        // it.
        pickMenu(row(fragment, 1), 2);
        Screens.waitUntil("one source left", () -> storedNames().size() == 1);
        assertEquals(List.of("kaler-kantho"), shownNames(fragment));
        assertEquals(View.VISIBLE, fragment.recyclerView.getVisibility());

        // Lays out again, so the remaining source is bound at row 1.
        Screens.layout(home.get());
        pickMenu(row(fragment, 1), 2);
        Screens.waitUntil("the empty state", () -> fragment.emptySourcePlaceHolder.getVisibility() == View.VISIBLE);
        assertTrue(storedNames().isEmpty());
    }

    @Test
    public void openWebsite_withNoAppToViewIt_showsToast() throws Exception {
        ActivityController<HomeActivity> home = startWithPreferredSources();
        // as on a phone where no app views the website (here none is installed)
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pickMenu(row(Screens.myNewspaper(home.get()), 1), 0);
        assertEquals("Sorry, no app can handle this url", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openSource_showsItsFeed_andCardOpensArticle() throws Exception {
        ActivityController<HomeActivity> home = startWithPreferredSources();
        // Row 1 is prothom-alo; tapping it opens FeedListActivity with the source's name in
        // news_source.
        row(Screens.myNewspaper(home.get()), 1).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(FeedListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("prothom-alo", intent.getStringExtra("news_source"));
        home.pause();

        FeedListActivity feed = Robolectric.buildActivity(FeedListActivity.class, intent).setup().get();
        // pagerAdapter is set only once the feed has loaded.
        Screens.waitUntil("the feed", () -> feed.pagerAdapter != null);
        assertEquals(2, feed.pagerAdapter.getCount());
        assertEquals(View.VISIBLE, feed.pager.getVisibility());
        assertEquals(View.VISIBLE, feed.tabs.getVisibility());
        assertEquals(2, feed.pagerAdapter.getCollection().sectionArticleCollections[0].items.length);

        // pull to refresh keeps the feed
        feed.onRefresh();
        Screens.waitUntil("the refresh", () -> !feed.swipeRefreshLayout.isRefreshing());
        assertEquals(2, feed.pagerAdapter.getCount());

        Screens.layout(feed);
        List<BaseCard> cards = Screens.findAll(feed.pager, BaseCard.class);
        assertFalse(cards.isEmpty());
        // The first card opens the article screen.
        cards.get(0).performClick();
        Intent article = shadowOf(feed).getNextStartedActivity();
        assertEquals(ArticleViewActivity.class.getName(), article.getComponent().getClassName());
    }

    @Test
    public void openSource_withServerDown_retryLoadsItOnceBack() throws Exception {
        // The app is started and paused before the server stops, so only the feed's load fails.
        Screens.startOnMyNewspaper().pause();
        server.stop();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FeedListActivity.class)
                .putExtra("news_source", "daily-star");
        FeedListActivity feed = Robolectric.buildActivity(FeedListActivity.class, open).setup().get();
        // The failed load shows the loading view with a retry button.
        Screens.waitUntil("the retry button", () -> feed.loadingView.retryButton.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, feed.loadingView.getVisibility());

        server.restart();
        // With the server back, retry loads the feed and hides the loading view.
        feed.loadingView.retryButton.performClick();
        Screens.waitUntil("the feed", () -> feed.pagerAdapter != null);
        assertEquals(View.GONE, feed.loadingView.getVisibility());
        assertEquals("daily-star", feed.pagerAdapter.getCollection().sectionArticleCollections[0].sectionName);
    }

    @Test
    public void downloadSource_thenReadWithServerDown() throws Exception {
        // Sets the download setting to the option for Wi-Fi or mobile data.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_download_news_content",
                        RuntimeEnvironment.getApplication().getString(R.string.network_option_wifi_or_mobile))
                .commit();
        ActivityController<HomeActivity> home = startWithPreferredSources();
        MyNewspaperFragment fragment = Screens.myNewspaper(home.get());

        // Row 2 is kaler-kantho; menu entry 1 downloads it.
        pickMenu(row(fragment, 2), 1);
        Intent download = Screens.nextStartedService(ContentDownloadService.class);   // after the app's other services
        assertNotNull(download);
        assertEquals("kaler-kantho", ((MyNewsSource) download.getSerializableExtra("news_source")).name);
        // handleIntent runs the download on the test thread, so its content is stored before the
        // server stops.
        Robolectric.buildIntentService(ContentDownloadService.class, download).create().handleIntent();

        server.stop();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FeedListActivity.class)
                .putExtra("news_source", "kaler-kantho");
        // With the server down, the feed can only come from the downloaded content.
        FeedListActivity feed = Robolectric.buildActivity(FeedListActivity.class, open).setup().get();
        Screens.waitUntil("the stored feed", () -> feed.pagerAdapter != null);
        assertEquals("kaler-kantho", feed.pagerAdapter.getCollection().sectionArticleCollections[0].sectionName);
        assertEquals(3, feed.pagerAdapter.getCollection().sectionArticleCollections[0].items.length);
    }
}

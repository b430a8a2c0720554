/*
 * Drives the home and section screens end to end under Robolectric against the HTTP server held by
 * ServerRule, taking expected titles, names and URLs from the same data files the server serves so
 * the assertions follow the data. Every screen a test starts goes through open, and the @After
 * hook closes them newest first. Screens helpers start the home, bind all cards, lay out, wait and
 * settle. The requests helper counts server hits by path prefix, so a test can show that a reload
 * happened or that a download did not. Some tests write EditionManager state before a start to set
 * up a later run.
 */
package com.jalnevan.home;

import android.content.Intent;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnevan.R;
import com.jalnevan.ServerRule;
import com.jalnevan.activity.ArticleViewActivity;
import com.jalnevan.activity.FeedListActivity;
import com.jalnevan.activity.HomeActivity;
import com.jalnevan.activity.MediaNewsPlayerActivity;
import com.jalnevan.activity.SectionActivity;
import com.jalnevan.dialog.EditionChangeDialog;
import com.jalnevan.fragment.FrontNewsFragment;
import com.jalnevan.fragment.SideNavFragment;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.model.Edition;
import com.jalnevan.model.EditionData;
import com.jalnevan.view.NewsSourcePromoView;
import com.jalnevan.view.card.ArticleCardView;
import com.jalnevan.view.card.AudioCardView;
import com.jalnevan.view.card.CricketMatchCardView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.action.SavedArticles;
import app.image.CacheMode;
import app.image.NewsSourceRepository;
import app.network.feed.ArticleRepository;
import app.util.AppPrefs;
import app.util.BanglaTextHelper;
import app.util.EditionManager;
import app.util.JsonMapper;

import static com.jalnevan.Screens.bindAll;
import static com.jalnevan.Screens.findAll;
import static com.jalnevan.Screens.front;
import static com.jalnevan.Screens.hasCards;
import static com.jalnevan.Screens.layout;
import static com.jalnevan.Screens.nextStarted;
import static com.jalnevan.Screens.settle;
import static com.jalnevan.Screens.startHome;
import static com.jalnevan.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's jobs, from the app's start on the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Kept with its leading slash so it matches the request paths the server records; readData
     * takes the path without it, hence the substring(1) below.
     */
    private static final String HOME_FEED = "/fronts/bgd-bangla/home/articles.json";

    /**
     * Created fresh for each test; tests read its base URL and data files and count its requests,
     * and one stops and restarts it mid-test.
     */
    @Rule public ServerRule server = new ServerRule();

    /** Screens opened by a test; closed after it, so they leave the app's bus. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Runs after every test, whether it passed or failed, so no screen started through open
     * outlives its test.
     */
    @After
    public void closeScreens() {
        // Walks the list backwards, so the most recently opened screen, such as a section opened
        // from the home, closes before the one opened earlier.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).close();
        }
    }

    /**
     * Records the controller for closing and hands it back unchanged, so it can wrap a start call
     * inline. The two tests that start a first home without it destroy that screen themselves.
     */
    private <T extends ActivityController<?>> T open(T controller) {
        opened.add(controller);
        return controller;
    }

    /**
     * Binds every card of the home front and expects at least one view of each card class. It then
     * expects the first ArticleCardView's headline to equal the first section's first item title
     * from the served feed after BanglaTextHelper.convert.
     */
    @Test
    public void homeFrontShowsTheServersCardsOfEachKind() throws Exception {
        ActivityController<HomeActivity> home = open(startHome());
        List<View> cards = bindAll(front(home.get()));

        // The list of found class names is the failure message, so a missing kind shows what was
        // bound instead; containsAll ignores order and repeats.
        assertTrue(classNames(cards).toString(), classNames(cards).containsAll(Arrays.asList(
                "RemoteMessageView", "SectionHeaderView", "ArticleCardView", "VideoCardView",
                "AudioCardView", "ThrasherCardView", "CricketMatchCardView", "SectionFooterView")));
        String firstTitle = new JSONObject(server.getServer().readData(HOME_FEED.substring(1)))
                .getJSONArray("sections").getJSONObject(0).getJSONArray("items").getJSONObject(0)
                .getString("title");
        assertEquals(BanglaTextHelper.convert(firstTitle),
                first(cards, ArticleCardView.class).articleHeadline.getText().toString());
    }

    /**
     * The first start uses the default phone configuration. The qualifiers set before the second
     * start apply for the rest of the test, so that home lays out at tablet width.
     */
    @Test
    public void phoneShowsOneColumnAndTheMiniNewspaperEntry_tabletTwoColumnsWithout() throws Exception {
        assertColumns(open(startHome()).get(), 1, View.VISIBLE);
        RuntimeEnvironment.setQualifiers("sw600dp-w960dp-h600dp");
        assertColumns(open(startHome()).get(), 2, View.GONE);
    }

    /**
     * Reads the span count from the front's GridLayoutManager and the visibility of the
     * mini-newspaper entry in the side navigation fragment's view.
     */
    private static void assertColumns(HomeActivity home, int columns, int miniNewspaperEntry) {
        assertEquals(columns, ((GridLayoutManager) front(home).newsCardRecyclerView.getLayoutManager()).getSpanCount());
        assertEquals(miniNewspaperEntry, home.sideNavFragment.getView().findViewById(R.id.menu_mini_newspaper).getVisibility());
    }

    @Test
    public void refreshMenuReloadsTheFront() throws Exception {
        ActivityController<HomeActivity> home = open(startHome());
        final FrontNewsFragment front = front(home.get());
        // Counted before the menu click, so only a request made by the refresh can push the count
        // above it.
        final int before = requests(HOME_FEED);

        shadowOf(home.get()).clickMenuItem(R.id.menu_front_refresh);

        // Also waits for the swipe refresh to stop, so the cards checked next come from the reload
        // and not from the first load.
        waitUntil("the front to load again", () -> requests(HOME_FEED) > before
                && !front.swipeRefreshLayout.isRefreshing());
        assertTrue(hasCards(front));
    }

    @Test
    public void serverDownShowsRetryAndRetryRecovers() throws Exception {
        // A later start: the editions are stored, the server is down when the home front loads.
        EditionManager.saveEditionData(JsonMapper.getMapper().readValue(
                server.getServer().readData("editions.json"), EditionData.class));
        // Stopped before the activity is built, so the first front request already fails.
        server.stop();
        final ActivityController<HomeActivity> home = open(Robolectric.buildActivity(HomeActivity.class).setup());

        // The front fragment can be missing right after setup, so it is null-checked before its
        // retry button is read.
        waitUntil("the retry button", () -> front(home.get()) != null
                && front(home.get()).loadingView.retryButton.getVisibility() == View.VISIBLE);
        // No cards are shown after the failed load.
        assertEquals(0, front(home.get()).adapter.getItemCount());

        // Restarted before the click, so the request the retry sends reaches a running server.
        server.restart();
        front(home.get()).loadingView.retryButton.performClick();

        waitUntil("the cards after retry", () -> hasCards(front(home.get())));
    }

    @Test
    public void sectionFromTheDrawerOpensItsFront() throws Exception {
        ActivityController<HomeActivity> home = open(startHome());
        final SideNavFragment nav = home.get().sideNavFragment;
        // The drawer fills its sections after a load, so the test waits for the first child before
        // tapping it; that first child is expected to be the sports section.
        waitUntil("the drawer's sections", () -> nav.sectionHolder.getChildCount() > 0);

        TextView sports = (TextView) nav.sectionHolder.getChildAt(0);
        sports.performClick();

        // The shadow only records the intent and starts nothing, so the section screen is built
        // from that intent by hand below.
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(SectionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "/fronts/bgd-bangla/sports/articles.json",
                started.getStringExtra("section_url"));
        final ActivityController<SectionActivity> section =
                open(Robolectric.buildActivity(SectionActivity.class, started).setup());
        waitUntil("the section's cards", () -> hasCards(front(section.get())));
        assertTrue(classNames(bindAll(front(section.get()))).contains("CricketMatchCardView"));
        // The toolbar title must equal the display name of the first section in the served sports
        // feed.
        String sectionName = new JSONObject(server.getServer().readData("fronts/bgd-bangla/sports/articles.json"))
                .getJSONArray("sections").getJSONObject(0).getString("section_display_name");
        assertEquals(sectionName, section.get().getToolbar().getTitle().toString());
    }

    @Test
    public void recreatedSectionScreenShowsOneFront() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SectionActivity.class)
                .putExtra("section_url", server.getBaseUrl() + "/fronts/bgd-bangla/sports/articles.json");
        ActivityController<SectionActivity> section = open(Robolectric.buildActivity(SectionActivity.class, intent).setup());

        // Recreating restores the fragments from saved state; the count below shows that the
        // restored front is not joined by a second FrontNewsFragment.
        section.recreate();     // as on rotation

        int fronts = 0;
        for (Fragment fragment : section.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FrontNewsFragment) fronts++;
        }
        assertEquals(1, fronts);
    }

    @Test
    public void changingTheEditionReloadsTheHome() throws Exception {
        final ActivityController<HomeActivity> home = open(startHome());
        home.get().findViewById(R.id.edition_icon).performClick();
        // The dialog fragment is found by its tag and its editionView is created after it shows,
        // so both are waited for before the list is used.
        waitUntil("the edition dialog", () -> dialog(home.get()) != null
                && dialog(home.get()).editionView != null);

        EditionChangeDialog dialog = dialog(home.get());
        ListView list = dialog.editionView.listView;
        // Clicks every row whose Edition has the language "english"; rows whose adapter item is
        // null are skipped. getView with a null convert view builds a row to pass as the clicked
        // view.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Edition edition = (Edition) list.getAdapter().getItem(i);
            if (edition != null && edition.language.equals("english")) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        ((View) dialog.editionView.getParent()).findViewById(R.id.edition_ok).performClick();

        // The wait lasts until the front's sectionUrl points at the English home feed and cards
        // are showing, so the load after the edition change has finished.
        waitUntil("the English home front", () -> hasCards(front(home.get()))
                && front(home.get()).sectionUrl.endsWith("/fronts/bgd-english/home/articles.json"));
        assertEquals("english", EditionManager.getCurrentEdition().language);
        // The second tab's title follows the new edition's language.
        assertEquals("My Newspaper", home.get().adapter.getPageTitle(1));
    }

    @Test
    public void editionDialogOnAnEmptyEditionListShowsNoRows() throws Exception {
        final ActivityController<HomeActivity> home = open(startHome());
        // Two editions requests, counted from the start, mean the refresh has run; the settle
        // afterwards lets it finish, so the empty list saved next is the last write before the
        // dialog opens.
        waitUntil("the editions refreshed", () -> requests("/editions.json") >= 2);
        settle(300);
        EditionManager.saveEditionData(JsonMapper.getMapper().readValue("{\"editions\": []}", EditionData.class));

        home.get().findViewById(R.id.edition_icon).performClick();
        waitUntil("the edition dialog", () -> dialog(home.get()) != null
                && dialog(home.get()).editionView != null);
        ListView list = dialog(home.get()).editionView.listView;
        // Gives the list a size so it would create row views; zero children then means the dialog
        // shows no rows.
        layout(list, 720, 1280);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void editionsSavedAfterARestartRefreshTheStoredSelection() throws Exception {
        // an earlier run stored the Bangla edition under an older display name
        EditionManager.saveEditionData(JsonMapper.getMapper().readValue(server.getServer().readData("editions.json")
                .replace("\"language_display_name\": \"বাংলা\"", "\"language_display_name\": \"Bangla\""), EditionData.class));
        EditionManager.currentEdition = null;       // a new process
        open(startHome());

        // Passes once the current edition carries the server's display name again, showing that
        // the startup refresh replaced the stored fields.
        waitUntil("the selection to take the server's fields",
                () -> "বাংলা".equals(EditionManager.getCurrentEdition().languageDisplayName));
    }

    @Test
    public void nightModeMenuFlipsTheThemeAndTheCheckMark() throws Exception {
        ActivityController<HomeActivity> home = open(startHome());
        assertFalse(AppPrefs.isDayNightEnabled());

        // The theme change shows only after the screen is rebuilt, so the menu click is followed
        // by recreate.
        shadowOf(home.get()).clickMenuItem(R.id.menu_nightmode);
        home.recreate();

        HomeActivity again = home.get();
        TypedValue primary = new TypedValue();
        // Resolves colorPrimary on the rebuilt screen's theme; it must equal the night-mode
        // primary colour resource.
        again.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        assertEquals(again.getResources().getColor(R.color.colorPrimaryNightMode), primary.data);
        // The check mark is read from a freshly inflated menu after onPrepareOptionsMenu has run
        // on it.
        Menu menu = new RoboMenu(again);
        again.getMenuInflater().inflate(R.menu.home_menu, menu);
        again.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_nightmode).isChecked());
    }

    @Test
    public void cardTapOpensArticleOrPlayerAndLongPressSaves() throws Exception {
        ActivityController<HomeActivity> home = open(startHome());
        List<View> cards = bindAll(front(home.get()));
        final ArticleCardView article = first(cards, ArticleCardView.class);

        article.performClick();
        // getNextStartedActivity consumes the intent it returns, so the check after the audio tap
        // sees the player's intent and not the article's.
        assertEquals(ArticleViewActivity.class.getName(),
                shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        first(cards, AudioCardView.class).performClick();
        assertEquals(MediaNewsPlayerActivity.class.getName(),
                shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());

        article.performLongClick();
        // Saving happens after the long press returns, so the test waits for SavedArticles to
        // report the card's item as saved.
        waitUntil("the article to be saved", () -> SavedArticles.isSaved((ArticleItem) article.item));
    }

    @Test
    public void cricketCardRefreshFetchesTheScoreAndTapOpensTheMatchPage() throws Exception {
        ActivityController<HomeActivity> home = open(startHome());
        final CricketMatchCardView cricket = first(bindAll(front(home.get())), CricketMatchCardView.class);
        // The refresh button shows once the score loaded on bind has arrived; the count is taken
        // only after that, so that load is not counted.
        waitUntil("the score on bind", () -> cricket.refresh.getVisibility() == View.VISIBLE);
        final int before = requests("/cricket/match-5.json");

        cricket.refresh.performClick();
        // Needs both a new score request and the button back, so the refresh has both run and
        // finished.
        waitUntil("the fresh score", () -> requests("/cricket/match-5.json") > before
                && cricket.refresh.getVisibility() == View.VISIBLE);

        cricket.performClick();
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The tap starts a view intent whose data is the fixed prefix followed by the card item's
        // url.
        assertEquals("bangi://url/" + ((ArticleItem) cricket.item).url, started.getDataString());
    }

    @Test
    public void laterStartDoesNotDownloadTheEditionsAgain() throws Exception {
        // Not registered with open; it is destroyed by hand below, so it is gone before the second
        // start.
        ActivityController<HomeActivity> first = startHome();
        // Two editions requests and loaded news sources mean the first start's downloads are done,
        // so the count taken next covers them.
        waitUntil("the editions and sources refreshed", () -> requests("/editions.json") >= 2
                && NewsSourceRepository.getNewsSources() != null);
        first.pause().stop().destroy();
        int before = requests("/editions.json");

        open(startHome());
        // Gives the second start time to send a request; the count must stay unchanged.
        settle(500);
        assertEquals(before, requests("/editions.json"));
    }

    @Test
    public void cricketScoreUpdateClearsTheSecondBowlerAndThePhotoItNoLongerHas() throws Exception {
        ActivityController<HomeActivity> home = open(startHome());
        final CricketMatchCardView cricket = first(bindAll(front(home.get())), CricketMatchCardView.class);
        // On bind the card shows the home feed's score, which has a second bowler and a first
        // batsman photo.
        assertEquals("Bw Two", cricket.bowler2Name.getText().toString());
        assertEquals(View.VISIBLE, cricket.batsman1Image.getVisibility());

        // the update feed has one bowler and no photo of the first batsman
        waitUntil("the score update", () -> cricket.refresh.getVisibility() == View.VISIBLE);
        // The name and score are joined, so both must be empty for this to pass.
        assertEquals("", cricket.bowler2Name.getText().toString() + cricket.bowler2Score.getText());
        assertEquals(View.GONE, cricket.batsman1Image.getVisibility());
    }

    @Test
    public void cricketCardBoundToAnotherMatchDuringALoadKeepsThatMatch() throws Exception {
        ActivityController<HomeActivity> home = open(startHome());
        ArticleItem upcoming = null;
        // Loads the sports front directly and blocks for its first result; the loop keeps the last
        // item with cricket content, which the test uses as the upcoming match.
        for (ArticleItem item : ArticleRepository.fetchFrontArticles(server.getBaseUrl()
                + "/fronts/bgd-bangla/sports/articles.json", null, CacheMode.ACCEPT_FRESH)
                .toBlocking().first().sectionArticleCollections[0].items) {
            upcoming = item.cricketContent != null ? item : upcoming;
        }
        // The card bound from the home feed has begun loading its live score when setItem rebinds
        // it.
        CricketMatchCardView cricket = first(bindAll(front(home.get())), CricketMatchCardView.class);
        // the grid binds the card to the upcoming match while the live match's score is loading
        cricket.setItem(upcoming);
        String shown = cricket.articleHeadline.getText().toString();

        // Gives the live match's load time to finish; the headline must still be the one shown
        // after the rebind.
        settle(1000);
        assertEquals(shown, cricket.articleHeadline.getText().toString());
    }

    @Test
    public void cricketCardScrolledAwayDuringARefreshCanRefreshWhenBack() throws Exception {
        ActivityController<HomeActivity> home = open(startHome());
        RecyclerView list = front(home.get()).newsCardRecyclerView;
        // Laying out the home first gives the list its size, so scrolling creates and attaches
        // card views.
        layout(home.get());
        // Scrolls 200 pixels at a time until a cricket card is attached or the list cannot scroll
        // further down.
        while (findAll(list, CricketMatchCardView.class).isEmpty() && list.canScrollVertically(1)) {
            list.scrollBy(0, 200);
        }
        final CricketMatchCardView cricket = findAll(list, CricketMatchCardView.class).get(0);
        // Moves the card's top to the top of the list.
        list.scrollBy(0, cricket.getTop());
        waitUntil("the score", () -> cricket.refresh.getVisibility() == View.VISIBLE);

        cricket.refresh.performClick();
        // out of the window during the load and back: the list shows the same card, not bound again
        int by = cricket.getHeight() + 50;
        list.scrollBy(0, by);
        assertFalse(cricket.isAttachedToWindow());
        list.scrollBy(0, -by);
        assertTrue(cricket.isAttachedToWindow());
        // Passes once the button is back and the progress bar is hidden.
        waitUntil("the refresh button", () -> cricket.refresh.getVisibility() == View.VISIBLE
                && cricket.progressBar.getVisibility() == View.GONE);
    }

    @Test
    public void topSourcesRowOpensTheTappedSourcesFeed() throws Exception {
        // The first start loads and stores the news sources and is then destroyed, so the second
        // start finds them already stored.
        ActivityController<HomeActivity> first = startHome();
        waitUntil("the news sources", () -> NewsSourceRepository.getNewsSources() != null);
        first.pause().stop().destroy();
        // a later start lays the front out with the stored sources
        ActivityController<HomeActivity> home = open(startHome());
        FrontNewsFragment front = front(home.get());
        RecyclerView list = front.newsCardRecyclerView;
        // scrolls the grid down to the row after the first section
        while (findAll(list, NewsSourcePromoView.class).isEmpty() && list.canScrollVertically(1)) {
            list.scrollBy(0, 200);
        }
        final NewsSourcePromoView promo = findAll(list, NewsSourcePromoView.class).get(0);
        // The layout runs on every check, because the row's logos arrive later and appear as
        // children only after a layout.
        waitUntil("the source logos", () -> {
            layout(home.get());
            return promo.recyclerView.getChildCount() > 0;
        });

        promo.recyclerView.getChildAt(0).performClick();
        // The started FeedListActivity must carry a news_source that NewsSourceRepository can
        // find.
        String source = nextStarted(home.get(), FeedListActivity.class).getStringExtra("news_source");
        assertTrue(source, NewsSourceRepository.findSource(source) != null);
    }

    /**
     * Uses a prefix match, so a recorded path followed by more text, such as a query string, still
     * counts for that path.
     */
    private int requests(String path) {
        int count = 0;
        for (String request : server.getServer().getRequests()) {
            if (request.startsWith(path)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns null while no fragment has the tag "edition-dialog".
     */
    private static EditionChangeDialog dialog(HomeActivity activity) {
        return (EditionChangeDialog) activity.getSupportFragmentManager().findFragmentByTag("edition-dialog");
    }

    /**
     * Returns the first view of the given class in list order, or null when none is of that class;
     * callers use the result directly.
     */
    private static <T extends View> T first(List<View> views, Class<T> type) {
        for (View v : views) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    /**
     * Keeps list order and repeats, one simple class name per view.
     */
    private static List<String> classNames(List<View> views) {
        List<String> names = new ArrayList<>();
        for (View v : views) {
            names.add(v.getClass().getSimpleName());
        }
        return names;
    }
}

package com.jalnevan.article;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

import com.jalnevan.R;
import com.jalnevan.ServerRule;
import com.jalnevan.activity.ArticleViewActivity;
import com.jalnevan.activity.BangiWebBrowser;
import com.jalnevan.activity.DeeplinkActivity;
import com.jalnevan.activity.HomeActivity;
import com.jalnevan.activity.ImageViewerActivity;
import com.jalnevan.activity.SectionActivity;
import com.jalnevan.fragment.FrontNewsFragment;
import com.jalnevan.fragment.SavedArticleFragment;
import com.jalnevan.fragment.SideNavFragment;
import com.jalnevan.fragment.WebArticleViewFragment;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.view.card.BaseCard;
import com.jalnevan.webclient.JalneVanJSInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import app.action.ActionStore;
import app.action.ActionType;
import app.action.ArticleAction;
import app.action.SavedArticles;
import app.util.RemoteConfig;
import app.util.SessionUtil;

import static com.jalnevan.Screens.assertRetryLaidOut;
import static com.jalnevan.Screens.findAll;
import static com.jalnevan.Screens.front;
import static com.jalnevan.Screens.layout;
import static com.jalnevan.Screens.nextStarted;
import static com.jalnevan.Screens.shownFragment;
import static com.jalnevan.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading an article, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobsTest {

    /**
     * A new rule per test also clears the saved-article store, so the saved page starts empty.
     */
    @Rule public ServerRule server = new ServerRule();

    /**
     * Set by startHome; openArticle, tapFirstCard and the save test pause, resume or read it.
     */
    private ActivityController<HomeActivity> home;

    /**
     * Keeps only BaseCards whose item is an ArticleItem of type "article", leaving other card
     * kinds out.
     */
    static List<BaseCard> articleCards(View root) {
        List<BaseCard> cards = new ArrayList<>();
        for (BaseCard card : findAll(root, BaseCard.class)) {
            if (card.item instanceof ArticleItem && "article".equals(card.item.type)) {
                cards.add(card);
            }
        }
        return cards;
    }

    /** Starts the app and waits for the home front's cards. */
    private List<BaseCard> startHome() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Until the front fragment and its list exist the wait returns false; once they do, each
        // poll lays out the screen so the RecyclerView creates its card views.
        waitUntil("the home front", () -> {
            FrontNewsFragment front = shownFragment(home.get(), FrontNewsFragment.class);
            if (front == null || front.newsCardRecyclerView == null) return false;
            layout(home.get());
            return !articleCards(front.newsCardRecyclerView).isEmpty();
        });
        // The cards are looked up again after the wait, since the wait only answers true or false.
        return articleCards(shownFragment(home.get(), FrontNewsFragment.class).newsCardRecyclerView);
    }

    /** Opens the article screen with the intent the app made and waits for its page to render. */
    private ArticleViewActivity openArticle(Intent intent) throws Exception {
        // Pausing home stands for the app leaving it for the article screen; the save test later
        // resumes it.
        home.pause();
        final ArticleViewActivity article = Robolectric.buildActivity(ArticleViewActivity.class, intent).setup().get();
        // renderedHtml stays null until the page's WebView has been given data.
        waitUntil("the article page", () -> renderedHtml(article) != null);
        return article;
    }

    static WebArticleViewFragment page(ArticleViewActivity activity) {
        return shownFragment(activity, WebArticleViewFragment.class);
    }

    static String renderedHtml(ArticleViewActivity activity) {
        WebArticleViewFragment page = page(activity);
        if (page == null || page.webView == null) return null;
        // The shadow records the last loadDataWithBaseURL call; before any such call it is null
        // and so is the result.
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(page.webView).getLastLoadDataWithBaseURL();
        return data != null ? data.data : null;
    }

    private ArticleViewActivity tapFirstCard() throws Exception {
        List<BaseCard> cards = startHome();
        cards.get(0).performClick();
        // nextStarted hands back the intent the card click started.
        return openArticle(nextStarted(home.get(), ArticleViewActivity.class));
    }

    @Test
    public void tapCard_articleRenders_andIsRecordedAsRead() throws Exception {
        // Remembers the item of the first card so the page and the read record can be matched
        // against it.
        ArticleItem tapped = (ArticleItem) startHome().get(0).item;
        articleCards(shownFragment(home.get(), FrontNewsFragment.class).newsCardRecyclerView).get(0).performClick();
        ArticleViewActivity article = openArticle(nextStarted(home.get(), ArticleViewActivity.class));

        String html = renderedHtml(article);
        // The page holds the title trimmed and HTML-escaped, so the expected text is built the
        // same way.
        assertTrue(html.contains(android.text.TextUtils.htmlEncode(tapped.title.trim())));
        assertTrue(page(article).container.hasContent());
        assertEquals(tapped.url, page(article).container.item.url);
        // Reads are stored asynchronously, so the test polls the READ_ARTICLE actions;
        // toBlocking().first() takes the first list the observable emits.
        waitUntil("the read to be recorded", () -> {
            List<ArticleAction> read = ActionStore.queryActions(ActionType.READ_ARTICLE, ArticleAction.class)
                    .toBlocking().first();
            for (ArticleAction action : read) {
                if (tapped.url.equals(action.articleUrl)) return true;
            }
            return false;
        });
    }

    @Test
    public void serverDown_pageShowsRetryBelowTheToolbar_andRetryShowsTheArticle() throws Exception {
        startHome();
        final SideNavFragment nav = home.get().sideNavFragment;
        waitUntil("the drawer's sections", () -> nav.sectionHolder.getChildCount() > 0);
        nav.sectionHolder.getChildAt(0).performClick();     // sports: its feed gives no bodies
        // Pausing home stands for leaving it for the section screen.
        home.pause();
        final SectionActivity section = Robolectric.buildActivity(SectionActivity.class,
                nextStarted(home.get(), SectionActivity.class)).setup().get();
        waitUntil("the section's cards", () -> {
            layout(section);
            return !articleCards(front(section).newsCardRecyclerView).isEmpty();
        });
        BaseCard card = articleCards(front(section).newsCardRecyclerView).get(0);
        // The card carries no body, so opening it needs the server, which is stopped next.
        assertTrue(((ArticleItem) card.item).content.isEmpty());

        // Stopped after the section loaded but before the click, so only the article fetch fails.
        server.stop();
        card.performClick();
        final ArticleViewActivity article = Robolectric.buildActivity(ArticleViewActivity.class,
                nextStarted(section, ArticleViewActivity.class)).setup().get();
        waitUntil("the retry button", () -> page(article) != null
                && page(article).loadingView.retryButton.getVisibility() == View.VISIBLE);
        // Laid out before the check, because view positions are only set by layout.
        layout(article);
        assertRetryLaidOut(page(article).loadingView, article.getToolbar());

        // The server comes back on the same port, so the retry reaches the same URL.
        server.restart();
        page(article).loadingView.retryButton.performClick();
        waitUntil("the article page", () -> renderedHtml(article) != null);
    }

    @Test
    public void swipe_showsTheNextArticle() throws Exception {
        final ArticleViewActivity article = tapFirstCard();
        String first = page(article).container.item.url;
        // The pager needs more than one page to swipe; the counter reads "position/count" from 1.
        int count = article.adapter.getCount();
        assertTrue(count > 1);
        assertEquals("1/" + count, article.pageNumber.getText().toString());

        // Index 1 is the second page; the wait also needs a different URL on the shown page, so
        // the first page is not mistaken for it.
        article.pager.setCurrentItem(1);
        waitUntil("the second page", () -> page(article) != null
                && !first.equals(page(article).container.item.url) && renderedHtml(article) != null);
        assertEquals("2/" + count, article.pageNumber.getText().toString());
        assertTrue(renderedHtml(article).contains(android.text.TextUtils.htmlEncode(page(article).container.item.title.trim())));
    }

    @Test
    public void share_opensTheChooserWithTheArticleLink() throws Exception {
        ArticleViewActivity article = tapFirstCard();
        ArticleItem item = page(article).container.item;
        shadowOf(article).clickMenuItem(R.id.menu_share_news);

        Intent chooser = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT, as Intent.createChooser
        // builds it.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(item.url));
    }

    @Test
    public void save_listedOnSavedPage_opensOffline_thenRemoved() throws Exception {
        final ArticleViewActivity article = tapFirstCard();
        final ArticleItem item = page(article).container.item;
        shadowOf(article).clickMenuItem(R.id.menu_save_article);
        // Saving finishes asynchronously, so the test polls isSaved.
        waitUntil("the article to be saved", () -> SavedArticles.isSaved(item));

        // back on the home screen, the last page lists the saved article
        home.resume();
        // The home pager's last page is the saved-articles list.
        home.get().pager.setCurrentItem(home.get().adapter.getCount() - 1);
        waitUntil("the saved page", () -> {
            SavedArticleFragment saved = shownFragment(home.get(), SavedArticleFragment.class);
            if (saved == null || saved.newsCardRecyclerView == null) return false;
            layout(home.get());
            // Exactly one card, because ServerRule gave this test an empty saved store.
            return articleCards(saved.newsCardRecyclerView).size() == 1;
        });
        final SavedArticleFragment saved = shownFragment(home.get(), SavedArticleFragment.class);
        BaseCard card = articleCards(saved.newsCardRecyclerView).get(0);
        assertEquals(item.url, card.item.url);

        // offline, the saved copy opens from disk
        server.stop();
        card.performClick();
        waitUntil("the saved copy to open", () -> {
            // peekNextStartedActivity looks without taking the intent; getNextStartedActivity then
            // takes it.
            Intent intent = shadowOf(home.get()).peekNextStartedActivity();
            return intent != null && ArticleViewActivity.class.getName().equals(intent.getComponent().getClassName());
        });
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        ArticleItem opened = (ArticleItem) intent.getSerializableExtra("article_item");
        assertEquals(item.content, opened.content);
        final ArticleViewActivity offline = Robolectric.buildActivity(ArticleViewActivity.class, intent).setup().get();
        waitUntil("the offline page", () -> renderedHtml(offline) != null);
        assertTrue(renderedHtml(offline).contains(android.text.TextUtils.htmlEncode(item.title.trim())));

        // a long press removes it
        card.performLongClick();
        // The removal is confirmed by the list's empty view appearing, then by isSaved turning
        // false.
        waitUntil("the saved page to empty", () -> saved.emptyView.getVisibility() == View.VISIBLE);
        assertFalse(SavedArticles.isSaved(item));
    }

    @Test
    public void fontSize_changesThePage() throws Exception {
        final ArticleViewActivity article = tapFirstCard();
        RemoteConfig.Companion.saveConfigJson("{\"show_ads\": false}");
        // The current level is in the rendered page as its fontSize class.
        int before = SessionUtil.getFontLevel();
        assertTrue(renderedHtml(article).contains("fontSize-" + before));

        shadowOf(article).clickMenuItem(R.id.action_font_size);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) article.getSupportFragmentManager().findFragmentByTag("font-size");
        assertNotNull(dialog);
        SeekBar seekBar = ((AlertDialog) dialog.getDialog()).findViewById(R.id.font_size_seekbar);
        // Progress maps to level progress + 1, so setting before + 1 gives before + 2; with before
        // = 3, progress 4 gives level 5 and onFontSizeChange('fontSize-3', 'fontSize-5').
        seekBar.setProgress(before + 1);

        assertEquals(before + 2, SessionUtil.getFontLevel());
        assertEquals("javascript:onFontSizeChange('fontSize-" + before + "', 'fontSize-" + (before + 2) + "')",
                shadowOf(page(article).webView).getLastLoadedUrl());
    }

    @Test
    public void tapImage_opensTheViewer() throws Exception {
        ArticleViewActivity article = tapFirstCard();
        WebArticleViewFragment page = page(article);
        String imageUrl = page.container.item.images[0].url;
        JalneVanJSInterface script = (JalneVanJSInterface) shadowOf(page.webView).getJavascriptInterface("JalneVanJS");
        // Calls the JavaScript interface as the page's image tap would, with the same gallery
        // arguments the HTML carries.
        script.showImage(imageUrl, "true", "false");

        Intent intent = nextStarted(article, ImageViewerActivity.class);
        assertEquals(imageUrl, intent.getStringArrayListExtra("image_url_list").get(0));
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        // The viewer opens on the first image, so its counter reads "1/n".
        assertEquals("1/" + viewer.adapter.getCount(), viewer.txtImageCounter.getText().toString());
        assertNotNull(viewer.pager.findViewById(R.id.image));
    }

    @Test
    public void tapLink_opensTheInAppBrowser() throws Exception {
        ArticleViewActivity article = tapFirstCard();
        WebArticleViewFragment page = page(article);
        String url = page.container.item.url;
        assertTrue(renderedHtml(article).contains("href=\"bangi://url/" + url + "\""));
        assertTrue(shadowOf(page.webView).getWebViewClient()
                .shouldOverrideUrlLoading(page.webView, "bangi://url/" + url));

        Intent intent = nextStarted(article, BangiWebBrowser.class);
        BangiWebBrowser browser = Robolectric.buildActivity(BangiWebBrowser.class, intent).setup().get();
        assertEquals(url, shadowOf(browser.webView).getLastLoadedUrl());
    }

    @Test
    public void deepLink_opensThatArticle_andCloses() throws Exception {
        startHome();
        home.pause();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.newsapp.example/news?id=en-top-2"));
        link.setClass(home.get(), DeeplinkActivity.class);
        final DeeplinkActivity deeplink = Robolectric.buildActivity(DeeplinkActivity.class, link).setup().get();
        // DeeplinkActivity finishes itself once it has started the article, so finishing is what
        // the test waits for.
        waitUntil("the linked article", deeplink::isFinishing);

        Intent intent = nextStarted(deeplink, ArticleViewActivity.class);
        ArticleItem item = (ArticleItem) intent.getSerializableExtra("article_item");
        // The article's hashUrl is the id query parameter of the link.
        assertEquals("en-top-2", item.hashUrl);
        final ArticleViewActivity article = Robolectric.buildActivity(ArticleViewActivity.class, intent).setup().get();
        waitUntil("the article page", () -> renderedHtml(article) != null);
        assertTrue(renderedHtml(article).contains(android.text.TextUtils.htmlEncode(item.title.trim())));
    }
}

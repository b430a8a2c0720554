/*
 * Checks the rules behind the home layout without the server. ItemLayoutFactory picks slots from
 * column count, item type and importance, and puts adverts into sections. NewsCardAdapter turns
 * item type and slot into a card class and a span size. FrontPagerAdapter names its tabs in the
 * edition's language. Sections and items are JSON strings built by the helpers at the end and
 * parsed with the app's JsonMapper. Each test starts from app state cleared by setUp.
 */
package com.jalnevan.home;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ContextThemeWrapper;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.jalnevan.R;
import com.jalnevan.ServerRule;
import com.jalnevan.adapter.layout.FrontPagerAdapter;
import com.jalnevan.adapter.layout.ItemLayoutFactory;
import com.jalnevan.adapter.layout.ItemLayoutInfo;
import com.jalnevan.adapter.layout.SlotType;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.model.Edition;
import com.jalnevan.model.EditionData;
import com.jalnevan.model.Item;
import com.jalnevan.model.SectionArticleCollection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.list.NewsCardAdapter;
import app.util.EditionManager;
import app.util.JsonMapper;
import app.util.RemoteConfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rules the home screen rests on: slots and ads, card types, tab titles. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    private Context context;

    /**
     * Clears app state before each test, so config, edition or network state written by one test
     * cannot change another test's layout.
     */
    @Before
    public void setUp() {
        ServerRule.forgetAppState();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void slotsFollowColumnCountTypeAndImportance() throws Exception {
        // Importance 7 with an image, importance 2 with an image, a cricket match without one,
        // then a thrasher; the hide_ad flag is false.
        SectionArticleCollection section = section(false,
                article("article", 7, true), article("article", 2, true),
                article("cricket-match", 2, false), thrasher());

        // With one column the importance-7 article gets FOUR_EIGHT like the cricket match, and the
        // thrasher gets ANY; with two columns both the importance-7 article and the thrasher get
        // EIGHT_EIGHT.
        assertEquals(Arrays.asList(SlotType.FOUR_EIGHT, SlotType.FOUR_TWO, SlotType.FOUR_EIGHT, SlotType.ANY),
                new ItemLayoutFactory().generate(section, null, 1, false).articlesSlots);
        assertEquals(Arrays.asList(SlotType.EIGHT_EIGHT, SlotType.FOUR_EIGHT, SlotType.FOUR_TWO, SlotType.EIGHT_EIGHT),
                new ItemLayoutFactory().generate(section, null, 2, false).articlesSlots);
    }

    @Test
    public void adsGoBeforeEveryFifthArticleOnlyWhenAdsAreOnOverMobileData() throws Exception {
        Item[] ads = {new Item("advert", "", "ad-1", 0), new Item("advert", "", "ad-2", 0),
                new Item("advert", "", "ad-3", 0)};
        SectionArticleCollection twelve = section(false, articles(12));

        // Ads are switched on in the remote config for this test and regional ad blocking is off.
        RemoteConfig.Companion.saveConfigJson("{\"show_ads\": true, \"block_regional_ads\": false}");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // On Wi-Fi no adverts are added, so the twelve articles stay twelve items.
        assertEquals(12, new ItemLayoutFactory().generate(twelve, ads, 1, false).articleItems.size());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        ItemLayoutInfo info = new ItemLayoutFactory().generate(twelve, ads, 1, false);
        // On mobile data an advert follows each run of five articles: articles 0 to 4, an ad at 5,
        // articles at 6 to 10, an ad at 11, then the last two. That makes fourteen items, and the
        // third ad is unused.
        assertEquals(Arrays.asList(5, 11), advertPositions(info));
        // The inserted advert takes a FOUR_EIGHT slot.
        assertEquals(SlotType.FOUR_EIGHT, info.articlesSlots.get(5));
        // With exactly five articles the one advert goes after the last of them, at position 5.
        assertEquals(Arrays.asList(5), advertPositions(
                new ItemLayoutFactory().generate(section(false, articles(5)), ads, 1, false)));
        // A section with hide_ad set gets no adverts even on mobile data with ads on.
        assertEquals(Arrays.asList(), advertPositions(
                new ItemLayoutFactory().generate(section(true, articles(12)), ads, 1, false)));
    }

    @Test
    public void itemTypeAndSlotPickTheCardAndItsSpan() throws Exception {
        // One item per card kind, paired index by index with the slot list below; the radio item
        // has no card class of its own.
        List<Item> items = new ArrayList<>(Arrays.<Item>asList(
                item(article("article", 2, true)), item(article("article", 7, true)), item(article("audio", 1, true)),
                item(article("video", 1, true)), item(article("cricket-match", 1, false)), item(thrasher()),
                new Item("advert", "", "ad", 0), new Item("group-header", "Top", null, 1),
                item(article("radio", 1, false))));
        List<SlotType> slots = Arrays.asList(SlotType.FOUR_TWO, SlotType.EIGHT_EIGHT, SlotType.FOUR_EIGHT,
                SlotType.FOUR_TWO, SlotType.FOUR_EIGHT, SlotType.ANY, SlotType.FOUR_EIGHT, SlotType.ANY,
                SlotType.FOUR_TWO);
        // The adapter inflates its cards with the day theme, and it is built for two columns.
        Context themed = new ContextThemeWrapper(context, R.style.JalneVan_Theme_DayMode);
        NewsCardAdapter adapter = new NewsCardAdapter(themed, 2);
        adapter.setLayoutInfo(new ItemLayoutInfo(items, slots, true));
        RecyclerView parent = new RecyclerView(themed);

        List<String> cards = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // Creates one holder per position from that position's view type, recording the class
            // of the view it makes.
            cards.add(adapter.createViewHolder(parent, adapter.getItemViewType(i)).itemView.getClass().getSimpleName());
        }
        assertEquals(Arrays.asList("ArticleCardView", "ArticleCardView", "AudioCardView", "VideoCardView",
                "CricketMatchCardView", "ThrasherCardView", "AdCardView", "SectionHeaderView", "ArticleCardView"), cards);
        // the advert's FOUR_EIGHT slot gets the tall ad card, like the other FOUR_EIGHT cards
        assertEquals(44, adapter.getItemViewType(6));
        // Position 0's FOUR_TWO slot spans one of the two columns. EIGHT_EIGHT at 1, ANY for the
        // thrasher at 5 and ANY for the group header at 7 each span both.
        GridLayoutManager.SpanSizeLookup spans = adapter.createSpanSizeLookup();
        assertEquals(Arrays.asList(1, 2, 2, 2), Arrays.asList(spans.getSpanSize(0), spans.getSpanSize(1),
                spans.getSpanSize(5), spans.getSpanSize(7)));
    }

    @Test
    public void tabTitlesFollowTheEditionsLanguage() throws Exception {
        // Read from the data folder, relative to the working directory the tests run in.
        EditionData data = JsonMapper.getMapper().readValue(new String(Files.readAllBytes(
                new File("stubs/data/editions.json").toPath()), StandardCharsets.UTF_8), EditionData.class);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrontPagerAdapter adapter = new FrontPagerAdapter(activity.getSupportFragmentManager());

        // The first edition gives the four titles in its own language, and the second gives the
        // English ones.
        assertEquals(Arrays.asList("প্রচ্ছদ", "আমার পত্রিকা", "মিডিয়া সেন্টার", "সংরক্ষিত খবর"), titles(adapter, data.editions[0]));
        assertEquals(Arrays.asList("Home", "My Newspaper", "Media Center", "Saved"), titles(adapter, data.editions[1]));
    }

    /**
     * Sets the edition both as the current one and on the adapter before reading each page's raw
     * title.
     */
    private static List<String> titles(FrontPagerAdapter adapter, Edition edition) {
        EditionManager.setCurrentEdition(edition);
        adapter.updateEdition(edition);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getRawTitle(i));
        }
        return titles;
    }

    /**
     * Indices in the merged list, with adverts and articles counted together.
     */
    private static List<Integer> advertPositions(ItemLayoutInfo info) {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < info.articleItems.size(); i++) {
            if (info.articleItems.get(i).isAdvert()) {
                positions.add(i);
            }
        }
        return positions;
    }

    /**
     * Every generated article is the same plain kind: type article, importance 2, no image.
     */
    private static String[] articles(int count) {
        String[] json = new String[count];
        for (int i = 0; i < count; i++) {
            json[i] = article("article", 2, false);
        }
        return json;
    }

    /**
     * hideAd is spliced in as a JSON boolean, and the items are joined into the section's items
     * array.
     */
    private static SectionArticleCollection section(boolean hideAd, String... items) throws Exception {
        String json = "{\"section_name\": \"top\", \"hide_ad\": " + hideAd + ", \"items\": ["
                + String.join(",", items) + "]}";
        return JsonMapper.getMapper().readValue(json, SectionArticleCollection.class);
    }

    private static String article(String type, int importance, boolean image) {
        // Math.random in the url gives each generated article a different url.
        return "{\"type\": \"" + type + "\", \"title\": \"t\", \"url\": \"u" + Math.random() + "\", \"importance\": "
                + importance + (image ? ", \"image\": [{\"url\": \"http://localhost/i.png\"}]" : "") + "}";
    }

    /**
     * A thrasher is an article marked is_thrasher in its metadata; it has importance 9 and an
     * image.
     */
    private static String thrasher() {
        return "{\"type\": \"article\", \"title\": \"t\", \"importance\": 9, \"image\": [{\"url\": \"http://localhost/i.png\"}],"
                + " \"metadata\": {\"is_thrasher\": true, \"thrasher_headline1\": \"h1\"}}";
    }

    /**
     * Parsed as an ArticleItem and returned as an Item, so it can sit in a list with plain Item
     * adverts and headers.
     */
    private static Item item(String json) throws Exception {
        return JsonMapper.getMapper().readValue(json, ArticleItem.class);
    }
}

/*
 * Builds the data for a news grid: a list of items and, index for index, the slot type each one
 * occupies. generate lays out one section. generateFrontLayout walks several sections in order,
 * adding a remote-message item before the first, a news-source promo before the second, and header
 * and footer items where asked, each with an ANY slot, around every section's own layout. Inside a
 * section, ads are mixed in after every fifth article when remote config, mobile data and the
 * section's hideAd flag all allow it. Each article's slot depends on its image, summary,
 * importance and the column choice.
 */
package com.jalnevan.adapter.layout;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jalnevan.JalneVanApplication;
import com.jalnevan.R;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.model.BaseNewsSource;
import com.jalnevan.model.ExtendedItem;
import com.jalnevan.model.Item;
import com.jalnevan.model.NewsSourceCollection;
import com.jalnevan.model.RemoteMessage;
import com.jalnevan.model.SectionArticleCollection;

import app.image.NewsSourceRepository;
import app.util.EditionManager;
import app.util.NetworkUtils;
import app.util.RemoteConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ItemLayoutFactory {

    public static final int NEWS_SOURCE_PROMO_POSITION = 1;
    public static final int AD_FREQUENCY_INDEX = 5;

    /**
     * Inserts the next ad before each index that is a positive multiple of five, so 12 articles
     * and 3 ads give articles 0-4, ad 0, 5-9, ad 1, 10-11, and leftover ads are dropped. Null ads
     * or fewer than five articles return the input array itself.
     */
    private Item[] concat(Item[] articles, Item[] adArticles) {
        if (adArticles != null && articles.length >= AD_FREQUENCY_INDEX) {
            List<Item> items = new ArrayList<>();
            int adIndex = 0; // ad position
            for (int i = 0; i < articles.length; i++) {
                if (i > 0 && (i % AD_FREQUENCY_INDEX) == 0) {
                    if (adArticles.length > adIndex) {
                        items.add(adArticles[adIndex]);
                        adIndex++;
                    }
                }
                items.add(articles[i]);
            }

            // Exactly 5 articles never reach index 5 in the loop, so one ad, if any, goes at the end.
            if (adIndex == 0 && articles.length == AD_FREQUENCY_INDEX && adArticles.length > 0) {
               // put an ad
               items.add(adArticles[adIndex]);
            }

            articles = new Item[items.size()];
            articles = items.toArray(articles);
        }

        return articles;
    }

    private ItemLayoutInfo generateLayoutInfo(SectionArticleCollection articles,
                                                     Item[] ads, int selectedColumn,
                                                     boolean showSrOnThumbnail) {
        Item[] articleItems = articles.items;
        if (showAds(articles)) {
            // The ad index restarts at zero on every call, so each section on the front page draws
            // from the start of the same ads array.
            articleItems = concat(articles.items, ads);
        }
        SlotType[] slots = new SlotType[articleItems.length];
        for (int i = 0; i < slots.length; i++) {
            Item article = articleItems[i];

            // An item counts as important only with importance above 6 plus either an image or,
            // for an ArticleItem, a summary.
            boolean isImportant = (article.hasImage() ||
                    (article instanceof ArticleItem &&
                            ((ArticleItem) article).hasSummary()))
                    && article.importance > 6;

            // Any selectedColumn other than 1 takes the wider branch below.
            if (selectedColumn == 1) {
                if (article.type.equals("advert") ||
                        article.type.equals("cricket-match")) {
                    slots[i] = SlotType.FOUR_EIGHT;
                } else if (article.isThrasherItem()) {
                    slots[i] = SlotType.ANY;
                } else {
                    slots[i] = isImportant ? SlotType.FOUR_EIGHT : SlotType.FOUR_TWO;
                }
            } else {
                // In the wide branch adverts get no special case and follow the importance rule.
                if (article.type.equals("cricket-match")) {
                    slots[i] = SlotType.FOUR_TWO;
                } else {
                    slots[i] = isImportant ? SlotType.EIGHT_EIGHT : SlotType.FOUR_EIGHT;
                }
            }
        }

        return new ItemLayoutInfo
                (Arrays.asList(articleItems), Arrays.asList(slots), showSrOnThumbnail);
    }

    @Nullable
    private String getFrequentSources(SectionArticleCollection[] articles) {
        // Returns null when no source collection is available, and an empty string when none of
        // the checked sources is found; the caller skips the promo in both cases.
        NewsSourceCollection sourceCollection = NewsSourceRepository.getNewsSources();
        if (sourceCollection == null) return null;

        Set<String> sources = new HashSet<>();
        for (SectionArticleCollection collection : articles) {
            for (ArticleItem article : collection.items) {
                sources.add(article.source);
            }
        }

        List<String> sList = new ArrayList<>(sources);
        // Shuffling picks a random set of up to ten distinct sources, so the promo can differ
        // between layouts.
        Collections.shuffle(sList);
        StringBuilder srBuilder = new StringBuilder();
        int checked = 0;
        for (String source : sList) {
            // Look at no more than 10 sources
            if (checked >= 10) break;
            checked++;
            BaseNewsSource ns = NewsSourceRepository.findSource(source, sourceCollection);
            if (ns != null) {
                // put logo url
                srBuilder.append(source);
                // Each match adds "source>>logoUrl,", so the result keeps a trailing comma.
                srBuilder.append(">>");
                srBuilder.append(ns.logoUrl);
                srBuilder.append(",");
            }
        }

        return srBuilder.toString();
    }

    private boolean showAds(SectionArticleCollection articles) {
        return RemoteConfig.shouldShowAds() &&
                NetworkUtils.isOnMobileData() && !articles.hideAd;
    }

    public ItemLayoutInfo generateFrontLayout(SectionArticleCollection[] articles, Item[] ads,
                                              RemoteMessage remoteMessage,
                                              int selectedColumn, boolean srOnThumbnail,
                                              boolean showSectionFooters) {
        ArrayList<Item> articleItems = new ArrayList<>();
        ArrayList<SlotType> slots = new ArrayList<>();

        for (int i = 0; i < articles.length; i++) {
            // With an empty sections array the loop never runs, so the remote message is dropped
            // too.
            if (i == 0 && remoteMessage != null) {
                // first remote msg
                ExtendedItem extendedItem = new ExtendedItem("remote_message", "", "", 0);
                extendedItem.setData(remoteMessage);
                articleItems.add(extendedItem);
                slots.add(SlotType.ANY);
            }

            SectionArticleCollection section = articles[i];
            // Needs at least two sections. The promo sits before the second section's header but
            // lists sources from all sections.
            if (i == NEWS_SOURCE_PROMO_POSITION) {
                int resource = EditionManager.isBanglaCurrent() ? R.string.top_sources_bangla :
                        R.string.top_sources_english;
                String frequentSrList = getFrequentSources(articles);
                // skip the promo if there's no source
                if (!TextUtils.isEmpty(frequentSrList)) {
                    String topSources = JalneVanApplication.getInstance().getResources().getString(resource);
                    articleItems.add(new Item("news_source_promo", topSources, frequentSrList, 0));
                    slots.add(SlotType.ANY);
                }
            }

            if (section.showHeader) {
                articleItems.add(new Item("group-header", section.sectionDisplayName, null,
                        1));
                slots.add(SlotType.ANY);
            }

            // Each section's items and slots are appended together so the two lists stay the same
            // length.
            ItemLayoutInfo itemLayoutInfo = generateLayoutInfo(section, ads, selectedColumn, srOnThumbnail);

            articleItems.addAll(itemLayoutInfo.articleItems);
            slots.addAll(itemLayoutInfo.articlesSlots);

            // A footer needs both the caller's flag and the section's own, and carries the
            // section's followUp value.
            if (showSectionFooters && section.showFooter) {
                articleItems.add(new Item("group-footer", "view more", section.followUp,
                        1));
                slots.add(SlotType.ANY);
            }
        }

        return new ItemLayoutInfo(articleItems, slots, srOnThumbnail);
    }

    public ItemLayoutInfo generate(SectionArticleCollection articles,
                                   Item[] ads, int selectedColumn, boolean showSources) {
        return generateLayoutInfo(articles, ads, selectedColumn, showSources);
    }
}

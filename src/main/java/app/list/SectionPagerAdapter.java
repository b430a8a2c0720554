/*
 * Supplies one NewsSectionFragment per section of a SectionCollection, passing the section's
 * articles as a serializable argument, and gives each page a tab title. Titles are captured once
 * in the constructor as name and display-name pairs keyed by position, and the page count comes
 * from that map.
 */
package app.list;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalnevan.fragment.NewsSectionFragment;
import com.jalnevan.model.SectionArticleCollection;
import com.jalnevan.model.SectionCollection;

import app.indicator.TabIndicatorMarker;
import app.util.BanglaTextHelper;

import java.util.HashMap;

/**
 * Pager adapter that shows one {@code NewsSectionFragment} per section of a {@link SectionCollection}.
 */
public class SectionPagerAdapter extends FragmentStatePagerAdapter implements TabIndicatorMarker {
    private SectionCollection collection;
    private HashMap<Integer, String[]> titlePairs;

    public SectionPagerAdapter(FragmentManager fm, SectionCollection servedNewsSections) {
        super(fm);

        collection = servedNewsSections;
        initSections();
    }

    public SectionCollection getCollection() {
        return collection;
    }

    @Override
    public int getCount() {
        // Zero when the collection had no section array, since initSections then adds nothing.
        return titlePairs.size();
    }

    @Override
    public Fragment getItem(final int position) {
        // FragmentStatePagerAdapter calls this when it needs a new fragment for a page; the
        // section travels in the arguments under "section_articles".
        Bundle extras = new Bundle();
        SectionArticleCollection sectionNews = collection.sectionArticleCollections[position];
        extras.putSerializable("section_articles", sectionNews);

        Fragment fragment = NewsSectionFragment.newInstance();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitle(position);
    }

    public String getRawTitle(int position) {
        // The display name wins unless it is null or empty, in which case the plain section name
        // is used.
        return TextUtils.isEmpty(titlePairs.get(position)[1]) ?
                titlePairs.get(position)[0] :
                titlePairs.get(position)[1];
    }

    public String getTitle(int position) {
        return BanglaTextHelper.convert(getRawTitle(position));
    }

    private void initSections() {
        int sectionCount = collection.sectionArticleCollections != null ?
                collection.sectionArticleCollections.length : 0;

        titlePairs = new HashMap<>();

        for (int i = 0; i < sectionCount; i++) {
            SectionArticleCollection sectionNews = collection.sectionArticleCollections[i];

            // Index 0 holds the section name and index 1 the display name, as getRawTitle expects.
            titlePairs.put(i, new String[]{sectionNews.sectionName, sectionNews.sectionDisplayName});
        }
    }
}

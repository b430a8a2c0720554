/*
 * Feeds the front screen's view pager. Position 0 is the edition's home news page and 1 is the
 * user's newspaper. Position 2 is the media center when showLiveCenter is true, and the last
 * position holds saved articles. Titles live in sectionNames keyed by position, and its size is
 * the page count, so the pager stays empty until updateEdition stores an edition and rebuilds the
 * titles in the current language. Each getItem call builds a fresh fragment for its position.
 */
package com.jalnevan.adapter.layout;

import android.content.res.Resources;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.jalnevan.JalneVanApplication;
import com.jalnevan.R;
import com.jalnevan.activity.MediaCenterActivity;
import com.jalnevan.fragment.FrontNewsFragment;
import com.jalnevan.fragment.MyMediaCenterFragment;
import com.jalnevan.fragment.MyNewspaperFragment;
import com.jalnevan.fragment.SavedArticleFragment;
import com.jalnevan.model.Edition;
import com.jalnevan.model.HomeFrontMetadata;

import app.indicator.TabIndicatorMarker;
import app.util.BanglaTextHelper;
import app.util.EditionManager;

public class FrontPagerAdapter extends FragmentStatePagerAdapter
        implements TabIndicatorMarker {

    public static final int MY_NEWSPAPER_POSITION = 1;
    public static final int MY_MEDIA_CENTER_POSITION = 2;
    /**
     * Fixed at construction. Both getFrontFragment and initSections read it, so position 2 and the
     * page count agree: four pages with it, three without.
     */
    public final boolean showLiveCenter;
    public SparseArray<String> sectionNames = new SparseArray<>();
    public Edition edition;

    public FrontPagerAdapter(FragmentManager fm) {
        super(fm);

        this.showLiveCenter = MediaCenterActivity.isJellyBeanOrNewer();
    }

    /**
     * Positions past the listed cases, such as 3 when the media center is shown, fall to the
     * default and get saved articles.
     */
    private Fragment getFrontFragment(int position) {
        switch (position) {
            case 0:
                // Needs updateEdition to have run first, because a null edition throws here.
                HomeFrontMetadata metadata = edition.homeFrontMetadata;
                return FrontNewsFragment.newInstance(metadata.articleUrl, metadata.contentUrl);
            case MY_NEWSPAPER_POSITION:
                return new MyNewspaperFragment();
            case MY_MEDIA_CENTER_POSITION:
                if (showLiveCenter) {
                    return MyMediaCenterFragment.newInstance();
                }
                // without the media center this position holds the saved articles
            default:
                return new SavedArticleFragment();
        }
    }

    private void initSections() {
        Resources resources = JalneVanApplication.getInstance().getResources();
        boolean isBangla = EditionManager.isBanglaCurrent();
        String myNewspaper = resources.getString
                (isBangla ? R.string.menu_my_newspaper_bangla : R.string.menu_my_newspaper_english);

        String mediaCenter = resources.getString
                (isBangla ? R.string.menu_media_center_bangla : R.string.menu_media_center_english);

        // Reads the edition's home display name, so edition must already be set; updateEdition
        // assigns it before calling here.
        sectionNames.put(0, edition.homeFrontMetadata.displayName);
        sectionNames.put(MY_NEWSPAPER_POSITION, myNewspaper);
        // Saved articles take the slot after the last filled one: 2 without the media center, 3
        // with it.
        int lastIndex = MY_NEWSPAPER_POSITION + 1;
        if (showLiveCenter) {
            sectionNames.put(MY_MEDIA_CENTER_POSITION, mediaCenter);
            lastIndex = MY_MEDIA_CENTER_POSITION + 1;
        }

        String savedItems = resources.getString
                (isBangla ? R.string.menu_saved_news_bangla : R.string.menu_saved_news_english);
        sectionNames.put(lastIndex, savedItems);
    }

    @Override
    public int getCount() {
        // This is 0 until updateEdition runs, and again after reset.
        return sectionNames.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop and recreate every page on each data
        // change, so a new edition's home page is rebuilt instead of kept.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return getFrontFragment(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitle(position);
    }

    /**
     * getPageTitle uses this converted form, while getRawTitle gives the stored string.
     */
    public String getTitle(int index) {
        return BanglaTextHelper.convert(getRawTitle(index));
    }

    public String getRawTitle(int index) {
        return sectionNames.get(index);
    }

    public int getMyNewspaperPosition() {
        return MY_NEWSPAPER_POSITION;
    }

    /**
     * Clears only the titles and leaves edition as it was.
     */
    public void reset() {
        sectionNames.clear();
    }

    /**
     * Order matters: the edition is stored before initSections reads its home metadata, and old
     * titles are cleared first so the map holds only the new edition's names.
     */
    public void updateEdition(Edition edition) {
        this.edition = edition;
        reset();
        initSections();
    }
}

/*
 * Lists news-source groups as swipeable tabs, one tab per group in the collection from
 * NewsSourceRepository. onCreate leaves with a toast when that collection is missing or empty;
 * otherwise it builds NewsSourcePagerAdapter, attaches the pager to the SlidingTabLayout with a
 * provider that inflates one plain tab view per page, and sets the toolbar title. Each page is a
 * NewsSourceFragment that receives its group's region and language as arguments. onResume then
 * chooses the tab from the "language" intent extra.
 */
package com.jalnevan.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalnevan.R;
import com.jalnevan.fragment.JalneVanFragment;
import com.jalnevan.fragment.NewsSourceFragment;
import com.jalnevan.model.NewsSourceCollection;
import com.jalnevan.model.NewsSourceGroup;
import com.jalnevan.pagerindicator.SlidingTabLayout;

import app.analytics.Analytics;
import app.indicator.TabIndicatorMarker;
import app.image.NewsSourceRepository;
import app.util.ActionBarHelper;
import app.util.BanglaTextHelper;
import app.ui.ToastUtils;

public class ManageNewsSourceActivity extends JalneVanActivity {

    public ViewPager pager;
    public SlidingTabLayout tabs;

    public NewsSourcePagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NewsSourceCollection newsSources = NewsSourceRepository.getNewsSources();
        // A null collection and one with no groups are handled the same way, since the pager would
        // have no pages.
        if (newsSources == null || newsSources.items.length == 0) {
            ToastUtils.showToast(this, R.string.message_news_sources_not_downloaded);
            finish();
            // finish() does not stop onCreate, so the return keeps the adapter and tabs from being
            // set up on a closing screen.
            return;
        }

        adapter = new NewsSourcePagerAdapter(this, getSupportFragmentManager(), newsSources);
        pager.setAdapter(adapter);

        //noinspection deprecation
        tabs.setSelectedIndicatorColors(getResources().getColor(R.color.colorAccentDayMode));
        tabs.setViewPager(pager, new SlidingTabLayout.TabViewProvider() {
            @Override
            public View createTabView(Context context, int position) {
                // Inflated with no parent; onBindTabView below adds nothing to the view.
                return LayoutInflater.from(context).inflate(R.layout.layout_tab, null);
            }

            @Override
            public void onBindTabView(View view, int position, int selectedPosition) {
                // no data to bind
            }
        });
        ActionBarHelper.setToolbarTitle(getToolbar(), getString(R.string.manage_source_title));
        Analytics.INSTANCE.setScreen(this, "News source settings");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_manage_news_source;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        JalneVanFragment.Language language = (JalneVanFragment.Language) getIntent().getSerializableExtra("language");
        // Runs on every resume, so coming back to the screen resets the tab: ENGLISH selects page
        // 1, and any other value, including an absent extra, selects page 0.
        pager.setCurrentItem(language == JalneVanFragment.Language.ENGLISH ? 1 : 0);
    }

    public class NewsSourcePagerAdapter extends FragmentPagerAdapter implements TabIndicatorMarker {

        /**
         * Holds the group array that decides page count, page arguments and titles alike.
         */
        public final NewsSourceCollection collection;

        public NewsSourcePagerAdapter(Context context, FragmentManager fragmentManager, NewsSourceCollection newsSources) {
            super(fragmentManager);
            this.collection = newsSources;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getTitle(position);
        }

        @Override
        public int getCount() {
            return collection.items.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a new fragment only when none exists yet for this
            // position, so the arguments are the only data the page gets.
            Fragment fragment = new NewsSourceFragment();
            Bundle args = new Bundle();
            args.putSerializable("source_group_region", collection.items[position].region);
            args.putSerializable("source_group_language", collection.items[position].language);
            fragment.setArguments(args);
            return fragment;
        }

        public String getTitle(int position) {
            NewsSourceGroup newsSourceGroup = collection.items[position];
            // Joins the group's region name and language display name, so a region "R" in language
            // "L" gives "R (L)" before the Bangla conversion.
            String title = newsSourceGroup.regionName + " (" + newsSourceGroup.languageDisplayName + ")";
            return BanglaTextHelper.convert(title);
        }
    }
}

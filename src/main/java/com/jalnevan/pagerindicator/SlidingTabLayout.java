/*
 * Builds and drives a row of tabs for a ViewPager. setViewPager rebuilds the TabIndicatorView
 * strip from the pager's adapter and registers the single PageListener. From then on, the pager's
 * scroll and selection callbacks move the indicator and scroll the strip to centre the current
 * tab. They also ask the TabViewProvider to restyle every tab for the selected position. The pager
 * and provider fields are replaced together by setViewPager, and the listener moves with them.
 */
package com.jalnevan.pagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.indicator.TabIndicatorView;

/**
 * Horizontally scrolling strip of tabs for a ViewPager, one tab per page, with a sliding coloured
 * indicator under the selected tab. The tab views come from a TabViewProvider; the page title is
 * put into the tab's TextView (the tab itself, or its first TextView child).
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    public interface TabViewProvider {
        View createTabView(Context context, int position);

        void onBindTabView(View tabView, int position, int selectedPosition);
    }

    private final TabIndicatorView tabStrip;
    private ViewPager viewPager;
    private TabViewProvider tabViewProvider;
    private final PageListener pageListener = new PageListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to this view's width, so when the tabs fit, their
        // weight of 1 spreads the spare width across them.
        setFillViewport(true);
        tabStrip = new TabIndicatorView(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        tabStrip.setColorizer(colorizer);
    }

    public void setDividerResource(int divider) {
        tabStrip.setDividerResource(divider);
    }

    /** Builds one tab per page of the pager's adapter; may be called again after the pages change. */
    public void setViewPager(ViewPager pager, TabViewProvider provider) {
        // Detaching from the previous pager keeps its page changes from moving the new tabs.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        tabStrip.removeAllViews();
        viewPager = pager;
        tabViewProvider = provider;
        // A null pager leaves an empty strip. A pager without an adapter keeps the listener but
        // gets no tabs.
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = provider.createTabView(getContext(), i);
            TextView titleView = findTitleView(tabView);
            if (titleView != null) {
                CharSequence title = adapter.getPageTitle(i);
                titleView.setText(title);
            }
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at click time, so a tab always switches whichever pager is
                    // currently set.
                    viewPager.setCurrentItem(position);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            tabStrip.addView(tabView, params);
        }
        // Clamps the pager's item to the last tab: item 7 with 5 pages gives 4, and with no pages
        // it gives 0.
        int current = Math.min(pager.getCurrentItem(), Math.max(0, adapter.getCount() - 1));
        tabStrip.onPageScrolled(current, 0f);
        bindTabs(current);
    }

    /**
     * Searches depth-first, the tab itself first, then its children in order. Null means the title
     * is never set.
     */
    private static TextView findTitleView(View tabView) {
        if (tabView instanceof TextView) {
            return (TextView) tabView;
        }
        if (tabView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) tabView;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTitleView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void bindTabs(int selectedPosition) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            // Every tab is rebound on each selection, so the provider can restyle both the old and
            // the new selected tab.
            tabViewProvider.onBindTabView(tabStrip.getChildAt(i), i, selectedPosition);
        }
    }

    private void scrollToTab(int position, float positionOffset) {
        if (position < 0 || position >= tabStrip.getChildCount()) {
            return;
        }
        View tab = tabStrip.getChildAt(position);
        // Centres the tab, shifted by the scroll fraction. With tab left 300, width 100, offset
        // 0.5 and this view's width 400, the result is 300 + 50 - 150 = 200.
        int offset = (int) (positionOffset * tab.getWidth());
        scrollTo(tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2, 0);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Ignores callbacks for pager positions that have no tab in the strip.
            if (position < 0 || position >= tabStrip.getChildCount()) {
                return;
            }
            tabStrip.onPageScrolled(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            if (position >= tabStrip.getChildCount()) {
                return;
            }
            tabStrip.onPageScrolled(position, 0f);
            scrollToTab(position, 0f);
            bindTabs(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}

/*
 * Shows a news front: it fetches a section collection for a URL, turns it into a card layout off
 * the main thread and hands that layout to the grid adapter. Arguments set in newInstance are read
 * back in onCreate, and onCreateView enables swipe refresh and wires the grid, while the first
 * load comes from the base class. A manual refresh, by swipe or from the menu, skips the loading
 * view and requests fresh data; a retry from the loading view reloads through loadSection. The
 * fragment listens on the event bus only between onResume and onPause, for card clicks and retry
 * requests.
 */
package com.jalnevan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalnevan.R;
import com.jalnevan.adapter.layout.ItemLayoutFactory;
import com.jalnevan.adapter.layout.ItemLayoutInfo;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.model.Item;
import com.jalnevan.model.RemoteMessage;
import com.jalnevan.model.SectionArticleCollection;
import com.jalnevan.model.SectionCollection;
import com.jalnevan.view.LoadingView;
import com.jalnevan.view.card.BaseCard;

import com.squareup.otto.Subscribe;
import app.ui.AdSizeCalculator;
import app.media.BusHelper;
import app.image.CacheMode;
import app.network.feed.ArticleRepository;
import app.util.ActionBarHelper;
import app.util.AppLog;
import app.util.CardClickHandler;
import app.util.IntentLauncher;
import app.util.NetworkUtils;
import app.util.RemoteMessageStore;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FrontNewsFragment extends BaseSectionNewsFragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = FrontNewsFragment.class.getName();

    public String sectionUrl;
    public String sectionName;
    public SectionCollection sectionCollection;
    public boolean hideToolbarItems;
    public boolean isHomeFront;
    public List<RemoteMessage> remoteMessages;

    /**
     * Creates a home front: toolbar items are shown and isHomeFront is true, which leaves out the
     * top margin and includes the first unviewed remote message.
     */
    public static FrontNewsFragment newInstance(String sectionUrl, String sectionContentName) {
        return newInstance(sectionUrl, sectionContentName, false, true);
    }

    /**
     * Creates a non-home front with no content name; the top margin is added and no remote message
     * is shown.
     */
    public static FrontNewsFragment newInstance(String sectionUrl, boolean hideToolbarItems) {
        return newInstance(sectionUrl, null, hideToolbarItems, false);
    }

    public static FrontNewsFragment newInstance(String sectionUrl, String sectionContentName, boolean hideToolbarItems, boolean isHomeFront) {

        Bundle args = new Bundle();
        // These keys must match the ones read in onCreate. The strings are stored with
        // putSerializable but read back with getString.
        args.putSerializable("section_url", sectionUrl);
        args.putSerializable("section_content_name", sectionContentName);
        args.putBoolean("hide-toolbar-items", hideToolbarItems);
        args.putBoolean("is_home_front", isHomeFront);

        FrontNewsFragment fragment = new FrontNewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Retitles the toolbar only when the collection holds exactly one section. With several, the
     * layout is built with its own toolbar and the title stays as it was.
     */
    public final void updateToolbarTitle() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        if (toolbar != null) {
            if (sectionCollection != null) {
                SectionArticleCollection[] sectionArticleCollection = sectionCollection.sectionArticleCollections;
                if (sectionArticleCollection.length == 1) {
                    ActionBarHelper.setToolbarTitle(toolbar, sectionArticleCollection[0].sectionDisplayName);
                }
            }
        }
    }

    /**
     * Treats a null layout and one with no article items alike, so failed and empty loads share
     * the same handling in showLayout.
     */
    public final boolean hasArticles(ItemLayoutInfo layoutInfo) {
        return layoutInfo != null && layoutInfo.articleItems.size() > 0;
    }

    /**
     * Dereferences swipeRefreshLayout, so the bound layout must contain that view.
     */
    public void setupSwipeRefresh() {
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_to_refresh_color1, R.color.swipe_to_refresh_color2,
                R.color.swipe_to_refresh_color3, R.color.swipe_to_refresh_color4);
    }

    /**
     * Only the fragment the user currently sees handles the click, because every registered front
     * receives the same bus event. The clicked item is cast to ArticleItem.
     */
    @Subscribe
    public void onCardSelected(BaseCard.ClickEvent clickEvent) {
        if (userVisible || getUserVisibleHint()) {
            CardClickHandler.onCardAction(getActivity(), clickEvent, sectionCollection, (ArticleItem) clickEvent.item, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the arguments on every creation, so the fragment must be built through
        // newInstance; otherwise getArguments returns null.
        setHasOptionsMenu(true);

        this.sectionUrl = getArguments().getString("section_url");
        this.sectionName = getArguments().getString("section_content_name");
        this.hideToolbarItems = getArguments().getBoolean("hide-toolbar-items");
        this.isHomeFront = getArguments().getBoolean("is_home_front");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The refresh menu item exists only when toolbar items are not hidden.
        if (!hideToolbarItems) {
            inflater.inflate(R.menu.home_front_menu, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState); // includes ButterKnife binding

        /* Must be called after parent's onCreateView() */
        setupSwipeRefresh();

        setupRecyclerView();
        newsCardRecyclerView.setAdapter(adapter);

        // Home fronts sit flush at the top; other fronts get the extra card margin.
        if (!isHomeFront) {
            addTopMargin();
        }

        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu refresh takes the same path as a swipe, including the network check.
        if (item.getItemId() == R.id.menu_front_refresh) {
            onRefresh();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, so card clicks and retries are ignored while
        // the fragment is paused.
        BusHelper.unregister(this);
        AppLog.log(" Unregistered from news source update");
    }

    @Override
    public void onRefresh() {
        // Without a connection, the spinner stops at once and nothing is fetched.
        if (!NetworkUtils.isNetworkConnected()) {
            IntentLauncher.showMessage(getFragmentManager(), R.string.no_net_connection_msg);
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        swipeRefreshLayout.setRefreshing(true);
        // Calls loadSections directly rather than loadSection, so the loading view is not shown
        // and the current cards stay until new ones arrive.
        loadSections(CacheMode.ACCEPT_FRESH);
    }

    @Override
    public void onResume() {
        super.onResume();
        BusHelper.register(this);
        AppLog.log(" Registered for news source update");
    }

    @Subscribe
    public void onTryAgain(LoadingView.RetryRequest retryRequest) {
        // The loading message appears even when the fragment is not visible, but only the visible
        // fragment runs the fresh reload.
        this.loadingView.setLoadingMode(R.string.html_loading_bangla_text);
        if (getUserVisibleHint()) {
            loadSection(CacheMode.ACCEPT_FRESH);
        }
    }

    public final void loadSections(final CacheMode cacheMode) {

        // The repository result is mapped on an IO thread and delivered on the main thread. Any
        // exception thrown in the mapping, including the one for a null collection, reaches
        // onError.
        ArticleRepository.fetchFrontArticles(sectionUrl, sectionName, cacheMode)
                .map(new Func1<SectionCollection, ItemLayoutInfo>() {
                    @Override
                    public ItemLayoutInfo call(SectionCollection sections) {

                        if (sections == null) {
                            throw new RuntimeException("Section collection is NULL");
                        }

                        // Stored for later toolbar titling and card click handling.
                        sectionCollection = sections;

                        if (isHomeFront) {
                            remoteMessages = RemoteMessageStore.getUnviewedMessages();
                        }

                        SectionArticleCollection[] sectionArticleCollection = sections.sectionArticleCollections;
                        Item[] adItems = AdSizeCalculator.getAdItems();
                        // Only the first unviewed message is placed. On non-home fronts
                        // remoteMessages stays null, so no message is shown there.
                        RemoteMessage remoteMessage = ((remoteMessages != null) && !remoteMessages.isEmpty()) ? remoteMessages.get(0) : null;
                        // With three section collections, for example, hasToolbar is true and
                        // updateToolbarTitle leaves the title alone. With one collection it is
                        // false, and the title becomes that section's display name.
                        boolean hasToolbar = (sectionArticleCollection.length > 1);
                        return new ItemLayoutFactory().generateFrontLayout(sectionArticleCollection, adItems, remoteMessage, spanCount, true, hasToolbar);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ItemLayoutInfo>() {
                    @Override
                    public void onCompleted() {
                        AppLog.logWithTag(TAG, "Article load completed");
                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.logWithTag(TAG, "Failed to load article: " + e.getMessage());
                        // A failed load is shown as a null layout, which either keeps the existing
                        // cards or shows the error state.
                        showLayout(null);
                    }

                    @Override
                    public void onNext(ItemLayoutInfo layoutInfo) {
                        AppLog.logWithTag(TAG, "Received articles with layout info, size: " +
                                (layoutInfo != null ? layoutInfo.articleItems.size() : "null") + " (" + cacheMode.name() + ")");
                        showLayout(layoutInfo);
                    }
                });
    }

    @Override
    public void loadSection(CacheMode cacheMode) {
        this.loadingView.setLoadingMode(R.string.html_loading_bangla_text);
        loadSections(cacheMode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_section_news;
    }

    public final void showLayout(ItemLayoutInfo layoutInfo) {

        // Results can arrive after the fragment is detached; in that case they are dropped.
        if (isAdded() && (getActivity() != null)) {

            swipeRefreshLayout.setRefreshing(false);
            updateToolbarTitle();

            // No new articles and an empty adapter leave nothing to show, so the error state
            // appears. If earlier cards exist, they stay and only the loading view is hidden.
            if (!hasArticles(layoutInfo) && (adapter.getItemCount() == 0)) {
                showErrorState();
            } else {
                if (hasArticles(layoutInfo)) {
                    // Replaces the whole layout and redraws every item.
                    adapter.setLayoutInfo(layoutInfo);
                    adapter.notifyDataSetChanged();
                }

                loadingView.hide();
            }
        }
    }
}

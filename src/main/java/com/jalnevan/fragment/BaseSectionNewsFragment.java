/*
 * Provides the shared base for section news screens: a grid of news cards in a RecyclerView, a
 * loading view and an optional swipe-to-refresh layout, all bound by ButterKnife. onCreate fixes
 * the column count and builds the adapter. onCreateView binds the views and attaches a scroll
 * listener that pauses Picasso image requests while the list moves. onViewCreated triggers the
 * first load through the subclass's loadSection, with cached data allowed. Pause and resume are
 * posted on the event bus as LifecycleEvents, and image requests tagged with the activity are
 * cancelled on destroy.
 */
package com.jalnevan.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.jalnevan.R;
import com.jalnevan.view.BangiRecyclerView;
import com.jalnevan.view.BangiSwipeToRefreshLayout;
import com.jalnevan.view.LoadingView;

import app.media.BusHelper;
import app.image.CacheMode;
import app.image.PicassoHolder;
import com.squareup.picasso.Picasso;
import app.list.ArticleSpacingDecoration;
import app.list.NewsCardAdapter;
import app.util.ActionBarHelper;
import app.util.ColumnCalculator;

public abstract class BaseSectionNewsFragment extends JalneVanFragment {

    public BangiRecyclerView newsCardRecyclerView;
    public LoadingView loadingView;
    @Nullable
    public BangiSwipeToRefreshLayout swipeRefreshLayout;

    public NewsCardAdapter adapter;
    public int spanCount;
    public boolean userVisible;

    /**
     * Must name a layout that holds every view the generated binding requires, or binding fails.
     */
    public abstract int getLayoutId();

    /**
     * Called once from onViewCreated with ACCEPT_CACHE for the first data, and again by subclasses
     * for retries.
     */
    public abstract void loadSection(CacheMode cacheMode);

    /**
     * Adds the card margin to the existing top padding rather than replacing it, so each call
     * grows the gap again: with 0 px padding and an 8 px margin the result is 8 px, and a second
     * call gives 16 px.
     */
    public void addTopMargin() {
        int marginTop = getResources().getDimensionPixelSize(R.dimen.newscard_margin);
        newsCardRecyclerView.setPadding(newsCardRecyclerView.getPaddingLeft(),
                newsCardRecyclerView.getPaddingTop() + marginTop,
                newsCardRecyclerView.getPaddingRight(),
                newsCardRecyclerView.getPaddingBottom());
    }

    /**
     * From Lollipop on, the list takes part in nested scrolling. On older versions the bottom
     * padding is set to twice the action bar height instead, replacing any previous bottom
     * padding; for example, a 56 px bar gives 112 px.
     */
    public final void setupNestedScrolling() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            newsCardRecyclerView.setNestedScrollingEnabled(true);
        } else {
            /**
             * Add scrolling buffer for ActionBar
             */
            int bottomPadding = 2 * ActionBarHelper.getActionBarSizePx(false);
            newsCardRecyclerView.setPadding(newsCardRecyclerView.getPaddingLeft(),
                    newsCardRecyclerView.getPaddingTop(),
                    newsCardRecyclerView.getPaddingRight(),
                    bottomPadding);
        }
    }

    /**
     * Needs the adapter and spanCount from onCreate as well as the bound list, so it can run only
     * after onCreateView has bound the views. The adapter's span lookup decides how many columns
     * each item spans.
     */
    public void setupRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(adapter.createSpanSizeLookup());
        newsCardRecyclerView.setLayoutManager(layoutManager);
        newsCardRecyclerView.addItemDecoration(new ArticleSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.card_margin), spanCount));
    }

    public static enum LifecycleState {
        PAUSE, RESUME
    }

    /**
     * Posted on pause and resume. As a non-static inner class, each event also keeps a reference
     * to the fragment that posted it.
     */
    public class LifecycleEvent {

        public final LifecycleState state;

        public LifecycleEvent(LifecycleState state) {
            this.state = state;
        }
    }

    /**
     * Turns the loading view into a failure message with a retry button. The retry arrives as a
     * LoadingView.RetryRequest for subscribers such as FrontNewsFragment.
     */
    public void showErrorState() {
        loadingView.setEmptyMode(R.string.refresh_failed);
        loadingView.showRetryButton();
        loadingView.setImageRes(R.drawable.ic_info_outline_black);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // spanCount is computed before the adapter because the adapter is built with it.
        // setupRecyclerView later reuses the same value for the grid and the spacing decoration.
        spanCount = ColumnCalculator.calculateColumns();

        adapter = new NewsCardAdapter(getContext(), spanCount);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(getLayoutId(), container, false);

        ButterKnife.bind(this, v);

        // The fragment's context becomes the tag the listener pauses and resumes in Picasso.
        newsCardRecyclerView.addOnScrollListener(new ScrollStateListener(getContext()));

        // Swipe refresh starts disabled; a subclass must enable it explicitly once it can handle
        // refreshes.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(false);
        }

        return v;
    }

    @Override
    public void onDestroy() {
        // Cancels image requests tagged with the activity so that none complete after the fragment
        // is gone.
        PicassoHolder.getPicasso().cancelTag(getActivity());
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusHelper.post(new LifecycleEvent(LifecycleState.PAUSE));
    }

    @Override
    public void onResume() {
        super.onResume();
        BusHelper.post(new LifecycleEvent(LifecycleState.RESUME));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Nested scrolling is set up before the first load, which accepts cached data so cards can
        // appear without waiting for the network.
        setupNestedScrolling();

        /** FIRST Data. */
        loadSection(CacheMode.ACCEPT_CACHE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Kept in a field so subscribers can check visibility; FrontNewsFragment combines it with
        // getUserVisibleHint before reacting to card clicks.
        userVisible = isVisibleToUser;
    }

    public class ScrollStateListener extends RecyclerView.OnScrollListener {

        public Context context;

        public ScrollStateListener(Context context) {
            this.context = context;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            Picasso imageRequestManager = PicassoHolder.getPicasso();

            // Images load only while the list is at rest; dragging or settling pauses requests for
            // this context.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                imageRequestManager.resumeTag(context);
            } else {
                imageRequestManager.pauseTag(context);
            }
        }
    }
}

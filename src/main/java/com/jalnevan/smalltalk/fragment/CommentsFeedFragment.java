/*
 * Shows an article's comments as an expandable list, where each top-level comment is a group and
 * its replies are its children, loading them page by page from the Smalltalk API. onCreate reads
 * the article from the host activity's intent. onCreateView binds the views and starts the first
 * fetch. Each result goes through PagingState.update before displayComments either replaces the
 * adapter's list or appends to it. Scrolling to the end, pull-to-refresh, the sort spinner and bus
 * retry events all lead back to fetchComments; refresh and retry reset paging first. Bus events
 * are received only between onStart and onStop.
 */
package com.jalnevan.smalltalk.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalnevan.R;
import com.jalnevan.fragment.JalneVanFragment;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.smalltalk.SignupActivity;
import com.jalnevan.smalltalk.model.ApiResponse;
import com.jalnevan.smalltalk.model.Comment;
import com.jalnevan.smalltalk.model.CommentCollection;
import com.jalnevan.smalltalk.view.CommentView;
import com.jalnevan.view.BangiExpandableListView;
import com.jalnevan.view.BangiTextView;
import com.jalnevan.view.LoadingView;

import app.analytics.Analytics;
import app.media.BusHelper;
import app.smalltalk.api.SmalltalkApi;
import app.smalltalk.comments.CommentActions;
import app.ui.ToastUtils;
import app.util.AppLog;
import app.util.BanglaTextHelper;
import app.util.BengaliDateFormatter;
import app.util.IntentLauncher;
import app.util.NetworkUtils;
import app.util.SessionUtil;

import com.squareup.otto.Subscribe;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CommentsFeedFragment extends JalneVanFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public BangiExpandableListView listView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public LoadingView loadingView;
    public View firstCommentViewHolder;
    public CommentAdapter commentAdapter;
    public ArticleItem article;
    /**
     * Tracks the last page received. currentPage 0 means nothing has been loaded yet or paging was
     * just reset.
     */
    public PagingState paging;
    /**
     * Set only through setLoading. While true, the scroll listener will not request another page.
     */
    public boolean loadingMore;
    public ProgressBar footerProgress;
    public Unbinder unbinder;
    /**
     * Inflated once and cached, so later calls to createHeaderView reuse the same header.
     */
    public View headerView;
    /**
     * Stays null until the first non-empty page builds the header; getSortOrder treats null as
     * ascending.
     */
    public Spinner sortingSpinner;
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            //do nothing
        }

        // Starts a load when the last row comes into view. Example: firstVisibleItem 12 plus
        // visibleItemCount 8 reaches totalItemCount 20, so page currentPage + 1 is requested. It
        // does nothing before the first page has loaded, while a load is running, or once the
        // server has reported no further pages.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // if first page is not loaded yet, do nothing
            if (loadingMore || paging.currentPage <= 0) {
                return;
            } else if (!paging.hasMore) {
                return;
            }

            // the user has reached the last item, we need to start loading the next page
            if (totalItemCount > 0 && ((firstVisibleItem + visibleItemCount) >= totalItemCount)) {
                AppLog.logWithTag("SmalltalkFragment", " loading more page: " + paging.nextPage());
                // When offline it shows a toast and drops the footer spinner without starting a
                // request. loadingMore stays false, so the next scroll to the end tries again.
                if (!NetworkUtils.isNetworkConnected()) {
                    Toast.makeText(getActivity(), "You are offline, unable to load more comment", Toast.LENGTH_SHORT).show();
                    listView.removeFooterView(footerProgress);
                    return;
                }
                if (!paging.hasMore) {
                    listView.removeFooterView(footerProgress);
                    return;
                }
                // The progress bar is the list's only footer. Adding it only when the footer count
                // is 0 keeps repeated scroll callbacks from stacking copies.
                if (listView.getFooterViewsCount() == 0 && paging.hasMore) {
                    listView.addFooterView(footerProgress);
                }

                // Setting loadingMore before the request makes every further onScroll return at
                // the guard until onNext or onError calls setLoading(false).
                setLoading(true);
                fetchComments();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.logWithTag("SmalltalkFragment", "Creating smalltalk fragment");
        // fetchComments reads hashUrl and the header reads title from this object, so the host
        // activity must put it in the intent under "article_item".
        article = (ArticleItem) getActivity().getIntent().getSerializableExtra("article_item");
        commentAdapter = new CommentAdapter();
        // A fresh state has currentPage 0, so the first request asks for page "1".
        paging = new PagingState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smalltalk_feed, container, false);
        // The bound views are used by setUpListeners and by the fetch callbacks, so binding has to
        // come first.
        unbinder = ButterKnife.bind(this, view);
        setUpListeners();
        fetchComments();
        return view;
    }

    public final void setUpListeners() {
        // A single progress bar is created and reused; footers are added and removed by this same
        // reference.
        footerProgress = new ProgressBar(getActivity());
        listView.setOnScrollListener(scrollListener);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_to_refresh_color1, R.color.swipe_to_refresh_color2,
                R.color.swipe_to_refresh_color3, R.color.swipe_to_refresh_color4);
    }


    /**
     * Spinner position 1 selects "desc". Any other position, or a spinner not yet built, sends
     * "asc".
     */
    public final String getSortOrder() {
        return sortingSpinner != null && sortingSpinner.getSelectedItemPosition() == 1 ? "desc" : "asc";
    }

    /**
     * Requests page currentPage + 1 in the chosen sort order without a cursor. The network call
     * runs on the io scheduler and the callbacks run on the main thread.
     */
    public final void fetchComments() {
        SmalltalkApi.getCommentFeed(article.hashUrl, paging.nextPage(), paging.getNextCursor(), getSortOrder())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommentCollection>() {
                    @Override
                    public void onNext(CommentCollection commentCollection) {
                        if (getActivity() == null) { // let's not show UI related stuff if the fragment is not attached to any parent activity
                            return;
                        }
                        loadingView.hide();
                        // Paging must be updated before displayComments, because displayComments
                        // reads currentPage to choose between replacing and appending.
                        paging.update(commentCollection);
                        setLoading(false);
                        // The first-comment prompt appears only when the adapter holds nothing and
                        // this page brought no comments. An empty later page goes to
                        // displayComments and appends nothing.
                        if (isEmptyFeed(commentCollection)) {
                            showFirstCommentPrompt();
                        } else {
                            if (firstCommentViewHolder.getVisibility() != View.GONE) {
                                firstCommentViewHolder.setVisibility(View.GONE);
                            }
                            displayComments(commentCollection);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        Log.e("SmalltalkFragment", "Error occured on loading comments", error);
                        if (getActivity() == null) {
                            return;
                        }
                        setLoading(false);
                        // With no rows shown, the loading view reports either no connection with a
                        // retry button, or no comments without one. If rows are already shown,
                        // only a toast appears and the list is kept.
                        if (commentAdapter.getGroupCount() == 0 && !NetworkUtils.isNetworkConnected()) {
                            loadingView.setEmptyMode(R.string.no_net_connection_msg);
                            loadingView.showRetryButton();
                        } else if (commentAdapter.getGroupCount() == 0) {
                            loadingView.setEmptyMode(R.string.no_comment_for_article);
                            loadingView.hideRetryButton();
                        } else {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "Error loading comments", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    // Treats a null comment list the same as an empty one.
                    public final boolean isEmptyFeed(CommentCollection commentCollection) {
                        return commentAdapter.getGroupCount() == 0 &&
                                (commentCollection.comments == null || commentCollection.comments.size() == 0);
                    }
                });
    }

    /**
     * Reveals the placeholder shown when the article has no comments. Its button opens the comment
     * editor with no parent comment, which means a new top-level comment.
     */
    public final void showFirstCommentPrompt() {
        firstCommentViewHolder.setVisibility(View.VISIBLE);
        TextView txtBeTheFirstLabel = (TextView) firstCommentViewHolder.findViewById(R.id.txt_be_the_first_label);
        txtBeTheFirstLabel.setText(BanglaTextHelper.convert(getString(R.string.be_the_first_commenter)));

        TextView commentButton = (TextView) firstCommentViewHolder.findViewById(R.id.btn_be_the_first_commenter);
        commentButton.setText(BanglaTextHelper.convert(getString(R.string.comment_button)));
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentLauncher.openPostComment(getFragmentManager(), article, null, getActivity());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the header's new-comment text is registered with this listener, in
        // createHeaderView.
        switch (v.getId()) {
            case R.id.new_comment:
                IntentLauncher.openPostComment(getFragmentManager(), article, null, getActivity());
                Analytics.logCommentAction("New comment button click");
                break;

            default:
        }
    }

    /**
     * Posted over the bus by the loading view's retry button. Resetting makes the request ask for
     * page 1, and displayComments then replaces the list.
     */
    @Subscribe
    public void onRetryClick(LoadingView.RetryRequest retryRequest) {
        paging.reset();
        fetchComments();
    }

    @Subscribe
    public void onSelectCommentAction(CommentView.CommentActionRequest action) {
        // A signed-out user is sent to the signup screen instead, and the requested action is
        // dropped.
        if (!SessionUtil.isLoggedIn()) {
            Intent intent = new Intent(getActivity(), SignupActivity.class);
            getActivity().startActivity(intent);
        } else {
            switch (action.action) {
                case REPLY:
                    openCommentEditor(action.comment);
                    Analytics.logCommentAction("Reply comment button click");
                    break;
                case RECOMMEND:
                    submitCommentAction(CommentView.CommentAction.RECOMMEND, action.comment);
                    Analytics.logCommentAction("Recommend comment button click");
                    break;
                case REPORT_SPAM:
                    submitCommentAction(CommentView.CommentAction.REPORT_SPAM, action.comment);
                    Analytics.logCommentAction("Report/Spam comment button click");
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregistration in onStop, so bus events reach the fragment
        // only while it is started.
        BusHelper.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BusHelper.unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields back to null.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to page 0 makes the next request ask for page 1. Because the result then has
        // currentPage 1, displayComments replaces the list rather than appending. The refresh
        // spinner stays on until setLoading(false) runs in a callback.
        paging.reset();
        fetchComments();
    }

    /**
     * Called only when the list has no header yet. Each call re-applies the button listener, a new
     * sorting adapter, the count and the title to the cached header.
     */
    public final View createHeaderView(CommentCollection commentCollection) {
        if (headerView == null) {
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_comment_feed_header, null);
        }
        BangiTextView newCommentText = (BangiTextView) headerView.findViewById(R.id.new_comment);
        newCommentText.setText(BanglaTextHelper.convert(getString(R.string.comment_button)));
        newCommentText.setOnClickListener(this);

        SortingAdapter sortingAdapter = new SortingAdapter(getActivity(), getResources().getStringArray(R.array.sorting_option));
        sortingSpinner = (Spinner) headerView.findViewById(R.id.option_comment_sorting);
        sortingSpinner.setAdapter(sortingAdapter);
        sortingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // A Spinner reports its initial selection once after the adapter is set. This flag
            // swallows that first call so that building the header does not trigger a reload.
            // Later choices reload from page 1 with the order getSortOrder now returns.
            public boolean skipInitialSelection = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (skipInitialSelection) {
                    skipInitialSelection = false;
                } else {
                    swipeRefreshLayout.setRefreshing(true);
                    onRefresh();
                    Analytics.logCommentAction("Sorting comment order button click");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //do nothing
            }
        });

        updateCommentCount(commentCollection);
        TextView title = (TextView) headerView.findViewById(R.id.txt_comment_feed_title);
        title.setText(BanglaTextHelper.convert(article.title));

        return headerView;
    }

    public final void updateCommentCount(CommentCollection commentCollection) {
        // The count is shown after the localized label in parentheses, with its digits converted
        // to Bengali.
        String commentCount = getString(R.string.comment_in_bangla) + " (" + BanglaTextHelper.convert(BengaliDateFormatter.toBengaliDigits(commentCollection.commentCount)) + ")";
        // Requires headerView to exist. Callers reach this only from createHeaderView or after the
        // header has been added.
        TextView totalCommentCount = (TextView) headerView.findViewById(R.id.txt_total_comment_count);
        totalCommentCount.setText(BanglaTextHelper.convert(commentCount));
    }

    public final void displayComments(CommentCollection commentCollection) {
        // The list is replaced when nothing is shown yet or when this is page 1 (first load,
        // refresh, retry or a sort change). Later pages are appended. The header is added once;
        // after that, only its count is refreshed.
        if (commentAdapter.getGroupCount() == 0 || paging.currentPage <= 1) {
            commentAdapter.replaceComments(commentCollection.comments);
            if (listView.getHeaderViewsCount() < 1) {
                listView.addHeaderView(createHeaderView(commentCollection));
            } else {
                updateCommentCount(commentCollection);
            }
            listView.setAdapter(commentAdapter);
        } else {
            commentAdapter.appendComments(commentCollection.comments);
        }
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Clearing the flag also takes the footer spinner off, so every finished request, successful
     * or not, removes it.
     */
    public final void setLoading(boolean loading) {
        loadingMore = loading;
        swipeRefreshLayout.setRefreshing(loading);

        if (!loading) {
            listView.removeFooterView(footerProgress);
        }
    }

    public final void openCommentEditor(Comment comment) {
        IntentLauncher.openPostComment(getFragmentManager(), article, comment, getActivity());
    }

    /**
     * Sends a recommend or spam report for one comment off the main thread. The server's message
     * or the error text is toasted only if the fragment is still attached.
     */
    public final void submitCommentAction(CommentView.CommentAction commentAction, Comment comment) {
        CommentActions.postCommentAction(commentAction, comment)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ApiResponse>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(ApiResponse apiResponse) {
                        if (isAdded() && getActivity() != null) {
                            ToastUtils.showMessage(getActivity(), apiResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isAdded() && getActivity() != null) {
                            ToastUtils.showError(getActivity(), e.getMessage());
                        }
                    }
                });


    }

    /**
     * Groups are top-level comments and children are their replies, so every comment needs a
     * non-null replies list for getChildrenCount. Group rows and reply rows use the same
     * CommentView.
     */
    public class CommentAdapter extends BaseExpandableListAdapter {
        public List<Comment> comments = new ArrayList<>();

        @Override
        public Comment getChild(int groupPosition, int childPosition) {
            return comments.get(groupPosition).replies.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return groupPosition * childPosition + childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return createCommentView(convertView, getChild(groupPosition, childPosition), groupPosition, childPosition);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return comments.get(groupPosition).replies.size();
        }

        @Override
        public Comment getGroup(int groupPosition) {
            return comments.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return comments.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return createCommentView(convertView, getGroup(groupPosition), groupPosition, 0);
        }

        /**
         * Ids are declared unstable, so the list does not rely on getChildId or getGroupId to keep
         * rows matched across data changes.
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        public void appendComments(List<Comment> comments) {
            // A page may come without a comment list; it adds nothing.
            if (comments == null) {
                return;
            }
            for (Comment comment : comments) {
                this.comments.add(comment);
            }
        }

        /**
         * Clears the list before adding. A null list therefore leaves the adapter empty.
         */
        public void replaceComments(List<Comment> comments) {
            this.comments.clear();
            appendComments(comments);
        }

        public final View createCommentView(View convertView, Comment comment, int groupPosition, int childPosition) {
            CommentView cv;

            // A recycled row is cast back to CommentView, which holds because this adapter returns
            // only CommentViews.
            if (convertView == null) {
                cv = new CommentView(getActivity());
            } else {
                cv = (CommentView) convertView;
            }
            cv.setComment(comment);

            return cv;
        }
    }

    /**
     * Renders the sorting options as BangiTextView rows, both in the closed spinner and in its
     * drop-down, with each label passed through BanglaTextHelper.
     */
    public class SortingAdapter extends ArrayAdapter<String> {

        public SortingAdapter(Context context, String[] values) {
            super(context, android.R.layout.simple_spinner_item, values);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return createSortingView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return createSortingView(position, convertView, parent);
        }

        public final BangiTextView createSortingView(int position, View convertView, ViewGroup parent) {
            BangiTextView tv;

            if (convertView != null) {
                tv = (BangiTextView) convertView;
            } else {
                // Inflated against the parent without attaching, so the row gets the parent's
                // layout parameters and the spinner adds it itself.
                tv = (BangiTextView) LayoutInflater.from(getActivity()).inflate(R.layout.view_sorting_item, parent, false);
            }
            tv.setText(BanglaTextHelper.convert(getItem(position)));

            return tv;
        }
    }

    public class PagingState {
        public int currentPage;
        public boolean hasMore;

        /**
         * Copies the server's page number and more-pages flag, so the next request is always based
         * on the last page received.
         */
        public void update(CommentCollection commentCollection) {
            this.currentPage = commentCollection.currentPage;
            hasMore = commentCollection.hasMore;
        }

        public void reset() {
            currentPage = 0;
            hasMore = false;
        }

        /**
         * Example: currentPage 3 yields "4"; after reset it yields "1".
         */
        public String nextPage() {
            return String.valueOf(currentPage + 1);
        }

        /**
         * Always returns null, so fetchComments never sends a cursor.
         */
        public String getNextCursor() {
            return null;
        }
    }
}

/*
 * Lists the articles the user has read, newest first, as the pool for a mini newspaper. Building
 * the view sets up the list, hides the empty view and loads the read-article actions from
 * ActionStore. The actions are deduplicated, sorted by timestamp and handed to both the adapter
 * and MiniNewspaper. refreshEmptyState then shows the empty message or a dialog asking for more
 * items. The host activity must implement MiniNewspaperIntroFragment.IntroListener, which is used
 * to hide navigation while too few articles have been read.
 */
package com.jalnevan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.jalnevan.R;
import com.jalnevan.adapter.RecentlyReadAdapter;
import com.jalnevan.dialog.BangiMessageDialog;
import com.jalnevan.smalltalk.model.UserProfile;
import com.jalnevan.view.BangiTextView;

import app.action.ActionStore;
import app.action.ActionType;
import app.action.ArticleAction;
import app.action.UserAction;
import app.image.PicassoHolder;
import app.list.ArticleSpacingDecoration;
import app.login.UserProfileHolder;
import app.util.BanglaTextHelper;
import app.util.MiniNewspaper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RecentlyReadArticleFragment extends JalneVanFragment {

  public RecyclerView recyclerView;
  public View emptyContainer;
  public BangiTextView emptyLine1;
  public BangiTextView emptyLine2;

  public RecentlyReadAdapter adapter;
  /**
   * Set from the host activity in onAttach; refreshEmptyState calls it.
   */
  public MiniNewspaperIntroFragment.IntroListener listener;

  @Override
  @Nullable
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View layout = inflater.inflate(R.layout.fragment_recently_read_articles, container, false);
    ButterKnife.bind(this, layout);

    adapter = new RecentlyReadAdapter();
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                                                          LinearLayoutManager.VERTICAL,
                                                          false));
    recyclerView.setAdapter(adapter);
    recyclerView.addItemDecoration(new ArticleSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.card_margin),
                                                                1));
    adapter.setupDragAndDrop(recyclerView);

    // Kept hidden until the query answers, so the empty message does not appear before the
    // articles load.
    emptyContainer.setVisibility(View.GONE);

    loadReadArticles();
    return layout;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A host that does not implement IntroListener fails here with a ClassCastException.
    listener = (MiniNewspaperIntroFragment.IntroListener) activity;
  }

  public final void loadReadArticles() {
    // The query runs on the IO scheduler, but observeOn comes before map, so the deduplication and
    // everything after it run on the main thread.
    ActionStore
        .queryActions(ActionType.READ_ARTICLE, ArticleAction.class)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .map(new Func1<List<ArticleAction>, List<ArticleAction>>() {
          @Override
          public List<ArticleAction> call(List<ArticleAction> actions) {
            // Duplicates are found with contains, that is with ArticleAction.equals, and the first
            // occurrence is kept: actions A, B, A become A, B. Each check scans the list built so
            // far.
            List<ArticleAction> uniqueList =new ArrayList<>();
            for(ArticleAction action:actions){
              if(!uniqueList.contains(action)){
                uniqueList.add(action);
              }
            }
            return uniqueList;
          }
        })
        .subscribe(new Action1<List<ArticleAction>>() {
          @Override
          public void call(List<ArticleAction> articles) {
            // Sorted newest first before the adapter and MiniNewspaper receive the list, so both
            // see the same order.
            Collections.sort(articles, new ArticleDateComparator());
            adapter.setArticles(articles);
            MiniNewspaper.setRecentItems(articles);
            refreshEmptyState();
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            // On a failed query, the empty state is still judged from whatever the adapter already
            // holds.
            refreshEmptyState();
          }
        });
    // Runs right after subscribing, without waiting for the query.
    loadProfilePhoto();
  }

  public final void loadProfilePhoto() {
    UserProfile profile = UserProfileHolder.getInstance().getProfile();
    // fetch only warms Picasso's cache; a null or empty URL skips it.
    if (!TextUtils.isEmpty(profile.profilePhotoUrl)) {
      PicassoHolder.getPicasso().load(profile.profilePhotoUrl).fetch();
    }
  }

  public final void refreshEmptyState() {
    // With zero items the empty message shows and navigation is hidden. With one to four items a
    // dialog says five are needed, and navigation is hidden too. With five or more only the empty
    // view is hidden.
    if (adapter.getItemCount() == 0) {
      emptyLine1.setText(BanglaTextHelper.convert(getString(R.string.mini_newspaper_recent_list_empty_line1)));
      emptyLine2.setText(BanglaTextHelper.convert(getString(R.string.mini_newspaper_recent_list_empty_line2)));
      emptyContainer.setVisibility(View.VISIBLE);
      listener.hideNavigation();
    }
    else {
      emptyContainer.setVisibility(View.GONE);
      // The dialog is shown on every refresh that finds too few items, including each time the
      // view is rebuilt.
      if (adapter.getItemCount() < MiniNewspaper.ITEM_COUNT) {
        BangiMessageDialog dialog = new BangiMessageDialog();
        Bundle args = new Bundle();
        args.putString("key_message", getString(R.string.mini_newspaper_five_item_required));
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "mini-newspaper-5-items");
        listener.hideNavigation();
      }
    }
  }

  /**
   * Orders by timestamp descending by comparing rhs with lhs, so timestamps 10, 30 and 20 sort as
   * 30, 20, 10. Both timestamps must be non-null.
   */
  public static class ArticleDateComparator implements Comparator<UserAction> {
    @Override
    public int compare(UserAction lhs, UserAction rhs) {
      return rhs.timestamp.compareTo(lhs.timestamp);
    }
  }
}

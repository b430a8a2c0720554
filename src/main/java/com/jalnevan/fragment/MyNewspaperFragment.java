/*
 * Shows the user's own news sources in a vertical list, or an empty-state panel with two buttons
 * when there are none. Every resume reloads the saved sources on an IO thread and switches between
 * the list and the panel on the main thread. The adapter reports removals and download requests
 * back through the SourceListener methods, which save the change or start ContentDownloadService.
 * The add-preferred-sources button copies the heavier sources of the current group into the saved
 * list and shows them. The view fields are filled only once ButterKnife.bind has run in
 * onCreateView, so every method that touches them needs the view created first.
 */
package com.jalnevan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.jalnevan.R;
import com.jalnevan.model.BaseNewsSource;
import com.jalnevan.model.MyNewsSource;
import com.jalnevan.model.NewsSourceGroup;
import com.jalnevan.service.ContentDownloadService;

import app.analytics.Analytics;
import app.image.NewsSourceRepository;
import app.list.ArticleSpacingDecoration;
import app.list.NewspaperListAdapter;
import app.ui.ToastUtils;
import app.util.AppLog;
import app.util.AppPrefs;
import app.util.BanglaTextHelper;
import app.util.IntentLauncher;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * This screen displays user's editionalised newspaper.
 * <p/>
 * This screen shows an empty state if no source is available.
 * <p/>
 * This screen uses {@linkplain NewspaperListAdapter} adapter to show the view list
 *
 * @see NewspaperListAdapter
 */
public class MyNewspaperFragment extends HomePageBaseFragment implements
                                                              NewspaperListAdapter.SourceListener {

  /**
   * Tag passed to AppLog for the lifecycle log lines below.
   */
  public static final String LOG_TAG = "MyNewspaperFragment";

  /**
   * Injected by MyNewspaperFragment_ViewBinding when onCreateView binds the layout; it is null
   * before that and after unbind.
   */
  public RecyclerView recyclerView;

  /**
   * Holds the empty-state message, the header and the two buttons that showEmptyState fills and
   * wires.
   */
  public View emptySourcePlaceHolder;

  /**
   * Created in onCreateView with this fragment as its SourceListener, so list actions come back to
   * onSourceRemoved and onSourceDownload.
   */
  public NewspaperListAdapter adapter;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    AppLog.logWithTag(LOG_TAG, "onActivityCreated");
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View layout = inflater.inflate(R.layout.fragment_my_newspaper, container, false);
    ButterKnife.bind(this, layout);

    adapter = new NewspaperListAdapter(this);

    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                                                          LinearLayoutManager.VERTICAL,
                                                          false));
    recyclerView.setAdapter(adapter);

    // Spacing between cards comes from the card_margin dimension, converted to pixels.
    recyclerView.addItemDecoration(new ArticleSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.card_margin),
                                                                1));

    adapter.attachTouchHelper(recyclerView);
    return layout;
  }

  @Override
  public void onResume() {
    super.onResume();
    AppLog.logWithTag(LOG_TAG, "onResume");

    // Reloading here, not only in onCreateView, lets the list pick up sources saved while the
    // fragment was paused, such as edits made on the manage screen.
    loadNewsSources();
  }

  /**
   * Async load current all newsSources.
   * This {@link MyNewspaperFragment} can show a list of news sources or
   * an empty state where a short note and button will ask user to add some sources
   */

  public final void loadNewsSources() {

    // The repository read runs on the IO scheduler and the result comes back on the main thread,
    // because the subscriber changes views and the adapter.
    Observable.create(new Observable.OnSubscribe<ArrayList<MyNewsSource>>() {
      @Override
      public void call(Subscriber<? super ArrayList<MyNewsSource>> subscriber) {
        subscriber.onNext(NewsSourceRepository.loadMySources());
        subscriber.onCompleted();
      }
    })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<ArrayList<MyNewsSource>>() {
          @Override
          public void call(ArrayList<MyNewsSource> userSources) {

            // The load can finish after the fragment has left its activity; then the views and
            // getString are not usable, so the result is dropped.
            if (getActivity() == null) {
              return;
            }

            // Any saved source shows the list; an empty result shows the placeholder instead.
            if (userSources.size() > 0) {
              showRecycler();
              showSources(userSources);
            }
            else {
              showEmptyState();
            }
          }
        });
  }

  /**
   * Replaces the adapter's whole content with the given list; nothing is merged with what is
   * already shown.
   */
  public final void showSources(List<MyNewsSource> myNewsSources) {
    adapter.setSources(myNewsSources);
  }

  /**
   * Show an empty state when no source is available
   */
  public void showEmptyState() {
    // Each call sets the labels again and replaces both click listeners, so calling it repeatedly
    // does not stack handlers.
    recyclerView.setVisibility(View.GONE);
    emptySourcePlaceHolder.setVisibility(View.VISIBLE);

    // make all label bangla
    ((TextView) emptySourcePlaceHolder.findViewById(R.id.empty_news_source_message))
        .setText(BanglaTextHelper.convert(getString(R.string.edit_news_feed_header)));
    ((TextView) emptySourcePlaceHolder.findViewById(R.id.preferred_news_source_header))
        .setText(BanglaTextHelper.convert(getString(R.string.preferred_news_source_header)));

    emptySourcePlaceHolder.findViewById(R.id.btn_add_news_source)
        .setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(final View v) {
            Analytics.logMyNewspaperAction("My newspaper edit", "Edit source");
            // The manage screen needs the downloaded catalogue of sources; while getNewsSources
            // returns null, a message dialog says it has not been downloaded yet.
            if (NewsSourceRepository.getNewsSources() != null) {
              IntentLauncher.openManageNewsSources(getActivity());
            }
            else {
              IntentLauncher.showMessage(getFragmentManager(),
                                         R.string.message_news_sources_not_downloaded);
            }
          }
        });
    emptySourcePlaceHolder.findViewById(R.id.btn_add_preferred_sources)
        .setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(final View v) {
            Analytics.logMyNewspaperAction("My newspaper edit", "Add preferred sources");
            // Copying the preferred sources runs on the main thread inside this click.
            loadPreferredSourcesFromGroup();
          }
        });
  }

  /**
   * Counterpart of showEmptyState; it only flips visibility and leaves the adapter content to
   * showSources.
   */
  public final void showRecycler() {
    recyclerView.setVisibility(View.VISIBLE);
    emptySourcePlaceHolder.setVisibility(View.GONE);
  }

  @Override
  public void onSourceRemoved(final MyNewsSource newsSource) {
    // Only the stored copy is removed here, on the IO thread; this method does not change the
    // adapter, and the item-count check below runs on the main thread once the removal is saved.
    Observable.create(new Observable.OnSubscribe<MyNewsSource>() {
      @Override
      public void call(Subscriber<? super MyNewsSource> subscriber) {
        NewsSourceRepository.removeMySource(newsSource);
        subscriber.onNext(newsSource);
        subscriber.onCompleted();
      }
    })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<MyNewsSource>() {
          @Override
          public void call(MyNewsSource newsSource) {
            // The empty state returns when the adapter holds only the header after the removal.
            if (MyNewspaperFragment.this.adapter.getItemCount() <= 1) {
              showEmptyState();
            }
          }
        });
  }

  /**
   * Starts downloading the article feed of the given source.
   * If downloading isn't allowed by the network preference, a toast asks to change it.
   */
  @Override
  public void onSourceDownload(final MyNewsSource newsSource) {
    // Downloads start only when the network preference allows them; otherwise a long toast asks
    // the user to change it and no service is started.
    if (!AppPrefs.isDownloadAllowed()) {
      ToastUtils.show(getContext(), R.string.change_network_preference, Toast.LENGTH_LONG);
    }
    else {
      Intent intent = new Intent(getContext(), ContentDownloadService.class);
      // The service receives the source itself under news_source and a true download_article_feed
      // flag.
      intent.putExtra("news_source", newsSource);
      intent.putExtra("download_article_feed", true);
      getContext().startService(intent);
    }
  }

  /**
   * Takes every source of the current group whose weight is above 5, saves each one and shows
   * exactly those. The test is strict: with weights 3, 5, 6 and 9, only the sources weighing 6 and
   * 9 are added. Sources already in the user's list are not shown alongside them, because
   * showSources replaces the adapter content. All repository writes run on the calling thread.
   */
  public final void loadPreferredSourcesFromGroup() {
    NewsSourceGroup userGroup = NewsSourceRepository.getCurrentGroup();

    //stop if the sources group isn't available
    if (checkSourcesMissing(userGroup)) return;

    ArrayList<MyNewsSource> newSources = new ArrayList<>();
    boolean added = false;
    for (BaseNewsSource source : userGroup.newsSources) {
      if (source.weight > 5) {
        MyNewsSource myNewsSource = new MyNewsSource(source);
        newSources.add(myNewsSource);
        added = true;
        NewsSourceRepository.addMySource(myNewsSource);
      }

    }
    //Replace content of the recycler view
    showRecycler();
    showSources(newSources);

    // The list is already shown, possibly empty, before this toast; with no match nothing was
    // saved.
    if (!added) {
      ToastUtils.show(getActivity(), "Nothing added, please try later");
    }
  }

  /**
   * Returns true after showing a message dialog when the group is null, has a null source list or
   * has no sources, and callers must stop in that case; otherwise it returns false with no side
   * effect.
   */
  public final boolean checkSourcesMissing(final NewsSourceGroup userGroup) {
    if (userGroup == null || userGroup.newsSources == null || userGroup.newsSources.isEmpty()) {
      IntentLauncher.showMessage(getFragmentManager(),
                                 R.string.message_editionalised_news_sources_not_downloaded);
      return true;
    }
    return false;
  }
}

/*
 * Shows the user's saved articles as cards, opens one on tap and toggles its saved state on long
 * press. loadSection reads the saved items on a computation thread, turns them into an
 * ItemLayoutInfo for the inherited adapter, and shows or hides the empty message on the main
 * thread. The fragment is on the event bus only between onResume and onPause. A pause sets
 * refreshOnResume, so the next resume reloads and picks up save events posted while it was
 * unregistered. Opening an article reads its stored copy on an IO thread before the article screen
 * starts.
 */
package com.jalnevan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnevan.R;
import com.jalnevan.adapter.layout.ItemLayoutFactory;
import com.jalnevan.adapter.layout.ItemLayoutInfo;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.model.SavedArticleCollection;
import com.jalnevan.view.BangiTextView;
import com.jalnevan.view.card.BaseCard;

import app.action.SavedArticles;
import app.analytics.Analytics;
import app.media.BusHelper;
import app.image.CacheMode;
import app.news.cache.SectionStore;
import app.ui.AdSizeCalculator;
import app.ui.ToastUtils;
import app.util.AppLog;
import app.util.BanglaTextHelper;
import app.util.IntentLauncher;
import com.squareup.otto.Subscribe;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SavedArticleFragment extends BaseSectionNewsFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_saved_articles;
    }

    /**
     * Shown in place of the list when there are no saved articles. It is looked up in
     * onCreateView, so loadSection's callbacks need the view to exist first.
     */
    public BangiTextView emptyView;

    /**
     * Entry point used by the bus handler and by onResume to rebuild the list.
     */
    public final void reload() {
        loadSection(CacheMode.ACCEPT_CACHE);
    }

    /**
     * Set in onPause and cleared after the reload in onResume, so the first resume does not reload
     * here but each later return does once.
     */
    public boolean refreshOnResume;

    @Subscribe
    public void onArticleSaveCompletion(SavedArticles.SavedArticleEvent event) {
        // Reloads only while the fragment is marked visible to the user; otherwise the event is
        // ignored.
        if (getUserVisibleHint()) {
            reload();
        }
    }

    @Subscribe
    public void onCardSelected(BaseCard.ClickEvent event) {
        // Returns early while the inherited userVisible flag is false, so only a visible instance
        // acts on a card event.
        if (!userVisible) return;
        BaseCard.ClickType clickType = event.type;
        if (clickType == BaseCard.ClickType.CLICK) {
            // The stored copy is read on an IO thread. onNext and onError run on the main thread,
            // where showing a toast and starting an activity are allowed.
            loadArticleObservable(event)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ArticleItem>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            AppLog.logError(e);
                            ToastUtils.show(getActivity(), "Sorry, something is wrong with saved article!");
                        }

                        @Override
                        public void onNext(ArticleItem article) {
                            // SectionStore is handed a one-element array holding only the opened
                            // article before the article screen starts.
                            SectionStore.setArticles(new ArticleItem[]{article});
                            IntentLauncher.openArticle(getActivity(), article, null);
                        }
                    });
            // Logged right after subscribing, before the asynchronous load finishes, so the open
            // is recorded even when the load later fails.
            Analytics.logSavedArticle("open", ((ArticleItem) event.item).source);
        } else if (clickType == BaseCard.ClickType.LONG_CLICK) {

            // Toggles the saved state of an article taken from the saved list. If
            // toggleSaveAndNotify posts a SavedArticleEvent, onArticleSaveCompletion rebuilds the
            // list.
            deleteArticle((ArticleItem) event.item);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Add this fragment's layout to the screen   

        final View v = super.onCreateView(inflater, container, savedInstanceState);

        // The base class's recycler setup runs before the inherited adapter is attached to
        // newsCardRecyclerView.
        setupRecyclerView();

        newsCardRecyclerView.setAdapter(adapter);

        emptyView = (BangiTextView) v.findViewById(R.id.empty_saved_pages);
        // The string resource goes through BanglaTextHelper.convert before display, as the other
        // visible text in these fragments does.
        emptyView.setText(BanglaTextHelper.convert(getString(R.string.empty_saved_news)));
        return v;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here stops card and save events from reaching a paused fragment.
        BusHelper.unregister(this);
        refreshOnResume = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering before the reload lets save events posted from now on be delivered.
        BusHelper.register(this);
        if (refreshOnResume) {
            reload();
            refreshOnResume = false;
        }
    }

    @Override
    public void loadSection(CacheMode cacheMode) {
        // The loading mode stays on until onNext or onError hides it.
        loadingView.setLoadingMode(R.string.html_loading_bangla_text);

        Observable.create(new Observable.OnSubscribe<ItemLayoutInfo>() {
            @Override
            public void call(Subscriber<? super ItemLayoutInfo> subscriber) {
                // Runs on a computation thread, so the saved items and their layout are built off
                // the main thread.
                ArticleItem[] savedItems = SavedArticles.getSavedItems();
                SavedArticleCollection collection = new SavedArticleCollection(savedItems);

                ItemLayoutInfo layoutInfo = new ItemLayoutFactory()
                        .generate(collection, AdSizeCalculator.getAdItems(), spanCount, true);
                subscriber.onNext(layoutInfo);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ItemLayoutInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On error the list stays empty, so the empty view shows and the loading view hides.
                AppLog.logError(e);
                emptyView.setVisibility(View.VISIBLE);
                loadingView.hide();
            }

            @Override
            public void onNext(ItemLayoutInfo itemLayoutInfo) {
                adapter.setLayoutInfo(itemLayoutInfo);
                adapter.notifyDataSetChanged();
                // Example: zero saved articles gives articleItems.size() of 0, so the empty
                // message shows; one or more articles hide it.
                emptyView.setVisibility(isEmpty(itemLayoutInfo) ? View.VISIBLE : View.GONE);
                loadingView.hide();
            }

            // A null layout counts as empty, as does a layout with no article items.
            public final boolean isEmpty(ItemLayoutInfo itemLayoutInfo) {
                return itemLayoutInfo == null || itemLayoutInfo.articleItems.size() < 1;
            }
        });

    }

    /**
     * Reads the full saved copy of the clicked card's article. An IOException is handed to
     * subscriber.onError(e) instead of being thrown, and onCompleted() is not called in that case.
     */
    public final Observable<ArticleItem> loadArticleObservable(final BaseCard.ClickEvent event) {
        return Observable.create(new Observable.OnSubscribe<ArticleItem>() {
            @Override
            public void call(Subscriber<? super ArticleItem> subscriber) {
                try {
                    // event.item is cast to ArticleItem; any other type throws ClassCastException,
                    // which is not caught here.
                    ArticleItem result = SavedArticles.getSavedArticleItem((ArticleItem) event.item);

                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    public final void deleteArticle(final ArticleItem articleItem) {
        SavedArticles.toggleSaveAndNotify(articleItem);
    }
}

/*
 * Shows one section's articles from a SectionArticleCollection passed in the arguments. onCreate
 * reads the collection, and onCreateView lets the base class build the view before setting up the
 * list and its adapter. loadSection builds an ItemLayoutInfo from the articles, the ad items and
 * the span count on the computation scheduler, then on the main thread gives it to the adapter and
 * hides the loading view. A failure while building the layout shows the section's empty message
 * instead.
 */
package com.jalnevan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnevan.R;
import com.jalnevan.adapter.layout.ItemLayoutFactory;
import com.jalnevan.adapter.layout.ItemLayoutInfo;
import com.jalnevan.model.SectionArticleCollection;

import app.image.CacheMode;
import app.ui.AdSizeCalculator;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * A fragment representing a list of Articles categorised into sections.
 */
public class NewsSectionFragment extends BaseSectionNewsFragment {

  public SectionArticleCollection sectionArticles;

  /**
   * Sets no arguments; the caller must add the section_articles entry before the fragment is
   * created, because onCreate reads it.
   */
  public static NewsSectionFragment newInstance() {
    return new NewsSectionFragment();
  }

  @Override
  public void loadSection(CacheMode cacheOption) {

    // The collection is captured when loadSection is called, so onCreate must already have read
    // it.
    Observable.just(sectionArticles)
        .map(new Func1<SectionArticleCollection, ItemLayoutInfo>() {
          @Override
          public ItemLayoutInfo call(SectionArticleCollection sectionArticles) {
            return new ItemLayoutFactory().generate(sectionArticles,
                                                    AdSizeCalculator.getAdItems(),
                                                    spanCount,
                                                    false);
          }
        })
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<ItemLayoutInfo>() {
          @Override
          public void call(ItemLayoutInfo layoutInfo) {
            adapter.setLayoutInfo(layoutInfo);
            // The whole layout is replaced, so the adapter is refreshed in full.
            adapter.notifyDataSetChanged();
            loadingView.hide();
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            loadingView.setEmptyMode(R.string.no_article_for_section);
          }
        });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    sectionArticles = (SectionArticleCollection) getArguments().getSerializable("section_articles");
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The base view must exist before setupRecyclerView runs and the adapter is attached.
    View view = super.onCreateView(inflater, container, savedInstanceState);

    setupRecyclerView();
    newsCardRecyclerView.setAdapter(adapter);
    addTopMargin();

    return view;
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_section_news;
  }
}

/*
 * Shows one group of news sources in an expandable list. onCreateView reads the region and
 * language arguments, findGroup scans the repository's collection for the group with both values
 * equal, and a NewsSourceAdapter over that group is set on the list. When no group matches, or the
 * group has no sources, the list gets no adapter and stays empty.
 */
package com.jalnevan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnevan.R;
import com.jalnevan.model.NewsSourceCollection;
import com.jalnevan.model.NewsSourceGroup;
import com.jalnevan.view.BangiExpandableListView;

import app.image.NewsSourceRepository;
import app.list.NewsSourceAdapter;

/**
 * One page of {@code ManageNewsSourceActivity}: the sources of one group (region and language,
 * given as the arguments "source_group_region" and "source_group_language"), by category. Ticking
 * a source adds it to the user's sources, unticking removes it (see NewsSourceView).
 */
public class NewsSourceFragment extends JalneVanFragment {

    public BangiExpandableListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_news_source, container, false);
        listView = layout.findViewById(R.id.news_source_list);

        // The fragment must be created with an arguments bundle. A missing key yields null, which
        // only matches a group whose field is also null.
        NewsSourceGroup group = findGroup((String) getArguments().getSerializable("source_group_region"),
                (String) getArguments().getSerializable("source_group_language"));
        if (group != null && group.newsSources != null) {
            listView.setAdapter(new NewsSourceAdapter(getContext(), group));
        }
        return layout;
    }

    /**
     * Returns the first match in collection order, or null when the repository has no collection
     * yet.
     */
    private static NewsSourceGroup findGroup(String region, String language) {
        NewsSourceCollection collection = NewsSourceRepository.getNewsSources();
        if (collection == null || collection.items == null) {
            return null;
        }
        for (NewsSourceGroup group : collection.items) {
            if (equal(group.region, region) && equal(group.language, language)) {
                return group;
            }
        }
        return null;
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}

/*
 * Media centre screen that shows recent TV and radio streams. Its binding routes clicks on the
 * live TV and radio buttons to onClick, which opens MediaCenterActivity.
 */
package com.jalnevan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.jalnevan.R;
import com.jalnevan.activity.MediaCenterActivity;
import com.jalnevan.view.RecentLiveStreamView;

import app.analytics.Analytics;

public class MyMediaCenterFragment extends JalneVanFragment {

    public RecentLiveStreamView recentTvView;

    public RecentLiveStreamView recentRadioView;

    public static MyMediaCenterFragment newInstance() {
        return new MyMediaCenterFragment();
    }


    /**
     * Maps the radio button to position 1 and any other view, here the TV button, to 0. It logs
     * which one was chosen and passes the number in the "position" extra.
     */
    public void onClick(View view) {
        int position;
        if (view.getId() == R.id.live_radio_btn) {
            position = 1;
            Analytics.logListOpened("Radio Click");
        } else {
            position = 0;
            Analytics.logListOpened ("TV Click");
        }

        Intent intent = new Intent(getActivity(), MediaCenterActivity.class);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_media_center, container, false);
        ButterKnife.bind(this, view);

        // Each view is given its stream type right after binding, so the fields must already be
        // set.
        recentTvView.setLiveStreamType(RecentLiveStreamView.StreamType.TV);
        recentRadioView.setLiveStreamType(RecentLiveStreamView.StreamType.RADIO);


        return view;
    }
}

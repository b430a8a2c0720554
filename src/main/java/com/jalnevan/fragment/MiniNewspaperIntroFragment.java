/*
 * Shows the mini newspaper introduction: a description, an action text and a single button whose
 * meaning depends on the login state. When the user is not logged in, the button opens sign-up
 * from the host activity. When the user is logged in, it tells the host activity through
 * IntroListener that the intro is finished. Each click is logged to analytics with the intro
 * screen as its source.
 */
package com.jalnevan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.jalnevan.R;
import com.jalnevan.smalltalk.SignupActivity;
import com.jalnevan.view.BangiButton;
import com.jalnevan.view.BangiTextView;

import app.analytics.Analytics;
import app.util.BanglaTextHelper;
import app.util.SessionUtil;

/**
 * Displays an introduction to mini newspapers.
 */
public class MiniNewspaperIntroFragment extends JalneVanFragment {

    public IntroListener listener;
    public BangiTextView introText;
    public BangiTextView actionText;
    public BangiButton actionButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement IntroListener; otherwise this cast throws when the
        // fragment attaches.
        this.listener = (IntroListener) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_mininewspaper_intro, container, false);

        ButterKnife.bind(this, v);

        // Intro texts
        introText.setText(BanglaTextHelper.convert(getString(R.string.mini_newspaper_intro_description)));

        // The texts reflect the login state at the time the view is created, while the click
        // handler checks the state again at the time of the tap.
        if (!SessionUtil.isLoggedIn()) {
            // Login text
            actionText.setText(BanglaTextHelper.convert(getString(R.string.mini_newspaper_intro_login_text)));

            // Login button
            actionButton.setText(R.string.menu_login);

        } else {
            // Start now text
            actionText.setText(BanglaTextHelper.convert(getString(R.string.mini_newspaper_intro_start_now)));

            // Start button
            actionButton.setText(R.string.mini_newspaper_intro_start_button);
        }

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SessionUtil.isLoggedIn()) {
                    // Started from the activity with request code 10, so the activity, not this
                    // fragment, receives the sign-up result.
                    getActivity().startActivityForResult(new Intent(getActivity(), SignupActivity.class), 10);
                    Analytics.logMiniNewspaper("Login button click", "INTRO_SCREEN");
                } else {
                    listener.onIntroFinished();
                    Analytics.logMiniNewspaper("Start button click", "INTRO_SCREEN");
                }
            }
        });

        return v;
    }

    /**
     * Defines a contract for this fragment's main activity.
     */
    public interface IntroListener {

        /**
         * Called when a logged-in user taps the start button.
         */
        void onIntroFinished();

        void hideNavigation();
    }
}

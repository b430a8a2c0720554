/*
 * Second step after recording: shows a title field with Previous and Next buttons. Previous asks
 * the host to return to the recording step, and Next hands the typed title to the host through
 * onValueSubmitted. The host activity must implement OnNavigationCallback.
 */
package com.jalnevan.smalltalk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.jalnevan.R;
import com.jalnevan.fragment.JalneVanFragment;

import app.login.OnNavigationCallback;

/**
 * Fragment to review recorded audio and enter a comment title before submitting it
 *
 */
public class AudioReviewFragment extends JalneVanFragment implements View.OnClickListener{

    public EditText titleInput;
    public OnNavigationCallback navigationCallback;

    public AudioReviewFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnNavigationCallback; any other activity makes the
            // attach fail with a RuntimeException.
            navigationCallback = (OnNavigationCallback) activity;
        } catch (Exception e) {
            throw new RuntimeException("AudioRecordActivity need to implement OnNavigationCallback interface");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnPrevious) {
            navigationCallback.onStepRequested(OnNavigationCallback.NavigationAction.BACK_TO_AUDIO_RECORD);
        } else if (v.getId() == R.id.btnNext) {
            // The title is passed as typed, empty or not. No check is done here, so any check
            // belongs to the host.
            navigationCallback.onValueSubmitted(titleInput.getText().toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_audio_review, container, false);
        fragmentView.findViewById(R.id.btnPrevious).setOnClickListener(this);
        fragmentView.findViewById(R.id.btnNext).setOnClickListener(this);
        // onClick reads this field, so it must be assigned before a click can arrive.
        titleInput = (EditText) fragmentView.findViewById(R.id.txtCommentTitle);
        return fragmentView;
    }
}

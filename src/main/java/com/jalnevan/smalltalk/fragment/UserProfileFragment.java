/*
 * Shows the signed-in user's photo, name and email, or a sign-in prompt, and lets the user sign
 * out or open signup. ButterKnife binds the views in onCreateView and unbinds them in
 * onDestroyView. onResume calls refreshProfileView, which reads the session each time, so a login
 * done elsewhere shows up on return. The shared button listener either logs out in place or opens
 * signup.
 */
package com.jalnevan.smalltalk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalnevan.R;
import com.jalnevan.fragment.JalneVanFragment;
import com.jalnevan.smalltalk.model.UserProfile;
import com.jalnevan.view.BangiButton;
import com.jalnevan.view.BangiTextView;

import com.squareup.picasso.RequestCreator;

import app.image.PicassoHolder;
import app.util.BanglaTextHelper;
import app.util.IntentLauncher;
import app.util.RoundedBitmapTransform;
import app.util.SessionUtil;

public class UserProfileFragment extends JalneVanFragment {

    public ImageView imgProfile;

    public BangiTextView profileName;

    public BangiTextView profileEmail;

    public BangiButton btnLogin;

    public View profileDetailsLayout;

    /**
     * Null until onCreateView binds the views, which is why onDestroyView checks it.
     */
    public Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshProfileView();
    }

    public final void refreshProfileView() {
        boolean isLoggedIn = SessionUtil.isLoggedIn();
        if (isLoggedIn) {
            // Fades the details back in, reversing the fade to zero that sign-out applies.
            profileDetailsLayout.animate().alpha(1).setDuration(500).start();
            // show user logged in
            imgProfile.setVisibility(View.VISIBLE);
            profileName.setVisibility(View.VISIBLE);
            profileEmail.setVisibility(View.VISIBLE);

            UserProfile profile = SessionUtil.getProfile();
            // Picasso loads the stored photo URL with a rounded transform straight into
            // imgProfile.
            RequestCreator requestCreator = PicassoHolder.getPicasso().load(profile.profilePhotoUrl);
            requestCreator.transform(new RoundedBitmapTransform());
            requestCreator.into(imgProfile);
            profileName.setText(BanglaTextHelper.convert(profile.name));
            profileEmail.setText(profile.email);
        } else {
            btnLogin.setVisibility(View.VISIBLE);
            imgProfile.setVisibility(View.GONE);
            profileName.setVisibility(View.GONE);
            profileEmail.setVisibility(View.GONE);
        }

        // The label and listener are reset on every refresh, so the button matches the current
        // session state.
        btnLogin.setText(isLoggedIn ? "Sign out" : "Sign in");
        btnLogin.setOnClickListener(loginClickListener);
    }

    public View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (SessionUtil.isLoggedIn()) {
                SessionUtil.logout();
                // After sign-out the views only fade and the label changes. Their visibility is
                // not updated until the next refresh.
                profileDetailsLayout.animate().alpha(0).setDuration(500).start();
                btnLogin.setText("Sign in");
            } else {
                IntentLauncher.openSignup(getActivity());
            }
        }
    };
}

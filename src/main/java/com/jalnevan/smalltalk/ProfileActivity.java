/*
 * Opens the profile screen under a toolbar titled with the profile string and places a
 * UserProfileFragment in the frame container.
 */
package com.jalnevan.smalltalk;

import android.os.Bundle;

import com.jalnevan.R;
import com.jalnevan.activity.JalneVanActivity;
import com.jalnevan.smalltalk.fragment.UserProfileFragment;

import app.util.ActionBarHelper;

/**
 * Hosts the user's profile (UserProfileFragment): the signed-in user with sign out, or sign in.
 */
public class ProfileActivity extends JalneVanActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_profile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarHelper.setupActionBar(getToolbar(), getString(R.string.profile_title));
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, new UserProfileFragment())
                    .commit();
        }
    }
}

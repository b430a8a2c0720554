/*
 * Shows UserLoginFragment under its tag and answers its LoginCallback. A login start shows a
 * progress dialog, and any other state change removes it. The dialog is found again by
 * PROGRESS_TAG, including after the activity is recreated.
 */
package com.jalnevan.smalltalk;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.jalnevan.R;
import com.jalnevan.activity.JalneVanActivity;
import com.jalnevan.fragment.ProgressDialogFragment;
import com.jalnevan.smalltalk.fragment.UserLoginFragment;

import app.util.ActionBarHelper;

/**
 * Hosts the sign-in screen (UserLoginFragment) and shows a progress dialog while the signup runs.
 * The fragment sets RESULT_OK and finishes this activity once the profile is saved.
 */
public class SignupActivity extends JalneVanActivity implements UserLoginFragment.LoginCallback {

    private static final String PROGRESS_TAG = "login-progress";

    @Override
    public int getLayoutId() {
        return R.layout.activity_signup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarHelper.setupActionBar(getToolbar(), getString(R.string.menu_login));
        // Only the first creation adds the fragment; a recreated activity gets it back from the
        // fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, new UserLoginFragment(), UserLoginFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void onLoginStateChanged(boolean isLoginStart) {
        DialogFragment progress = (DialogFragment) getSupportFragmentManager().findFragmentByTag(PROGRESS_TAG);
        if (isLoginStart) {
            // The tag lookup keeps repeated start calls from stacking dialogs.
            if (progress == null) {
                ProgressDialogFragment.newInstance().show(getSupportFragmentManager(), PROGRESS_TAG);
            }
        } else if (progress != null) {
            // dismissAllowingStateLoss does not throw when the activity's state has already been
            // saved.
            progress.dismissAllowingStateLoss();
        }
    }
}

/*
 * Walks the user through building a mini newspaper in one frame: an intro for users who are not
 * logged in, then the recently read articles, a preview, and a share screen. The intro and
 * recently read steps are not on the back stack, the preview is pushed by Next, and the share
 * screen is pushed after processPreview renders the preview into a bitmap stored with
 * MiniNewspaper.setImage. onBackStackChanged sets the Previous and Next buttons from the back
 * stack depth, where 0 is recently read, 1 preview and 2 share, and onClick adjusts them as the
 * user moves. The intro reports through onIntroFinished and can hide the navigation bar through
 * hideNavigation.
 */
package com.jalnevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalnevan.R;
import com.jalnevan.fragment.MiniNewspaperIntroFragment;
import com.jalnevan.fragment.MiniNewspaperPreviewFragment;
import com.jalnevan.fragment.MiniNewspaperShareFragment;
import com.jalnevan.fragment.RecentlyReadArticleFragment;

import app.analytics.Analytics;
import app.util.ActionBarHelper;
import app.util.MiniNewspaper;
import app.util.SessionUtil;
import rx.functions.Action1;

public class MiniNewspaperActivity extends JalneVanActivity implements
        View.OnClickListener,
        MiniNewspaperIntroFragment.IntroListener,
        FragmentManager.OnBackStackChangedListener {

    public View navItemContainer;
    public Button btnPrevious;
    public Button btnNext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Portrait is requested before super.onCreate, while the screen is being created.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);

        // Only the first creation adds a fragment; after recreation the fragment manager restores
        // the current step and its back stack.
        if (savedInstanceState == null) {
            if (SessionUtil.isLoggedIn()) {
                showRecentlyReadFragment();
            } else {
                showIntroFragment();
                // The intro hides the navigation bar; showRecentlyReadFragment makes it visible
                // again.
                navItemContainer.setVisibility(View.GONE);
            }
        }

        ActionBarHelper.setToolbarTitle(getToolbar(), getString(R.string.menu_mini_newspaper_bangla));

        btnPrevious.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mini_newspaper;
    }

    @Override
    public void onIntroFinished() {
        showRecentlyReadFragment();
        // The recently read step is shown first and then the intro is recorded as seen.
        SessionUtil.markIntroSeen();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 with RESULT_OK moves to the recently read step; other results leave
        // the current fragment in place.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            showRecentlyReadFragment();
        }
    }

    public final void showIntroFragment() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_container, new MiniNewspaperIntroFragment())
                .commit();
    }

    public final void showRecentlyReadFragment() {
        // Replace, without a back stack entry, so the intro or any earlier fragment is dropped and
        // the depth stays at 0 for this step.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, new RecentlyReadArticleFragment(),"recently-read-fragment")
                .commit();

        navItemContainer.setVisibility(View.VISIBLE);
        // Previous is hidden because this is the first step and there is nothing to go back to.
        btnPrevious.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Pops from the platform fragment manager when it has entries; otherwise the default back
        // handling runs.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnPrevious) {

            // popBackStack is asynchronous, so the count below still includes the entry being
            // removed: leaving the preview (count 1) hides Previous, while leaving the share
            // screen (count 2) keeps it.
            getSupportFragmentManager().popBackStack();
            btnNext.setVisibility(View.VISIBLE);

            if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                btnPrevious.setVisibility(View.INVISIBLE);
            }

        } else if (v == btnNext) {

            // A preview fragment found by tag means the preview is the current step, because Next
            // is hidden on the share screen.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("preview-fragment");

            if (fragment != null) {
                // The share step is the last one, so Next is hidden. It is hidden first, because a
                // failed render shows it again before processPreview returns.
                btnNext.setVisibility(View.INVISIBLE);
                processPreview((MiniNewspaperPreviewFragment) fragment);
                Analytics.logMiniNewspaper("Next button click", "PREVIEW_SCREEN");
            } else {
                // Pushed onto the back stack, so Previous or Back returns to the recently read
                // list.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, new MiniNewspaperPreviewFragment(), "preview-fragment")
                        .addToBackStack(null)
                        .commit();

                Analytics.logMiniNewspaper("Next button click", "RECENTLY_READ_ARTICLES_SCREEN");
            }

            // After either step there is at least one back stack entry, so Previous becomes
            // usable.
            btnPrevious.setVisibility(View.VISIBLE);
        }
    }

    public final void processPreview(MiniNewspaperPreviewFragment fragment) {
        // render the preview bitmap, then show the share screen
        fragment.createPreviewObservable().subscribe(new Action1<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                // The bitmap is stored before the share fragment is added.
                MiniNewspaper.setImage(bitmap);

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, new MiniNewspaperShareFragment(), "share-fragment")
                        .addToBackStack(null)
                        .commit();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Analytics.logMiniNewspaper("Failed to process bitmap", throwable.getMessage());
                // Next is shown again, so the user can retry from the preview.
                btnNext.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackStackChanged() {
        // Depth 0 is recently read, 2 is the share screen, and 1 (the preview) shows both buttons.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            btnPrevious.setVisibility(View.INVISIBLE);
        } else if (count == 2) {
            btnNext.setVisibility(View.INVISIBLE);
        } else {
            btnNext.setVisibility(View.VISIBLE);
            btnPrevious.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideNavigation() {
        // GONE removes the navigation bar from the layout rather than leaving an empty gap.
        navItemContainer.setVisibility(View.GONE);
    }
}

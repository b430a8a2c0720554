/*
 * Shows the comment feed fragment under a titled toolbar. Leaving through back or the toolbar up
 * button counts a reader exit and may show an interstitial ad. The ad is preloaded at creation
 * only when ExitCounter says an exit is due, and it is shown only on an every-fifth exit and only
 * if it has loaded.
 */
package com.jalnevan.smalltalk;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import com.jalnevan.R;
import com.jalnevan.activity.JalneVanActivity;
import com.jalnevan.smalltalk.fragment.CommentsFeedFragment;

import app.ad.InterstitialAdHelper;
import app.analytics.Analytics;
import app.util.ActionBarHelper;
import app.util.ExitCounter;

public class SmallTalkActivity extends JalneVanActivity {

    private InterstitialAdHelper interstitialAd;

    @Override
    public int getLayoutId() {
        return R.layout.activity_small_talk;
    }

    @Override
    public void onBackPressed(){
        // Default back handling runs first, then releaseAndFinish counts the exit and may show the
        // ad.
        super.onBackPressed();
        releaseAndFinish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad is preloaded only when an exit is due. Otherwise interstitialAd stays null, which
        // releaseAndFinish checks.
        if(ExitCounter.isReaderExitDue()) {
            interstitialAd = new InterstitialAdHelper(this);
            interstitialAd.preload();
        }
        ActionBarHelper.setToolbarTitle(getToolbar(), getString(R.string.comment_in_bangla));
        // replace runs on every onCreate, recreation included, so a fresh feed fragment always
        // takes the container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, new CommentsFeedFragment())
                .commit();
        Analytics.INSTANCE.setScreen(this, "Comment feed");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            releaseAndFinish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void releaseAndFinish() {
        // The counter is incremented before the every-fifth check, so the exit being made now is
        // counted in it.
        ExitCounter.incrementReaderExit();
        if(ExitCounter.isReaderExitEveryFifth()) {
            if(interstitialAd != null && interstitialAd.isLoaded())
                interstitialAd.show();
        }
        finish();
    }
}

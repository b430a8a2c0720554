package com.jalnevan.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnevan.JalneVanApplication;
import com.jalnevan.R;
import com.jalnevan.exoplayer.BangiPlayerService;
import com.jalnevan.fragment.BangiPlayerFragment;
import com.jalnevan.fragment.BangiYoutubePlayerFragment;
import com.jalnevan.model.LiveStreamItem;
import com.jalnevan.view.card.AdCardView;
import com.jalnevan.view.card.ArticleAdView;

import app.ad.InterstitialAdHelper;
import app.media.manifest.PlayableItem;
import app.ui.ToastUtils;
import app.util.BanglaTextHelper;
import app.util.ExitCounter;
import app.util.LinkHelper;
import app.util.RemoteConfig;

public class BangiPlayerActivity extends JalneVanActivity {

  public View extraInfoContainer;
  public TextView channelName;
  public FrameLayout adContainer;

  public PlayableItem playableItem;
  public Handler handler = new Handler();
  public InterstitialAdHelper interstitialAd;

  /**
   * The item is passed as a Serializable extra under "playable_item".
   */
  public static Intent createIntent(Context context, PlayableItem playableItem) {
    Intent intent = new Intent(context, BangiPlayerActivity.class);
    intent.putExtra("playable_item", playableItem);
    return intent;
  }

  public static void start(Context context, PlayableItem playableItem) {
    context.startActivity(createIntent(context, playableItem));
  }

  @Override
  public void onBackPressed() {
    // Back goes through closePlayer, so the exit count and the interstitial apply to it as well.
    closePlayer();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The info panel is hidden in landscape and shown in portrait, only when an action bar exists.
    if (getSupportActionBar() != null) {
      if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        extraInfoContainer.setVisibility(View.GONE);
      } else {
        extraInfoContainer.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without the extra the activity closes before any view is filled or fragment added.
    if (!getIntent().hasExtra("playable_item")) {
      ToastUtils.showToast(this, "Missing playable item");
      finish();
      return;
    }
    Fragment playerFragment;
    playableItem = (PlayableItem) getIntent().getSerializableExtra("playable_item");
    channelName.setText(BanglaTextHelper.convert(playableItem.displayName));
    // YouTube items play in the YouTube fragment using the id taken from url.
    // Background playback is stopped for them.
    if (playableItem.streamFormat == LiveStreamItem.STREAM_FORMAT_YOUTUBE) {
      playerFragment = BangiYoutubePlayerFragment.newInstance(LinkHelper.extractYoutubeId(playableItem.url));
      pausePlaybackService();
    } else {
      playerFragment = BangiPlayerFragment.newInstance(playableItem);
    }
    getFragmentManager().beginTransaction().replace(R.id.player_container, playerFragment).commit();

    setupAds();
  }

  /**
   * The YouTube error dialog starts its fix with this activity, so the result is handed on to
   * the player fragment, which retries.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Fragment playerFragment = getFragmentManager().findFragmentById(R.id.player_container);
    if (playerFragment != null) {
      playerFragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drops a pending ad post so it cannot add a view after destruction.
    handler.removeCallbacks(adRunnable);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      closePlayer();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_bangi_player;
  }

  public final void setupAds() {
    // The banner ad is added 2 seconds after start.
    handler.postDelayed(adRunnable, 2000);
    // The interstitial is preloaded only when ExitCounter.isPlayerExitOdd().
    if (ExitCounter.isPlayerExitOdd()) {
      interstitialAd = new InterstitialAdHelper(this, InterstitialAdHelper.AdNetwork.GOOGLE);
      interstitialAd.preload();
    }
  }

  public final void closePlayer() {
    // The count goes up on every close, whether or not an ad is shown.
    ExitCounter.incrementPlayerExit();
    // Shown only if preloading finished. Otherwise the player closes without an ad.
    if (interstitialAd != null && interstitialAd.isLoaded()) {
      interstitialAd.show();
    }
    finish();
  }

  public final void pausePlaybackService() {
    BangiPlayerService.PlayerBinder player = JalneVanApplication.getPlayerBinder();
    if (player != null && player.isPlaying()) {
      player.stopService();
    }
  }

  public Runnable adRunnable = new Runnable() {
    @Override
    public void run() {
      // Checked again at run time, since the activity may be closing by the time the delay
      // expires.
      if (RemoteConfig.shouldShowAds() && !isFinishing()) {
        AdCardView adView = new ArticleAdView(BangiPlayerActivity.this, false);
        adView.setAdBackgroundColor(R.color.window_background_nightmode_color);
        adView.setTitleColor(android.R.color.white);
        adView.setItem(null);
        adContainer.addView(adView);
      }
    }
  };
}

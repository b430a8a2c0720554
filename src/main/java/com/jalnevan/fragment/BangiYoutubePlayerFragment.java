/*
 * Plays one YouTube video, identified by id, inside the YouTube player fragment. onCreate reads
 * the id from the arguments and starts initialization; on success the player gets listeners, loads
 * the video and uses the minimal style. A recoverable init failure shows the library's error
 * dialog with request code 10, and a result for that code starts initialization again; other
 * failures show a toast. Orientation changes switch the player to fullscreen in landscape.
 */
package com.jalnevan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.jalnevan.JalneVanApplication;
import com.jalnevan.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

import app.ui.ToastUtils;

public class BangiYoutubePlayerFragment extends YouTubePlayerFragment
  implements YouTubePlayer.OnInitializedListener
{

  /**
   * Read from the "videoId" argument that newInstance sets.
   */
  public String videoId;

  private static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";

  /**
   * Null until initialization succeeds, which is why onConfigurationChanged checks it.
   */
  public YouTubePlayer youTubePlayer;

  public YouTubePlayer.Provider playerProvider;

  public static BangiYoutubePlayerFragment newInstance(String videoId)
  {
    BangiYoutubePlayerFragment f = new BangiYoutubePlayerFragment();
    final Bundle bundle = new Bundle();
    bundle.putString("videoId", videoId);
    f.setArguments(bundle);

    return f;
  }

  @Override public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    videoId = getArguments().getString("videoId");

    // Initialization finishes later, through onInitializationSuccess or onInitializationFailure on
    // this listener.
    initialize(DEVELOPER_KEY, this);
  }

  @Override
  public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
    boolean restored)
  {
    playerProvider = provider;
    youTubePlayer = player;
    youTubePlayer.setPlayerStateChangeListener(createStateChangeListener());
    youTubePlayer.setPlaybackEventListener(createPlaybackListener());
    // loadVideo starts playback once the video has loaded.
    youTubePlayer.loadVideo(videoId);
    youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
  }

  @Override
  public void onInitializationFailure(YouTubePlayer.Provider provider,
    YouTubeInitializationResult errorReason)
  {
    final Activity activity = getActivity();
    // With no activity, or when errorReason.isUserRecoverableError() is false, a toast from the application context is
    // shown instead.
    if (activity != null && errorReason.isUserRecoverableError()) {
      // This 10 must match the request code checked in onActivityResult, or the retry never
      // happens.
      errorReason.getErrorDialog(activity, 10).show();
    } else {
      // The application context is used because no activity may be attached at this point.
      ToastUtils.show(JalneVanApplication.getInstance(), JalneVanApplication.getInstance()
        .getString(R.string.error_on_video_play));
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode,
    Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    // Initializes again with the same key after the error dialog returns, whatever the result
    // code.
    if (requestCode == 10) {
      // playerProvider is only set after a successful init, so the retry goes through this fragment.
      initialize(DEVELOPER_KEY, this);
    }
  }

  @Override public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    if (youTubePlayer != null) {
      youTubePlayer
        .setFullscreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }
  }

  public final YouTubePlayer.PlayerStateChangeListener createStateChangeListener()
  {
    return new YouTubePlayer.PlayerStateChangeListener() {
      @Override public void onLoading() {
      }

      @Override public void onAdStarted() {
      }

      @Override public void onVideoStarted() {
      }

      @Override public void onVideoEnded() {
      }

      @Override public void onLoaded(String reason) {
      }

      @Override public void onError(YouTubePlayer.ErrorReason errorReason) {
      }
    };
  }

  public final YouTubePlayer.PlaybackEventListener createPlaybackListener() {
    return new YouTubePlayer.PlaybackEventListener() {
      @Override
      public void onPlaying() {}

      @Override
      public void onPaused() {}

      @Override
      public void onStopped() {}

      @Override
      public void onBuffering(boolean wasPlaying) {}

      @Override
      public void onSeekTo(int newBufferPosition) {}
    };
  }

}

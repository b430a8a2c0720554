package com.jalnevan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.jalnevan.JalneVanApplication;
import com.jalnevan.R;
import com.google.android.youtube.player.YouTubePlayerFragment;

import app.ui.ToastUtils;
import f.d.b.d.a.b;
import f.d.b.d.a.c_2;

public class BangiYoutubePlayerFragment extends YouTubePlayerFragment
  implements c_2.c_3
{

  public String videoId;

  private static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";

  public c_2 youTubePlayer;

  public c_2.g_2 playerProvider;

  /**
   * The video id travels in the arguments so it survives fragment recreation.
   */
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

    a(DEVELOPER_KEY, this);
  }

  @Override
  public void a(c_2.g_2 provider, c_2 player,
    boolean restored)
  {
    playerProvider = provider;
    youTubePlayer = player;
    youTubePlayer.a(createStateChangeListener());
    youTubePlayer.a(createPlaybackListener());
    youTubePlayer.a(videoId);
    youTubePlayer.a(c_2.f_2.MINIMAL);
  }

  @Override
  public void a(c_2.g_2 provider,
    b errorReason)
  {
    final Activity activity = getActivity();
    // With no activity, or when errorReason.e() is false, a toast from the application context is
    // shown instead.
    if (activity != null && errorReason.e()) {
      // Request code 10 must match the check in onActivityResult.
      errorReason.a(activity, 10).show();
    } else {
      ToastUtils.show(JalneVanApplication.getAppContext(), JalneVanApplication.getAppContext()
        .getString(R.string.error_on_video_play));
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode,
    Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    // Only results for request code 10 retry with the same key.
    if (requestCode == 10) {
      playerProvider.a(DEVELOPER_KEY, this);
    }
  }

  @Override public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // youTubePlayer stays null until the callback above assigns it, so orientation changes before
    // then are ignored.
    if (youTubePlayer != null) {
      youTubePlayer
        .a(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }
  }

  public final c_2.e_2 createStateChangeListener()
  {
    return new c_2.e_2() {
      @Override public void a() {
      }

      @Override public void b() {
      }

      @Override public void c() {
      }

      @Override public void d() {
      }

      @Override public void a(String reason) {
      }

      @Override public void a(c_2.a errorReason) {
      }
    };
  }

  public final c_2.d_2 createPlaybackListener() {
    return new c_2.d_2() {
      @Override
      public void a() {}

      @Override
      public void b() {}

      @Override
      public void c() {}

      @Override
      public void a(boolean wasPlaying) {}

      @Override
      public void a(int newBufferPosition) {}
    };
  }

}

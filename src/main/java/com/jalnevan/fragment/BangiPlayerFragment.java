/*
 * Full-screen player for a PlayableItem; it drives a player binder held by the application instead
 * of owning a player. Video items wait for the SurfaceView's surface and attach in surfaceCreated,
 * while audio items hide the surface and attach at once with no surface. Tapping the media frame
 * slides a control overlay in or out, and for video a delayed task hides it again after 4 s. Bus
 * events from BangiPlayerService toggle the loading spinner, show a toast on an error state and
 * set the frame's aspect ratio. onDestroy detaches the player, unregisters from the bus and
 * cancels the hide task.
 */
package com.jalnevan.fragment;

import android.animation.Animator;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.jalnevan.JalneVanApplication;
import com.jalnevan.R;
import com.jalnevan.exoplayer.BangiPlayerService;
import com.jalnevan.view.BangiIconTextView;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlayer;

import app.ui.ToastUtils;
import com.squareup.otto.Subscribe;
import app.image.PicassoHolder;
import app.media.BusHelper;
import app.media.manifest.PlayableItem;

public class BangiPlayerFragment extends Fragment implements SurfaceHolder.Callback
{
  /**
   * Read from the "playable_item" argument in onCreate; create the fragment through newInstance so
   * the argument is present.
   */
  public PlayableItem playableItem;

  /**
   * Null for audio and before surfaceCreated, and set back to null in detachPlayer.
   */
  public Surface surface;

  /**
   * Bound to the looper of the thread that creates the fragment, so hideChromeTask runs there and
   * touches views from that thread.
   */
  public Handler handler = new Handler();

  public Runnable hideChromeTask = new Runnable() {
    @Override public void run() {
      animateChrome(false);
    }
  };

  public AspectRatioFrameLayout mediaFrame;

  public SurfaceView surfaceView;

  public ImageView thumbnail;

  public BangiIconTextView btnPlayPause;

  public View btnStop;

  public View chromeView;

  public ProgressBar progressBar;

  /**
   * Stores the item in the arguments so onCreate can read it back, including when the fragment is
   * recreated.
   */
  public static BangiPlayerFragment newInstance(final PlayableItem playableItem) {

    BangiPlayerFragment bangiPlayerFragment = new BangiPlayerFragment();

    Bundle args = new Bundle();
    args.putSerializable("playable_item", playableItem);
    bangiPlayerFragment.setArguments(args);

    return bangiPlayerFragment;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    playableItem = (PlayableItem) getArguments().getSerializable("playable_item");
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater,
    @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    // inflate stuff
    final View view = inflater.inflate(R.layout.fragment_bangi_player, container, false);
    // Fills the view fields and the button click handlers through the matching _ViewBinding class.
    // These fields must be set before the touch listener and animateChrome below use them.
    ButterKnife.bind(this, view);

    // setting player chrome interaction
    mediaFrame.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event)
      {
        // Touch-down toggles the overlay. Returning true consumes the gesture so this listener
        // also receives touch-up, which reports a click.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          toggleControls();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
          v.performClick();
        }
        return true;
      }
    });

    // Registered here and unregistered in onDestroy, so events arrive even while the fragment is
    // stopped.
    BusHelper.register(this);

    // attaching the player
    if(!playableItem.isAudio()) {
      surfaceView.getHolder().addCallback(this);
    } else {
      surfaceView.setVisibility(View.GONE);
      // Audio needs no surface, so it attaches now with surface still null.
      attachPlayer();
    }

    // Shows the controls on open; for video this also starts the 4 s hide timer.
    animateChrome(true);
    return view;
  }

  @Override public void onDestroy()
  {
    super.onDestroy();
    // Detaching here covers audio, which never gets surfaceDestroyed because the surface callback
    // is added only for video.
    detachPlayer();
    BusHelper.unregister(this);
    handler.removeCallbacks(hideChromeTask);
    hideChromeTask = null;
  }

  public final void toggleControls()
  {
    boolean toggledValue = !(chromeView.getVisibility() == View.VISIBLE);
    animateChrome(toggledValue);

    // In landscape the system bars follow the overlay, shown with it and hidden with it; in other
    // orientations they are left to setFullscreen.
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      // The chrome stays VISIBLE until its hide animation ends, so the new state decides.
      int checkedNewVisibility =
        toggledValue ? View.SYSTEM_UI_FLAG_VISIBLE
          : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
      getActivity().getWindow().getDecorView().setSystemUiVisibility(checkedNewVisibility);
    }
  }

  public final void animateChrome(final boolean show)
  {
    if(show) {
      // Offsets the overlay down by its current Y before sliding it back to translation 0.
      chromeView.setTranslationY(chromeView.getY());
      chromeView.setVisibility(View.VISIBLE);
      // Clears the listener left by a previous hide, so an unfinished hide cannot set the overlay
      // GONE after this show.
      chromeView.animate().setListener(null);
      chromeView.animate().translationY(0).start();
      if(!playableItem.isAudio()) {
        // Controls hide themselves after 4 s for video only, while audio keeps them on screen.
        // An earlier pending hide is dropped, so the 4 s count from this show.
        handler.removeCallbacks(hideChromeTask);
        handler.postDelayed(hideChromeTask, 4000);
      }
    } else {
      // Slides the overlay down by its own height, out of view, and sets it GONE only when the
      // slide ends. A cancelled slide leaves it VISIBLE.
      chromeView.animate()
        .translationY(chromeView.getHeight())
        .setListener(new Animator.AnimatorListener() {
          @Override public void onAnimationStart(Animator animation) {}
          @Override public void onAnimationRepeat(Animator animation) {}
          @Override public void onAnimationCancel(Animator animation) {}
          @Override public void onAnimationEnd(Animator animation) {
            chromeView.setVisibility(View.GONE);
          }
        })
        .start();
    }
  }

  @Override public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // Portrait passes true, which shows the action bar and the system UI; any other orientation
    // passes false and hides both.
    setFullscreen(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
  }

  public final void setFullscreen(boolean fullscreen)
  {
    // Casts the host to AppCompatActivity. With no support action bar, the system UI flags are
    // left unchanged as well.
    final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    if (actionBar != null) {
      if (fullscreen) {
        actionBar.show();
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
      } else {
        actionBar.hide();
        getActivity().getWindow().getDecorView()
          .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
      }
    }
  }

  @Subscribe public void onPlaybackStateChange(final BangiPlayerService.PlaybackStateEvent event)
  {
    // Only the ready and buffering states and -100 are acted on. Any other state leaves the
    // spinner as it is.
    if (event.state == ExoPlayer.STATE_READY) {
      setLoading(false);
    } else if (event.state == ExoPlayer.STATE_BUFFERING) {
      setLoading(true);
    } else if (event.state == -100) {
      ToastUtils.show(getActivity(), "Error, sorry we are unable to play this stream");
    }
  }

  @Subscribe public void onVideoSizeChange(final BangiPlayerService.VideoSizeEvent event)
  {
    // The width is scaled by the pixel ratio before dividing by the height. A height of 0 falls
    // back to a square frame (1.0) instead of dividing by zero.
    float aspectRatio = event.height == 0 ? 1.0F : event.width * event.pixelRatio / event.height;
    mediaFrame.setAspectRatio(aspectRatio);
  }

  @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {

  }

  @Override public void surfaceDestroyed(SurfaceHolder holder)
  {
    // The video's surface is gone, so the player is released; audio items never get this callback.
    detachPlayer();
  }

  @Override public void surfaceCreated(SurfaceHolder holder)
  {
    // Kept so attachPlayer can pass it to the binder.
    surface = holder.getSurface();
    attachPlayer();
  }

  public final void attachPlayer()
  {
    // attaching the player
    final BangiPlayerService.PlayerBinder playerBinder = JalneVanApplication.getPlayerBinder();
    // With no binder, nothing can play, so the activity is closed.
    if (playerBinder == null) {
      getActivity().finish();
      return;
    }

    updateThumbnail();

    // if the item has been previously played, re attach the surface
    // else execute the playing request
    if (playerBinder.isCurrentItem(playableItem)) {
      playerBinder.setSurface(surface);
      setLoading(false);
    } else {
      playerBinder.play(playableItem, surface);
    }
    // After attach the button shows the pause icon, since playback is either running or has just
    // been requested.
    btnPlayPause.setText(getResources().getString(R.string.icon_pause));
    btnPlayPause.setVisibility(View.VISIBLE);
  }

  public final void detachPlayer()
  {
    final BangiPlayerService.PlayerBinder playerBinder = JalneVanApplication.getPlayerBinder();
    if (playerBinder == null) {
      return;
    }

    // The surface is cleared first, so the audio branch passes null to the binder.
    surface = null;
    if (playableItem.isAudio()) {
      playerBinder.moveToBackground();
      playerBinder.setSurface(surface);
    } else {
      playerBinder.release();
    }
  }

  public void onPlayPause()
  {
    final BangiPlayerService.PlayerBinder playerBinder = JalneVanApplication.getPlayerBinder();
    if (playerBinder == null) {
      return;
    }

    // The icon shows the action the next tap takes: play while paused, pause while playing.
    if(playerBinder.isPlaying()) {
      btnPlayPause.setText(R.string.icon_play);
      playerBinder.pause();
    } else {
      btnPlayPause.setText(R.string.icon_pause);
      playerBinder.resume();
    }
  }

  public void onStopMedia()
  {
    final BangiPlayerService.PlayerBinder playerBinder = JalneVanApplication.getPlayerBinder();
    if (playerBinder == null) {
      return;
    }

    // Only audio is stopped here. Video is released by detachPlayer when finishing the activity
    // destroys this fragment.
    if (playableItem.isAudio()) {
      playerBinder.stop();
    }

    getActivity().finish();
  }

  public final void updateThumbnail()
  {
    if (playableItem.isAudio()) {
      thumbnail.setVisibility(View.VISIBLE);
      // For audio, logoUrl is loaded as the thumbnail image source.
      PicassoHolder.getPicasso().load(playableItem.logoUrl).into(thumbnail);
    } else {
      thumbnail.setVisibility(View.GONE);
    }
  }

  public final void setLoading(final boolean loading) {
    // GONE rather than INVISIBLE, so the hidden spinner takes no layout space.
    progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
  }

}

/*
 * Shows an article's title, date, summary and thumbnail, and controls audio playback for that
 * article through MusicService by sending it action intents. Playback is requested as soon as the
 * view is built. While the fragment is resumed, bus events come back from the service: position
 * events move the seek bar and the elapsed time, and playback events switch the play button
 * between checked, hidden behind a spinner, and reset. Releasing the seek bar turns its percentage
 * into seconds and sends a seek intent. The article must be in the arguments under "article_item"
 * before onCreate runs.
 */
package com.jalnevan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalnevan.R;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.service.MusicService;

import com.squareup.otto.Subscribe;
import app.image.PicassoHolder;
import app.media.BusHelper;
import app.media.TimeFormatter;
import app.util.BanglaTextHelper;
import app.util.BengaliDateFormatter;
import app.util.AppLog;

public class AudioPlayerFragment extends JalneVanFragment
  implements SeekBar.OnSeekBarChangeListener, View.OnClickListener
{
  public final static String TAG = AudioPlayerFragment.class.getName();

  public SeekBar seekBar;

  public TextView startTimeText, endTimeText;

  public ArticleItem article;

  public CheckedTextView btnPlay;

  public ProgressBar loadingProgress;

  /**
   * Total length in milliseconds, taken from the PREPARED event. It is static, so every instance
   * shares it, and it stays 0 until the first PREPARED arrives.
   */
  public static int duration = 0;

  public static TimeFormatter timeFormatter = new TimeFormatter();

  @Override public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Throws if no arguments were set; onCreateView and every intent below need the article.
    article = (ArticleItem) getArguments().getSerializable("article_item");
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState)
  {
    final View view = inflater.inflate(R.layout.fragment_audio_player, container, false);

    // inflating the views
    final TextView newsTitle, publishedDate, newsSummary;
    final ImageView newsThumbnailView;
    newsTitle = (TextView) view.findViewById(R.id.txtNewsTitle);
    publishedDate = (TextView) view.findViewById(R.id.txtPublishedDate);
    newsSummary = (TextView) view.findViewById(R.id.txtSummary);
    newsThumbnailView = (ImageView) view.findViewById(R.id.imgThumbnail);
    btnPlay = (CheckedTextView) view.findViewById(R.id.btnPlay);
    startTimeText = (TextView) view.findViewById(R.id.txtAudioStart);
    endTimeText = (TextView) view.findViewById(R.id.txtAudioEnd);
    loadingProgress = (ProgressBar) view.findViewById(R.id.audioProgress);
    seekBar = (SeekBar) view.findViewById(R.id.seekBar);
    seekBar.setOnSeekBarChangeListener(this);

    // configuring ui element
    seekBar.setProgress(0);
    // The bar works in percent, from 0 to 100, and the seek and position code below converts to
    // and from milliseconds.
    seekBar.setMax(100);

    // setting the news data
    newsTitle.setText(BanglaTextHelper.convert(article.title));
    publishedDate.setText(BanglaTextHelper.convert(
      BengaliDateFormatter.formatDate(article.publishedDate, true)));
    newsSummary.setText(BanglaTextHelper.convert(article.summary));
    if (article.hasImage()) {
      PicassoHolder.getPicasso().load(article.getBestImage().url).into(newsThumbnailView);
    }

    btnPlay.setOnClickListener(this);

    // Playback is requested on every view creation, before onResume registers this fragment on the
    // bus, so the fragment is not yet subscribed when the service starts.
    startPlayback();

    return view;
  }

  @Override public void onResume()
  {
    super.onResume();
    // Paired with onPause, so events reach the fragment only while it is in the foreground.
    BusHelper.register(this);
  }

  @Override public void onPause() {
    super.onPause();
    BusHelper.unregister(this);
  }

  public final void startPlayback()
  {
    AppLog.logWithTag(TAG, "start playing...");
    final Intent play = new Intent(getActivity(), MusicService.class);
    play.setAction("com.jalnevan.action.PLAY");
    play.putExtra("article_item", article);
    getActivity().startService(play);
  }

  public final void togglePlayback()
  {
    AppLog.logWithTag(TAG, "toggling player...");
    final Intent toggle = new Intent(getActivity(), MusicService.class);
    toggle.setAction("com.jalnevan.action.TOGGLE");
    // The article travels with the toggle, so the service receives the same item as with PLAY.
    toggle.putExtra("article_item", article);
    getActivity().startService(toggle);
  }

  @Subscribe public void onProgressBarChange(final MusicService.PositionEvent event)
  {
    // event.position is in seconds, so it is scaled to milliseconds, the unit that duration uses,
    // before the percentage is taken.
    final int progress =
      timeFormatter.percentage(event.position * 1000, AudioPlayerFragment.duration);

    // The seek bar and text are updated inside runOnUiThread because the event may arrive off the
    // main thread. getActivity() is null if the fragment is detached.
    getActivity().runOnUiThread(new Runnable() {
      @Override public void run() {
        seekBar.setProgress(progress);
        startTimeText.setText(timeFormatter
          .formatDuration(event.position * 1000));
      }
    });
  }

  @Subscribe public void onProgressStateChange(final MusicService.PlaybackEvent event)
  {
    AppLog.logWithTag(TAG, "onProgressStateChange" + event.state);
    switch (event.state) {
      case STOPPED:
      case END:
        // resetting control if not playing
        btnPlay.setChecked(false);
        seekBar.setProgress(0);
        startTimeText.setText(timeFormatter.formatDuration(0L));
        AppLog.logWithTag(TAG, "stopped");
        break;
      case PREPARING:
        btnPlay.setChecked(true);
        // While preparing, the button is hidden and the spinner takes its place until PREPARED or
        // RESUMED arrives.
        btnPlay.setVisibility(View.INVISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        AppLog.logWithTag(TAG, "loading...");
        break;
      case PREPARED:
        // PREPARED carries the total length in its position field. There is no break, so it falls
        // through to RESUMED, which also shows the button and hides the spinner.
        setDuration(event.getPosition());
      case RESUMED:
        btnPlay.setChecked(true);
        btnPlay.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        AppLog.logWithTag(TAG, "starting...");
        break;
      case PAUSED:
        btnPlay.setChecked(false);
        AppLog.logWithTag(TAG, "paused");
        break;
    }
  }

  @Override public void onClick(View v)
  {
    // Only the play button has this listener, so the check guards against any other view.
    if (v == btnPlay) {
      togglePlayback();
    }
  }

  @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
  }

  @Override public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override public void onStopTrackingTouch(SeekBar seekBar)
  {
    // Maps the percent back to milliseconds, then to whole seconds for the service. For example,
    // duration 200000 and progress 25 give 50000 ms, sent as 50. While duration is still 0, every
    // seek goes to 0.
    final int positionInMillis =
      (int) (AudioPlayerFragment.duration * (seekBar.getProgress() / 100f));
    final int positionInSec = positionInMillis / 1000;

    final Intent intent = new Intent(getActivity(), MusicService.class);
    intent.setAction("com.jalnevan.action.SEEK_TO");
    intent.putExtra("audio_position_in_sec", positionInSec);
    intent.putExtra("article_item", article);
    getActivity().startService(intent);
  }

  /**
   * Resets the elapsed text to zero and shows the new total; the PREPARED case calls this.
   */
  public final void setDuration(int duration) {
    AudioPlayerFragment.duration = duration;
    startTimeText.setText(timeFormatter.formatDuration(0L));
    endTimeText.setText(timeFormatter.formatDuration(AudioPlayerFragment.duration));
  }

}

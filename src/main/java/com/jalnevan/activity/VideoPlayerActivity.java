/*
 * Plays the video whose URI arrives as the launching intent's data, in a full-screen VideoView
 * with standard media controls. onCreate starts playback, shows an indeterminate progress dialog
 * and requests audio focus on the music stream. Either onPrepared or onError then closes the
 * dialog, and onError also shows an alert whose button finishes the activity. onDestroy gives up
 * audio focus and dismisses any dialog still showing. Focus changes are received but ignored.
 */
package com.jalnevan.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.jalnevan.R;

public class VideoPlayerActivity extends JalneVanActivity
        implements MediaPlayer.OnPreparedListener, AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnErrorListener {

    public ProgressDialog progressDialog;
    public AudioManager audioManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_player;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate sets the content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Together with the no-title feature, this flag hides the status bar so the video fills
        // the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Without a video URI there is nothing to play.
        if (getIntent().getData() == null) {
            finish();
            return;
        }

        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        MediaController mediacontroller = new MediaController(this);
        videoView.setMediaController(mediacontroller);
        videoView.setOnPreparedListener(this);

        Uri video = getIntent().getData();
        videoView.setVideoURI(video);
        videoView.requestFocus();
        videoView.setOnErrorListener(this);
        // Calling start before preparation only records the wish to play. VideoView begins
        // playback once the player is prepared.
        videoView.start();
        // The dialog stays up until onPrepared, onError or onDestroy dismisses it, so each must keep
        // its dismiss call.
        progressDialog = ProgressDialog.show(this, "Please wait...", "Loading video...", true);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // AUDIOFOCUS_GAIN asks for focus with no set end, so other players are told to stop. The
        // matching abandonAudioFocus call is in onDestroy.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // audioManager is still null when onCreate returned early because the intent had no URI.
        if (audioManager != null) audioManager.abandonAudioFocus(this);
        // Leaving before the video is prepared must not leave the dialog's window behind.
        if (progressDialog != null) progressDialog.dismiss();
    }

    /**
     * Losing or regaining focus is ignored, so playback carries on regardless.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        progressDialog.dismiss();
        AlertDialog alertDialog = new AlertDialog.Builder(VideoPlayerActivity.this).setTitle("Error")
                .setMessage("Sorry it seems like it is not possible to run this video at the moment, please try later")
                .setNeutralButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
        alertDialog.show();
        // Returning true tells VideoView the error is handled, so it does not show its own error
        // dialog on top of this one.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback was already requested in onCreate; here only the loading dialog is closed.
        progressDialog.dismiss();
    }
}

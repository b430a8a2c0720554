/*
 * Records one audio comment and lets the user play it back, delete it or move on. Pressing Record
 * starts MediaRecorder writing AAC in an MPEG-4 container to the file from AudioRecordFiles. It
 * also starts a per-second countdown in CountdownHandler. The recording stops when the countdown
 * reaches zero or when the toggle is pressed again; either way the length is logged and the play,
 * delete and next controls are shown. Playback uses a single MediaPlayer and disables record and
 * delete while it plays. Next accepts only an existing file at least 5 seconds long, then asks the
 * host through OnNavigationCallback to move to the review step. The recorder and the player are
 * created in onCreate, reused through reset, and released in onDestroy.
 */
package com.jalnevan.smalltalk.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.jalnevan.R;
import com.jalnevan.fragment.JalneVanFragment;

import app.login.AudioRecordFiles;
import app.login.OnNavigationCallback;
import app.util.AppLog;
import app.util.ErrorReporter;

import java.io.File;

/**
 * Page for recording audio. User can hit the "Record" button to start the countdown.
 * When the countdown reaches zero, recording is stopped.
 *
 */
public class AudioRecordFragment extends JalneVanFragment implements View.OnClickListener {

    public static final String TAG = AudioRecordFragment.class.getName();
    /**
     * Identifies the microphone permission request when its result comes back in
     * onRequestPermissionsResult.
     */
    public static final int RECORD_AUDIO_REQUEST = 12;
    /**
     * A Handler built without a Looper binds to the constructing thread's looper. Its messages
     * update timerText, so the fragment must be created on the UI thread.
     */
    public CountdownHandler timerHandler = new CountdownHandler();

    public ImageButton playButton, deleteButton;
    public CheckedTextView recordButton;
    public TextView timerText;
    public Button nextButton;

    /**
     * The countdown starts from this value, and the recorded length is derived as maxSeconds minus
     * the seconds remaining.
     */
    public int maxSeconds = 60;                              // 60 sec to record

    public MediaRecorder recorder;
    public MediaPlayer player;
    public boolean playing;
    public OnNavigationCallback navigationCallback;

    public AudioRecordFragment() {

    }

    /**
     * Utility class to store recording length and update countdown
     */
    public class CountdownHandler extends Handler {

        /**
         * Holds the last value shown on the timer. It is 0 after resetTimer until the first
         * countdown message arrives.
         */
        public int remainingSeconds;

        /**
         * Reset counting timer
         */
        public void resetTimer() {
            // The color is reset because highlightWarning turns the text red during the previous
            // recording.
            remainingSeconds = 0;
            timerText.setTextColor(Color.WHITE);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each message carries the seconds left in arg1 and reschedules itself one second
            // later with arg1 - 1. For example, starting from 60, the chain shows 60, 59, …, 0,
            // which takes 61 messages over 60 seconds.
            remainingSeconds = msg.arg1;
            timerText.setText(String.valueOf(remainingSeconds));
            if (remainingSeconds > 0) {
                // Copying the message keeps what = 10, so removeMessages(10) in logRecordedLength
                // can cancel the pending tick.
                Message nextMessage = Message.obtain(msg);
                nextMessage.arg1 = remainingSeconds - 1;
                sendMessageDelayed(nextMessage, 1000);

                // The check uses the next value, so the text turns red while 10 is still shown,
                // one tick before 9 appears.
                highlightWarning(nextMessage.arg1);
            } else {
                // At zero the handler does the same stop sequence as a manual stop and schedules
                // no further message.
                stopRecording();
                updateRecordButtonLabel();
                // Log record length
                logRecordedLength();
                setControlsVisibility(View.VISIBLE);
                // stopRecording has already unchecked the button, so updateRecordButtonLabel just
                // above shows "Record".
                recordButton.setChecked(false);
            }
        }

        public final void highlightWarning(int seconds) {
            // Only the exact value 9 triggers the warning; the color stays red until resetTimer
            // runs at the next start.
            if (seconds == 9) {
                timerText.setTextColor(Color.RED);
            }
        }

        public int getRemainingSeconds() {
            return remainingSeconds;
        }
    }

    /**
     * User requests to play back their recording
     */
    public final void togglePlayback() {
        // A pause is never resumed in place. The next press calls startPlayback, which resets the
        // player, so playback starts again from the beginning.
        if (playing) {
            // Pause playback
            player.pause();
            playing = false;
            playButton.setBackgroundResource(R.drawable.ic_action_play);
            setControlsEnabled(true);
        } else {
            // Start playback
            File audioFile = AudioRecordFiles.getRecordFile();
            if (!audioFile.exists()) {
                Toast.makeText(getActivity(), "You have no recording to play!", Toast.LENGTH_SHORT).show();
            } else {
                startPlayback(audioFile.getAbsolutePath());
                // Record and delete stay disabled until the user pauses or playback completes, so
                // the file cannot be overwritten or deleted while it plays.
                setControlsEnabled(false);
                playing = true;
                playButton.setBackgroundResource(R.drawable.ic_action_pause);
            }
        }
    }

    /**
     * User presses on the "Record" button
     */
    public final void toggleRecording() {
        // The checked state of the record button is the only marker that a recording is in
        // progress.
        if (recordButton.isChecked()) {
            stopRecording();
            updateRecordButtonLabel();
            // Log record length
            logRecordedLength();
            recordButton.setChecked(false);
            setControlsVisibility(View.VISIBLE);
        } else {
            // The microphone is asked for at run time; recording starts once it is granted.
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                // The toggle stays unchecked here. On grant, onRequestPermissionsResult calls
                // toggleRecording again, which takes this branch and starts recording.
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_REQUEST);
                return;
            }
            startRecording();
            recordButton.setChecked(true);
            updateRecordButtonLabel();
            setControlsVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RECORD_AUDIO_REQUEST) {
            // Only the first result is read, because exactly one permission is requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                toggleRecording();
            } else {
                Toast.makeText(getActivity(), "You need to allow the microphone to record a comment", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Release audio player
     */
    public final void releasePlayer() {
        if (player != null) {
            player.release();
        }
    }

    /**
     * Release audio recorder
     */
    public final void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
        }
    }

    /**
     * Start recording audio
     */
    public final void startRecording() {
        try {
            // Init MediaRecorder
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(AudioRecordFiles.getRecordFile().getAbsolutePath());
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // At 32000 bit/s, a full 60-second recording holds about 240000 bytes of audio data.
            recorder.setAudioEncodingBitRate(32000);
            recorder.setAudioSamplingRate(44100);

            // Start recording
            recorder.prepare();
            recorder.start();

            // Start timer
            Message msg = Message.obtain();
            msg.arg1 = maxSeconds;
            // The constant 10 marks countdown messages, so logRecordedLength can remove them with
            // removeMessages(10).
            msg.what = 10;

            timerHandler.resetTimer();
            timerHandler.sendMessage(msg);

        } catch (Exception e) {
            // reset returns the recorder to the idle state, so a later start can configure it
            // again.
            recorder.reset();
            ErrorReporter.INSTANCE.logException(e);
        }
    }

    public final void stopRecording() {
        // Unchecking here lets every caller's updateRecordButtonLabel show "Record".
        recordButton.setChecked(false);
        // Stop recording
        try {
            // stop throws when no valid audio has been captured, for example after an immediate
            // stop. Such errors are printed, and the recorder is reset all the same.
            recorder.stop();
            recorder.reset();
        } catch (Exception e) {
            recorder.reset();
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnNavigationCallback; any other activity makes the
            // attach fail with a RuntimeException.
            navigationCallback = (OnNavigationCallback) activity;
        } catch (Exception e) {
            throw new RuntimeException("AudioRecordActivity need to implement OnNavigationCallback interface");
        }
    }

    @Override
    public void onClick(View v) {
        // Each button on the page is routed by view id to its action.
        if (v.getId() == R.id.btnRecord) {
            toggleRecording();
        } else if (v.getId() == R.id.btnPlay) {
            togglePlayback();
        } else if (v.getId() == R.id.btnDelete) {
            // Delete current recording
            showDeleteDialog();
        } else if (v.getId() == R.id.btnNext) {
            // Proceed onto next step and require a recording of at least 5 seconds
            if (!AudioRecordFiles.getRecordFile().exists() || (maxSeconds - timerHandler.getRemainingSeconds()) < 5) {
                // This rejects a missing file, which includes one removed through the delete
                // dialog, and a recording whose derived length is under 5 seconds. For example,
                // stopping with 57 seconds left gives 3 seconds and is rejected.
                Toast.makeText(getActivity(), "Your audio is not long enough", Toast.LENGTH_SHORT)
                        .show();
            } else {
                navigationCallback.onStepRequested(OnNavigationCallback.NavigationAction.NEXT_TO_REVIEW);
            }
        }
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);

        // One recorder and one player serve every recording and playback of this fragment
        // instance.
        recorder = new MediaRecorder();
        player = new MediaPlayer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view fields are assigned only here. The countdown handler and the toggles read them,
        // so they are null until the view has been created.
        View fragmentView = inflater.inflate(R.layout.fragment_audio_record, container, false);
        recordButton = (CheckedTextView) fragmentView.findViewById(R.id.btnRecord);
        recordButton.setOnClickListener(this);
        timerText = (TextView) fragmentView.findViewById(R.id.txtTimer);
        playButton = (ImageButton) fragmentView.findViewById(R.id.btnPlay);
        playButton.setOnClickListener(this);
        deleteButton = (ImageButton) fragmentView.findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);
        nextButton = (Button) fragmentView.findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        // Clean up recording session
        // Stop recording
        if (recordButton.isChecked()) {
            // A recording still running when the fragment is destroyed is stopped, so the recorder
            // can be released without an active session.
            stopRecording();
            // Log record length
            logRecordedLength();
            updateRecordButtonLabel();
        }

        // Release recorder
        releaseRecorder();
        // Release player
        releasePlayer();

        super.onDestroy();
    }

    /**
     * Log the length of the recorded audio and stop the countdown
     */
    public final void logRecordedLength() {
        // For example, stopping with 42 seconds left logs 60 - 42 = 18 sec; a countdown that ran
        // out logs 60 sec.
        int recordLength = maxSeconds - timerHandler.remainingSeconds;
        AppLog.logWithTag(TAG, "Recorded length: " + recordLength + " sec");
        // Cancelling the pending tick stops the countdown after a manual stop, so the handler does
        // not later reach zero and stop the recorder again.
        timerHandler.removeMessages(10);
    }

    /**
     * Utility method to update label on RECORD button
     */
    public final void updateRecordButtonLabel() {
        recordButton.setText(recordButton.isChecked() ? "Stop" : "Record");
    }

    /**
     * Pop up a Dialog asking for user confirmation
     */
    public final void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Delete recorded file
                File audioFile = AudioRecordFiles.getRecordFile();
                // Deleting leaves remainingSeconds as it was. The Next check then fails on the
                // missing file rather than on the length.
                if (audioFile.exists()) {
                    audioFile.delete();
                }
                // Reset timer
                timerText.setText("00:00");
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.setMessage("Do you want to delete current recording?");
        builder.create().show();
    }

    /**
     * Start audio playback
     * @param audioPath Path of the audio file
     */
    public final void startPlayback(String audioPath) {
        try {
            // Resetting first lets setDataSource be called again on the reused player.
            player.reset();
            player.setDataSource(audioPath);
            // prepareAsync returns at once, and playback begins only in onPrepared once the file
            // is ready.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    playing = true;
                }
            });
            // Completion restores the same state as a manual pause: controls enabled, playing
            // false, and the play icon shown.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    setControlsEnabled(true);
                    playing = false;
                    playButton.setBackgroundResource(R.drawable.ic_action_play);
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            ErrorReporter.INSTANCE.logException(e);
        }
    }

    /**
     * Make button groups visible or invisible based on current audio
     * recording / playback status
     * @param visibility View.VISIBLE or View.INVISIBLE
     */
    public final void setControlsVisibility(int visibility) {
        // The three controls are hidden together during recording, so only the record toggle is
        // usable then.
        playButton.setVisibility(visibility);
        deleteButton.setVisibility(visibility);
        nextButton.setVisibility(visibility);
    }

    /**
     * Enable / disable controls
     * @param enable True to enable, false to disable
     */
    public final void setControlsEnabled(boolean enable) {
        // Play is left enabled so the same button can pause playback.
        recordButton.setEnabled(enable);
        deleteButton.setEnabled(enable);
    }
}

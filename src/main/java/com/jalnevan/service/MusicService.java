/*
 * Plays the audio of one article as a started service. onStartCommand reads the article and an
 * action from each intent and routes PLAY, TOGGLE, SEEK_TO, STOP and PAUSE to handlers that drive
 * a MediaPlayerWrapper. Player callbacks and an audio focus listener feed back into the same
 * start, pause and release helpers, which share the article, playAfterPrepare and resumeReason
 * fields. State changes are posted through BusHelper as PlaybackEvents, and while playing a
 * one-second timer posts PositionEvents. An ongoing notification mirrors the state and sends
 * TOGGLE and STOP intents back to this service.
 */
package com.jalnevan.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.jalnevan.R;
import com.jalnevan.activity.MediaNewsPlayerActivity;
import com.jalnevan.model.ArticleItem;

import app.media.BusHelper;
import app.media.MediaPlayerWrapper;
import app.util.AppLog;
import app.util.ErrorReporter;
import app.util.NotificationHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * initMediaPlayer registers this class as the wrapper's state, buffering, completion, error and
 * prepared listener, so all player events arrive here.
 */
public class MusicService extends Service implements MediaPlayerWrapper.PlayerStateListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Set true once prepareAsync is under way and cleared by a pause during Preparing. onPrepared
     * starts playback only while it is true, so a pause that comes before preparation finishes is
     * kept.
     */
    private boolean playAfterPrepare;
    /**
     * Created in onCreate, acquired in startPlayback and released in releaseResources whenever
     * held, so wifi stays up while streaming.
     */
    private WifiManager.WifiLock wifiLock;
    private MediaPlayerWrapper mediaPlayer;

    /**
     * The article from the latest intent that has an audio url. Every such command replaces it,
     * including STOP and PAUSE. isCurrentAudio, the notification and both PendingIntents read it.
     */
    private ArticleItem article;
    private static final String TAG = MusicService.class.getName();
    private AudioFocusHandler audioFocusHandler;
    /**
     * Why playback last stopped. Only AUDIO_FOCUS_LOST lets a later focus gain restart playback,
     * and a null value acts like any other value. MANUAL_PAUSE, set by TOGGLE, keeps a user pause
     * in place.
     */
    private ResumeReason resumeReason;

    private Timer progressTimer;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is driven only through
        // startService intents.
        return null;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    private boolean isCurrentAudio() {
        // Once a new intent has replaced article, this is false if the wrapper still holds another
        // url.
        return mediaPlayer.isCurrentSource(article.audio.url);
    }

    private void startPlayback() {
        // showNotification runs after start() so that isStarted() selects the pause action. The
        // timer and wifi lock are taken only once playback has begun.
        mediaPlayer.start();
        showNotification();
        startProgressTimer();
        if (wifiLock != null) {
            wifiLock.acquire();
        }
    }

    private void pausePlayback() {
        // In Preparing this only clears playAfterPrepare, so onPrepared will not start playback.
        // Only a started player is paused and has its wifi lock released. PAUSED is posted and the
        // notification redrawn with the play action in either case.
        if(mediaPlayer.getState() == app.media.PlaybackState.Preparing) {
            playAfterPrepare = false;
        }
        if(mediaPlayer.isStarted()) {
            mediaPlayer.pause();
            // false keeps the player instance, so the paused position is still there for a later
            // resume.
            releaseResources(false);
        }
        BusHelper.post(new PlaybackEvent(PlaybackState.PAUSED, mediaPlayer.getDataSource()));
        cancelProgressTimer();
        showNotification();
    }

    private void stopPlayback() {
        // Unlike releasePlayer, this releases the player itself and stops the service, so nothing
        // stays loaded for a resume.
        cancelProgressTimer();
        mediaPlayer.stop();
        releaseResources(true);
        stopForeground(true);
        stopSelf();
        BusHelper.post(new PlaybackEvent(PlaybackState.STOPPED, mediaPlayer.getDataSource()));
    }

    private void notifyPrepared() {
        PlaybackEvent pe = new PlaybackEvent(PlaybackState.PREPARED, mediaPlayer.getDataSource());
        // The duration is passed as getDuration returns it, without the division by 1000 that
        // PositionTimerTask applies.
        pe.setPosition(mediaPlayer.getDuration());
        BusHelper.post(pe);
    }

    private void showNotification() {
        // Rebuilt on each play and pause. The first action toggles, with its icon and label chosen
        // by isStarted(). The second action stops. Tapping the body opens MediaNewsPlayerActivity
        // for the current article on top of its parent stack.
        NotificationCompat.Builder mNotification = new NotificationCompat.Builder(this, "com.jalnevan")
                .setSmallIcon(R.drawable.ic_notify)
                .setContentTitle("Bangi News Audio")
                .setContentText("[" + article.source + "] " + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ? " " + article.title : ""))
                .setOngoing(true);

        int rsrcId = mediaPlayer.isStarted() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play;
        String contentDesc = mediaPlayer.isStarted() ? "pause" : "play";
        mNotification.addAction(rsrcId, contentDesc, createToggleIntent());
        mNotification.addAction(android.R.drawable.ic_menu_close_clear_cancel, "stop", createStopIntent());

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MediaNewsPlayerActivity.class);

        Intent resultIntent = new Intent(getApplicationContext(), MediaNewsPlayerActivity.class);
        resultIntent.putExtra("article_item", article);

        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT means each rebuild updates the extras of the
        // same PendingIntent rather than adding another.
        mNotification.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        NotificationHelper.getInstance().show(this, mNotification.build());
    }

    void startProgressTimer() {
        progressTimer = new Timer();
        TimerTask pt = new PositionTimerTask();
        // Delay 0 posts the position at once, then every 1000 ms, on the Timer's own background
        // thread.
        progressTimer.scheduleAtFixedRate(pt, 0, 1000);
    }

    /**
     * Used when switching to a different url and after a failed prepare. reset keeps the same
     * wrapper instance, so it can take the new data source without initMediaPlayer.
     */
    private void releasePlayer() {
        releaseResources(false);
        mediaPlayer.reset();
        cancelProgressTimer();
        stopForeground(true);
        BusHelper.post(new PlaybackEvent(PlaybackState.STOPPED, mediaPlayer.getDataSource()));
    }

    void cancelProgressTimer() {
        // The null check lets this run when no timer exists, and clearing the field lets the next
        // startProgressTimer begin fresh.
        if(progressTimer != null)
            progressTimer.cancel();
        progressTimer = null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A natural end posts END, which is distinct from STOPPED. The player is then released and
        // the service stopped, so nothing is kept for a resume.
        AppLog.logWithTag(TAG, "audio completed");
        cancelProgressTimer();
        BusHelper.post(new PlaybackEvent(PlaybackState.END, mediaPlayer.getDataSource()));
        stopForeground(true);
        releaseResources(true);
        stopSelf();
    }

    @Override
    public void onCreate() {
        // The player, focus handler and wifi lock are made once per service instance, before the
        // first onStartCommand, and every handler relies on them.
        super.onCreate();
        initMediaPlayer();
        audioFocusHandler = new AudioFocusHandler(getApplicationContext());
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // WIFI_MODE_FULL lock; it is only created here and is first acquired in startPlayback.
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "wifilock");
    }

    @Override
    public void onDestroy() {
        // Releases the player and wifi lock and gives up audio focus. This runs after every
        // stopSelf path and after destruction by the system.
        super.onDestroy();
        releaseResources(true);
        audioFocusHandler.abandonFocus();
        AppLog.logWithTag(TAG, "DESTROY");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Logs the what and extra codes, then releases everything and stops the service. No
        // PlaybackEvent is posted from here.
        AppLog.logWithTag(TAG, " an error occurred: " + what + " " + extra);
        releaseResources(true);
        stopSelf();
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // If playAfterPrepare was cleared, the prepared player waits, and a later PLAY reaches the
        // Prepared case of handlePlay.
        AppLog.logWithTag(TAG, "audio prepared");
        if(playAfterPrepare) {
            AppLog.logWithTag(TAG, " now playing");
            startPlayback();
            notifyPrepared();
        } else {
            AppLog.logWithTag(TAG, " but not playing because playAfterPrepare is FALSE");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent without an article or audio url is only reported and changes no state.
        ArticleItem requested = (ArticleItem) intent.getSerializableExtra("article_item");
        if (requested != null && requested.audio != null && requested.audio.url != null) {
            String action = intent.getAction();
            article = requested;
            AppLog.logWithTag(TAG, String.format("Received action %s for %s", action, requested.audio.url));

            if (action.equals("com.jalnevan.action.PLAY")) {
                handlePlay(intent);
            } else if (action.equals("com.jalnevan.action.TOGGLE")) {
                handleToggle(intent);
            } else if (action.equals("com.jalnevan.action.SEEK_TO")) {
                handleSeek(intent);
            } else if (action.equals("com.jalnevan.action.STOP")) {
                stopPlayback();
            } else if (action.equals("com.jalnevan.action.PAUSE")) {
                pausePlayback();
            }
        } else {
            ErrorReporter.INSTANCE.logMessage("Empty ArticleItem received in music service, not expected!!!");
        }

        // START_NOT_STICKY: if the process is killed, the system does not recreate the service, so
        // playback is not resumed on its own.
        return START_NOT_STICKY;
    }

    private void initMediaPlayer() {
        // Also called from handlePlay to replace a player that is in the End, Error or Completed
        // state. All five listeners are registered again on the new wrapper.
        mediaPlayer = new MediaPlayerWrapper();
        mediaPlayer.setStateListener(this);
        mediaPlayer.setBufferingUpdateListener(this);
        mediaPlayer.setCompletionListener(this);
        mediaPlayer.setErrorListener(this);
        mediaPlayer.setPreparedListener(this);
    }



    private void handleToggle(Intent intent) {
        // TOGGLE pauses only while the same url is playing. From any other state, or for a
        // different article, it acts like PLAY. Example: A is playing and TOGGLE arrives for B, so
        // handlePlay resets the player and prepares B.
        boolean currentFile = isCurrentAudio();
        AppLog.logWithTag(TAG, " processing TOGGLE request for " + (currentFile ? "same file" : "different file"));

        if (mediaPlayer.isStarted()) {
            if (currentFile) {
                pausePlayback();
                // Set after pausePlayback so that a later focus gain does not undo a pause the
                // user asked for.
                resumeReason = ResumeReason.MANUAL_PAUSE;
            } else {
                handlePlay(intent);
            }
        } else {
            handlePlay(intent);
        }
    }

    /**
     * Service-level states sent to listeners, separate from the wrapper's app.media.PlaybackState
     * used in the switches.
     */
    public enum PlaybackState {
        PREPARING,
        PREPARED,
        END,
        PAUSED,
        STOPPED,
        RESUMED
    }

    public enum ResumeReason {
        AUDIO_FOCUS_LOST,
        MANUAL_PAUSE,
        NONE
    }

    /**
     * Integer division turns milliseconds into whole seconds. Example: a position of 65432 posts
     * 65.
     */
    public class PositionTimerTask extends TimerTask {

        @Override
        public void run() {
            int currentPosInSeconds = mediaPlayer.getCurrentPosition() / 1000;
            BusHelper.post(new PositionEvent(currentPosInSeconds, mediaPlayer.getDataSource()));
        }
    }

    /**
     * position is set only by notifyPrepared, where it holds the duration; other events leave it
     * at 0.
     */
    public class PlaybackEvent {
        public final PlaybackState state;
        private int position;

        public PlaybackEvent(PlaybackState state, String url) {
            this.state = state;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    public class PositionEvent {
        public final int position;

        public PositionEvent(int position, String url) {
            this.position = position;
        }
    }

    private void releaseResources(boolean releaseMediaPlayer) {
        // stopForeground(true) removes the notification, while false, as used on pause, leaves it
        // showing. The wifi lock is checked with isHeld because releasing a lock that is not held
        // throws.
        stopForeground(releaseMediaPlayer);
        // release the media player only when asked to
        if (releaseMediaPlayer) {
            mediaPlayer.release();
        }

        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    /**
     * Focus is requested on each PLAY and abandoned only in onDestroy. A loss pauses playback and
     * marks AUDIO_FOCUS_LOST, and a later gain resumes only in that case.
     */
    public class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {

        private AudioManager audioManager;

        public AudioFocusHandler(Context context) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        public boolean requestFocus() {
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                    audioManager.requestAudioFocus(this,
                            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }

        public boolean abandonFocus() {
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            AppLog.logWithTag(TAG, " audio focus changed to " + focusChange);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // Restores full volume on every gain, undoing the 0.1 ducking level.
                    mediaPlayer.setVolume(1.0f, 1.0f);
                    if (!mediaPlayer.isStarted() && resumeReason == ResumeReason.AUDIO_FOCUS_LOST) {
                        AppLog.logWithTag(TAG, " gained audio focus, starting media player");
                        resumeReason = ResumeReason.NONE;
                        startPlayback();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                // Permanent and transient losses are handled the same way.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (mediaPlayer.isStarted()) {
                        resumeReason = ResumeReason.AUDIO_FOCUS_LOST;
                        pausePlayback();
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Lost focus for a short time, but it's ok to keep playing
                    // at an attenuated level
                    if (mediaPlayer.isStarted()) mediaPlayer.setVolume(0.1f, 0.1f);
                    break;
            }
        }
    }

    private PendingIntent createStopIntent() {
        // Uses the same request code 0 as the toggle intent but a different action, so the two
        // PendingIntents stay distinct. The article extra lets onStartCommand pass its null check.
        Intent stopIntent = new Intent(getApplicationContext(), MusicService.class);
        stopIntent.setAction("com.jalnevan.action.STOP");
        stopIntent.putExtra("article_item", article);
        return PendingIntent.getService(getApplicationContext(), 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * If a different file is playing, paused or preparing, releasePlayer() resets to Idle, so the
     * switch below prepares the new url.
     */
    private void handlePlay(Intent intent) {
        audioFocusHandler.requestFocus();
        // hard release on current media player (started, paused or preparing another file)
        app.media.PlaybackState current = mediaPlayer.getState();
        // Example: B is paused and PLAY arrives for A. isCurrentAudio is false and the state is
        // Paused, so the player is reset and the switch reaches Idle. For the same url the state
        // is kept, and Paused resumes.
        if (!isCurrentAudio() && (mediaPlayer.isStarted() || current == app.media.PlaybackState.Paused
                || current == app.media.PlaybackState.Preparing || current == app.media.PlaybackState.Prepared)) {
            releasePlayer();
        }
        // The state is read again because releasePlayer may have changed it.
        switch (mediaPlayer.getState()) {
            case Idle:
                try {
                    AppLog.logWithTag(TAG, "preparing audio...");
                    mediaPlayer.setDataSource(article.audio.url);
                    mediaPlayer.prepareAsync(); // prepare async to not block main thread
                    BusHelper.post(new PlaybackEvent(PlaybackState.PREPARING, mediaPlayer.getDataSource()));
                    playAfterPrepare = true;
                } catch (Exception e) {
                    AppLog.logWithTag(TAG, "Error in Bangi music service: " + e);
                    // STOPPED resets the listeners' controls; nothing is left to play.
                    releasePlayer();
                    stopSelf();
                }
                break;
            case Paused:
                AppLog.logWithTag(TAG, "audio was paused before now playing...");

                //back of 3 seconds when audio resumes from pause
                int seek = Math.max(0, mediaPlayer.getCurrentPosition() - 3000);
                mediaPlayer.seekTo(seek);
                startPlayback();
                BusHelper.post(new PlaybackEvent(PlaybackState.RESUMED, mediaPlayer.getDataSource()));
                break;
            case End:
            case Error:
            case Completed:
                AppLog.logWithTag(TAG, "Creating new media player");

                // A fresh wrapper replaces the old one before the new source is set.
                initMediaPlayer();
                try {
                    AppLog.logWithTag(TAG, "preparing audio...");

                    mediaPlayer.setDataSource(article.audio.url);
                    mediaPlayer.prepareAsync(); // prepare async to not block main thread
                    BusHelper.post(new PlaybackEvent(PlaybackState.PREPARING, mediaPlayer.getDataSource()));
                    playAfterPrepare = true;
                } catch (Exception e) {
                    AppLog.logWithTag(TAG, "Error in Bangi music service: " + e);
                    // STOPPED resets the listeners' controls; nothing is left to play.
                    releasePlayer();
                    stopSelf();
                }
                break;
            // Paused while preparing: play once prepared.
            case Preparing:
                playAfterPrepare = true;
                break;
            // Prepared while paused: start now.
            case Prepared:
                startPlayback();
                notifyPrepared();
                break;
            // The player is already started. PREPARED is posted again so listeners get the
            // duration.
            default:
                AppLog.logWithTag(TAG, "audio is already playing");
                notifyPrepared();
        }
    }

    private void handleSeek(Intent intent) {
        //position is in seconds
        final int position = intent.getIntExtra("audio_position_in_sec", 0);
        // Seeks only while started; a seek while paused or preparing is dropped. Example: 90
        // seconds becomes seekTo(90000).
        if (mediaPlayer.isStarted()) {
            AppLog.logWithTag(TAG, " audio position is setting to " + position);
            mediaPlayer.seekTo(position * 1000);
        }
    }

    private PendingIntent createToggleIntent() {
        // Tapping the toggle action sends TOGGLE with the same article, so handleToggle sees the
        // current url and pauses or resumes it.
        Intent toggleIntent = new Intent(getApplicationContext(), MusicService.class);
        toggleIntent.setAction("com.jalnevan.action.TOGGLE");
        toggleIntent.putExtra("article_item", article);
        return PendingIntent.getService(getApplicationContext(), 0, toggleIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onStateChanged(app.media.PlaybackState playerState){
        // Wrapper state changes are only logged here; the service reads the state on demand
        // through getState.
        AppLog.logWithTag(MusicService.TAG, "media player state changed to: " + playerState.name());
    }
}

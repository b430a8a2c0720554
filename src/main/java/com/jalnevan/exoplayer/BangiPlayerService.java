/*
 * Plays one stream at a time through a StreamPlayer. Screens bind and control playback through
 * PlayerBinder. Notification buttons send PLAY, TOGGLE, SEEK_TO or STOP actions that arrive in
 * onStartCommand. Player states, video sizes and errors are posted on the bus as events. Audio
 * focus changes pause, duck, resume or stop the player. Shared state sits in player,
 * binder.mediaItem, hasPlayed and pausedByFocusLoss. A call to play(item, surface) has to come
 * first; until then most commands find no player or item and do nothing.
 */
package com.jalnevan.exoplayer;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.jalnevan.JalneVanApplication;
import com.jalnevan.R;
import com.jalnevan.activity.BangiPlayerActivity;
import com.jalnevan.activity.MediaNewsPlayerActivity;
import com.jalnevan.model.LiveStreamItem;

import app.analytics.Analytics;
import app.image.PicassoHolder;
import app.media.BusHelper;
import app.media.manifest.HlsPlayerBuilder;
import app.media.manifest.HttpMediaDrmCallback;
import app.media.manifest.SmoothStreamingPlayerBuilder;
import app.media.manifest.StreamPlayer;
import app.media.manifest.PlayableItem;
import app.media.manifest.UriPlayerBuilder;
import app.util.AppLog;
import app.util.NotificationHelper;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;

public class BangiPlayerService extends Service {

	public static final String logTag = BangiPlayerService.class.getName();
	/**
	 * Set when a track reaches the ready state and cleared by stopService. It only changes the
	 * wording of error analytics.
	 */
	public boolean hasPlayed;
	/**
	 * Null until play(item, surface) builds a player, and null again after release(). setVolume
	 * and requestAudioFocus need it to be non-null.
	 */
	public StreamPlayer player;
	/**
	 * Every error path posts state -100, which subscribers can tell apart from player states.
	 * Underrun, write, crypto and DRM errors keep audio focus, and the other paths give it up.
	 */
	public StreamPlayer.ErrorListener errorListener = new StreamPlayer.ErrorListener() {
		@Override public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
			abandonAudioFocus();
			AppLog.logError(e);
			BusHelper.post(new PlaybackStateEvent(false, -100));
			logPlaybackError("AudioTrackInitializationError");
		}

		@Override public void onRendererError(Exception e) {
			abandonAudioFocus();
			AppLog.logError(e);
			BusHelper.post(new PlaybackStateEvent(false, -100));
			logPlaybackError("RendererInitializationError");
		}

		@Override public void onAudioTrackWriteError(AudioTrack.WriteException e) {
			AppLog.logError(e);
			BusHelper.post(new PlaybackStateEvent(false, -100));
			logPlaybackError("AudioTrackWriteError");
		}

		@Override public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
			AppLog.logWithTag(logTag, "onAudioTrackUnderrun: bufferSize" + bufferSize + " bufferSizeMs: " + bufferSizeMs + " elapsedSinceLastFeedMs: " + elapsedSinceLastFeedMs);
			BusHelper.post(new PlaybackStateEvent(false, -100));
			logPlaybackError("AudioTrackUnderrun");
		}

		@Override public void onDecoderError(MediaCodecTrackRenderer.DecoderInitializationException e) {
			abandonAudioFocus();
			AppLog.logError(e);
			BusHelper.post(new PlaybackStateEvent(false, -100));
			logPlaybackError("DecoderInitializationError");
		}

		@Override public void onCryptoError(MediaCodec.CryptoException e) {
			BusHelper.post(new PlaybackStateEvent(false, -100));
			logPlaybackError("CryptoError");
		}

		@Override public void onLoadError(int sourceId, IOException e) {
			abandonAudioFocus();
			AppLog.logError(e);
			BusHelper.post(new PlaybackStateEvent(false, -100));
			logPlaybackError("LoadError");
		}

		@Override public void onDrmSessionManagerError(Exception e) {
			AppLog.logError(e);
			BusHelper.post(new PlaybackStateEvent(false, -100));
			logPlaybackError("DrmSessionManagerError");
		}
	};

	public class PlaybackStateEvent {
		public final int state;

		/**
		 * playWhenReady is accepted but not stored; subscribers get only the state, or -100 for
		 * errors.
		 */
		public PlaybackStateEvent(boolean playWhenReady, int playbackState) {
			this.state = playbackState;
		}
	}

	public class VideoSizeEvent {
		public final int width;
		public final int height;
		public final float pixelRatio;

		public VideoSizeEvent(int width, int height, float pixelWidthHeightRatio) {
			this.width = width;
			this.height = height;
			this.pixelRatio = pixelWidthHeightRatio;
		}
	}

	/**
	 * The single binder that onBind returns to every client. It is also registered as the player's
	 * state listener.
	 */
	public class PlayerBinder extends Binder implements StreamPlayer.StateListener {
		public PlayableItem mediaItem;

		/**
		 * True only while playback is running and the item equals the loaded one; a paused
		 * matching item gives false.
		 */
		public boolean isCurrentItem(PlayableItem item) {
			return (isPlaying() && item.equals(mediaItem));
		}

		@NonNull public final StreamPlayer.SourceLoader createMediaSource(PlayableItem mediaItem) {
			// streamFormat picks the loader: SS gives a SmoothStreaming builder with an HTTP DRM
			// callback, HLS gives an HLS builder, and anything else parses url as a URI.
			if (mediaItem.streamFormat == LiveStreamItem.STREAM_FORMAT_SS) {
				return new SmoothStreamingPlayerBuilder(getApplicationContext(), "bangi-news", mediaItem.url, new HttpMediaDrmCallback());
			}
			else if (mediaItem.streamFormat == LiveStreamItem.STREAM_FORMAT_HLS) {
				return new HlsPlayerBuilder(getApplicationContext(), "bangi-news", mediaItem.url);
			}
			return new UriPlayerBuilder(getApplicationContext(), "bangi-news", Uri.parse(mediaItem.url));
		}

		public void onReady() {
		}

		@Override public void onError(Exception e) {
			e.printStackTrace();
		}

		@Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
			// On READY, audio rebuilds its notification with artwork, and video removes any
			// foreground notification. Every state, including READY, is then posted.
			if (playbackState == ExoPlayer.STATE_READY) {
				hasPlayed = true;
				if (mediaItem.trackType.equals("audio")) {
					refreshArtwork();
				}
				else {
					stopForeground(true);
				}
			}

			BusHelper.post(new PlaybackStateEvent(playWhenReady, playbackState));
		}

		public void setSurface(Surface surface) {
			if (player != null) player.setSurface(surface);
		}

		/**
		 * Started, the service outlives the unbound screen; audio keeps its notification.
		 */
		public void moveToBackground() {
			// This intent has no action, so onStartCommand logs it and returns. It only marks the
			// service as started so it stays alive without a bound client.
			startService(new Intent(BangiPlayerService.this, BangiPlayerService.class));
			if (mediaItem != null && mediaItem.isAudio()) {
				refreshArtwork();
			}
		}

		public void resume() {
			play();
		}

		public void stop() {
			stopService();
		}

		@Override public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
			BusHelper.post(new VideoSizeEvent(width, height, pixelWidthHeightRatio));
		}

		public void play() {
			if (player != null) {
				player.play();
			}
		}

		public void mute() {
			if (player != null) {
				player.setMuted(true);
			}
		}

		public void pause() {
			// Clearing the flag makes sure a later focus gain does not restart playback that the
			// user paused.
			pausedByFocusLoss = false;
			if (player != null) {
				player.pause();
			}
		}

		public void release() {
			if (player != null) {
				if (player.isPlaying()){
					player.stop();
				}
				player.release();
				player = null;
				// onReady is an empty hook that runs after each release.
				onReady();
			}
		}

		public boolean isPlaying() {
			return player != null && player.isPlaying();
		}

		public void setVolume(float volume) {
			player.setVolume(volume);
		}

		public void play(PlayableItem playableItem, @Nullable Surface surface) {
			if (player != null) {
				// The old player is released before a new one is built, so two streams never play
				// at once. A new StreamPlayer is built, listeners are attached, it seeks to 0,
				// resets and is set to play when ready. Only then are mediaItem set and focus
				// requested, and a granted request sets the volume to 1.
				player.release();
			}
			player = new StreamPlayer(createMediaSource(playableItem));
			player.addStateListener(this);
			player.setSurface(surface);
			player.seekTo(0);
			player.setErrorListener(errorListener);
			player.reset();
			player.setPlayWhenReady(true);
			mediaItem = playableItem;
			requestAudioFocus();
		}

		public void stopService() {
			// Order of steps: remove the notification, drop focus, clear hasPlayed, stop the
			// service, release the player. mediaItem stays set, so a later TOGGLE calls play(),
			// which does nothing without a player.
			stopForeground(true);
			abandonAudioFocus();
			hasPlayed = false;
			stopSelf();
			release();
		}
	}

	public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
		@Override public void onAudioFocusChange(int focusChange) {
			// A transient loss pauses and remembers that it did. A gain resumes if the player is
			// playing or was paused that way, and resets the volume to 1. That undoes a duck, so
			// 0.2 goes back to 1. A permanent loss stops the whole service.
			if (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT == focusChange) {
				if (player != null && player.isPlaying()) {
					player.pause();
					pausedByFocusLoss = true;
				}
			}
			else if (AudioManager.AUDIOFOCUS_GAIN == focusChange) {
				if (player != null && (player.isPlaying() || pausedByFocusLoss)) {
					pausedByFocusLoss = false;
					player.play();
					player.setVolume(1);
				}
			}
			else if (AudioManager.AUDIOFOCUS_LOSS == focusChange) {
				if (player != null && player.isPlaying()) {
					binder.stopService();
				}
			}
			else if (AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK == focusChange) {
				if (player != null && player.isPlaying()) {
					player.setVolume(0.2f);
				}
			}
		}
	}

	/**
	 * Set only by a transient focus loss, and cleared by a focus gain or by a user pause.
	 */
	public boolean pausedByFocusLoss;
	public final AudioFocusListener focusListener = new AudioFocusListener();
	public final PlayerBinder binder = new PlayerBinder();

	public boolean requestAudioFocus() {
		// Asks for lasting focus on the music stream. It is called from play(item, surface) after
		// the player exists, because a granted request sets its volume.
		boolean requestWasSuccessful = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN));
		if (requestWasSuccessful) {
			player.setVolume(1);
		}
		return requestWasSuccessful;
	}

	public boolean abandonAudioFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(focusListener);
	}

	/**
	 * Taken from the application instance when the service object is constructed, so the
	 * application must already exist.
	 */
	public AudioManager audioManager = (AudioManager) JalneVanApplication.getInstance().getSystemService(Service.AUDIO_SERVICE);

	@Override public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override public void onDestroy() {
		// Releasing the player first stops any sound before focus is given up.
		binder.release();
		abandonAudioFocus();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With START_STICKY the system may restart the service with a null intent; that case is
		// logged and ignored. Every path returns START_STICKY.
		if (intent == null || intent.getAction() == null) {
			AppLog.logWithTag(logTag, "Service probably restarted without Intent/Action");
			return START_STICKY;
		}

		String action = intent.getAction();
		AppLog.logWithTag(logTag, String.format("Received action %s", action));
		if (action.equals("com.jalnevan.action.PLAY")) {
			play(intent);
		}
		else if (action.equals("com.jalnevan.action.TOGGLE")) {
			togglePlayback(intent);
		}
		else if (action.equals("com.jalnevan.action.SEEK_TO")) {
			seekTo(intent);
		}
		else if (action.equals("com.jalnevan.action.STOP")) {
			stop();
		}

		return START_STICKY;
	}

	public final void seekTo(Intent intent) {
	}

	/**
	 * Resumes the player that is already loaded; the intent does not choose a new item, and
	 * nothing happens before an item has been loaded.
	 */
	public final void play(Intent intent) {
		if (binder.mediaItem != null) {
			binder.play();
		}
	}

	public final void togglePlayback(Intent intent) {
		// A toggle with no loaded item tears the service down instead of playing.
		if (binder.mediaItem == null) {
			binder.stopService();
			return;
		}

		if (binder.isPlaying()) {
			binder.pause();
		}
		else {
			binder.play();
		}
	}

	public final void stop() {
		// Does nothing if no item was ever loaded.
		if (binder.mediaItem != null) {
			binder.stopService();
		}
	}

	public final void logPlaybackError(String description) {
		// Requires a loaded mediaItem. Example: "<displayName> - LoadError - audio played + error".
		Analytics.logCategory("Playback Error", binder.mediaItem.displayName + " - " + description + " - " + describePlaybackState());
	}

	public final String describePlaybackState() {
		// Four labels, from the media type and whether the track had been ready before.
		return binder.mediaItem.isAudio() ? (hasPlayed ? "audio played + error" : "audio error") : (hasPlayed ? "video played + error" : "video error");
	}

	public final void refreshArtwork() {
		// logoUrl is used as the image source. The notification is built on both success and
		// failure, but not for the placeholder.
		// Picasso holds a Target weakly, so it is kept in a field until it is called.
		artworkTarget = new Target() {
			@Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				buildNotification(bitmap);
			}

			@Override public void onBitmapFailed(Exception e, Drawable errorDrawable) {
				buildNotification(null);
			}

			@Override public void onPrepareLoad(Drawable placeHolderDrawable) {

			}
		};
		PicassoHolder.getPicasso().load(binder.mediaItem.logoUrl).into(artworkTarget);
	}

	public Target artworkTarget;

	public final void buildNotification(Bitmap bitmap) {
		// "com.jalnevan" is the notification channel id.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.jalnevan")
			.setSmallIcon(R.drawable.ic_notify)
			.setContentTitle(binder.mediaItem.displayName)
			.setContentText(getString(R.string.live_radio_notification_text))
			.setOngoing(true)
		;

		if (bitmap != null) {
			builder.setLargeIcon(bitmap);
		}

		boolean isPlaying = binder.isPlaying();
		// The icon and label show the playing state at the moment the notification is built.
		NotificationCompat.Action playAction = new NotificationCompat.Action(
			isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play, isPlaying ? "pause" : "play", togglePendingIntent()
		);
		builder.addAction(playAction);

		NotificationCompat.Action stopAction = new NotificationCompat.Action(
			android.R.drawable.ic_menu_close_clear_cancel, "stop", stopPendingIntent()
		);
		builder.addAction(stopAction);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(MediaNewsPlayerActivity.class);
		stackBuilder.addNextIntent(BangiPlayerActivity.createIntent(this, binder.mediaItem));
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so the notification opens the latest item. FLAG_IMMUTABLE gives the explicit
		// mutability that newer Android versions require.
		PendingIntent resultPendingIntent =
			stackBuilder.getPendingIntent(
				0,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
			);
		builder.setContentIntent(resultPendingIntent);

		NotificationHelper.getInstance().show(this, builder.build());
	}

	public final PendingIntent stopPendingIntent() {
		Intent stopIntent = new Intent(getApplicationContext(), BangiPlayerService.class);
		stopIntent.setAction("com.jalnevan.action.STOP");
		// This and the toggle intent share request code 0 but have different actions, so Android
		// keeps them as separate PendingIntents.
		return PendingIntent.getService(getApplicationContext(), 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public final PendingIntent togglePendingIntent() {
		Intent toggleIntent = new Intent(getApplicationContext(), BangiPlayerService.class);
		toggleIntent.setAction("com.jalnevan.action.TOGGLE");
		return PendingIntent.getService(getApplicationContext(), 0, toggleIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}

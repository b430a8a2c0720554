/*
 * Wraps an ExoPlayer that has three renderer slots (0 video, 1 audio, 2 metadata) and passes its
 * events on to pluggable listeners. A SourceLoader builds the renderers and hands them back
 * through prepare. reset cancels the loader and runs it again, and release tears the player down.
 * internalState (NEW, INITIALIZING, READY) is combined with ExoPlayer's own state in
 * getPlaybackState. notifyStateChanged tells state listeners only when that combined state or
 * playWhenReady has changed. Error, renderer and cue callbacks each go to one optional listener
 * and are dropped when it is unset.
 */
package app.media.manifest;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer.DummyTrackRenderer;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.metadata.MetadataTrackRenderer;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.util.PlayerControl;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StreamPlayer implements ExoPlayer.Listener, ExtractorSampleSource.EventListener, MediaCodecVideoTrackRenderer.EventListener, MediaCodecAudioTrackRenderer.EventListener,
        BandwidthMeter.EventListener, ChunkSampleSource.EventListener, HlsSampleSource.EventListener, MetadataTrackRenderer.MetadataRenderer<List<Id3Frame>>, StreamingDrmSessionManager.EventListener {

    /**
     * load is expected to end in a call to prepare, because only prepare moves internalState to
     * READY; cancel runs before every reload and on release.
     */
    public interface SourceLoader {
        void load(StreamPlayer player);
        void cancel();
    }

    public interface ErrorListener {
        void onDrmSessionManagerError(Exception exception);
        void onRendererError(Exception exception);
        void onLoadError(int sourceId, IOException cause);
        void onCryptoError(MediaCodec.CryptoException e);
        void onDecoderError(MediaCodecTrackRenderer.DecoderInitializationException e);
        void onAudioTrackWriteError(AudioTrack.WriteException e);
        void onAudioTrackInitializationError(AudioTrack.InitializationException e);
        void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
    }

    public interface StateListener {
        /** Called on state change */
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
        void onError(Exception error);
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    public interface CueListener {
        void onCues(List<Id3Frame> cues);
    }

    public interface RendererListener {
        void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs);
        void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

        void onDroppedFrames(int count, long elapsedMs);
        void onVideoFormatChanged(Format format, int trigger, long mediaTimeMs);
        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
        void onAudioFormatChanged(Format format, int trigger, long mediaTimeMs);
        void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);
    }

    /**
     * Internal lifecycle values, kept apart from ExoPlayer's STATE_* constants even though
     * playbackState starts out holding STATE_NEW.
     */
    private static final int STATE_NEW = 1;
    private static final int STATE_INITIALIZING = 2;
    private static final int STATE_READY = 3;

    public final ExoPlayer exoPlayer;
    public final PlayerControl controller;
    public final SourceLoader loader;

    public final Handler handler;
    public ErrorListener errorListener;
    public CueListener cueListener;
    public RendererListener rendererListener;

    public Surface surface;
    public TrackRenderer videoRenderer;
    public TrackRenderer audioRenderer;

    /**
     * NEW before prepare and after release or an error, INITIALIZING while the loader runs after
     * reset, READY once prepare has handed renderers to ExoPlayer.
     */
    public int internalState;

    /**
     * These two fields hold the last values sent by notifyStateChanged and are compared against
     * fresh values to suppress duplicate notifications.
     */
    public boolean playWhenReady;
    public int playbackState;

    public boolean muted;
    /**
     * Renderer 0's selected track, saved when muting and restored when unmuting.
     */
    public int savedSelection;

    public StreamPlayer(SourceLoader loader) {
        this.loader = loader;
        // Three renderer slots to match the loop in prepare; playback starts after 1000 ms of
        // buffered media, and after 5000 ms following a rebuffer.
        exoPlayer = ExoPlayer.Factory.newInstance(3, 1000, 5000);
        exoPlayer.addListener(this);

        controller = new PlayerControl(exoPlayer);
        handler = new Handler();
        stateListeners = new CopyOnWriteArrayList<>();

        playbackState = STATE_NEW;
        internalState = STATE_NEW;
    }

    /**
     * The early return stops a second mute from overwriting savedSelection with -1: if track 0 was
     * selected, mute saves 0, a repeated mute returns here, and unmute restores 0.
     */
    public void setMuted(boolean newState) {
        if (muted == newState) return;

        muted = newState;

        if (muted) {
            savedSelection = getSelectedTrack(0);
            // Index -1 disables renderer 0, the video slot, and the surface is then cleared as
            // well.
            setTrackSelection(0, -1);
            clearSurface();
        } else {
            setTrackSelection(0, savedSelection);
        }
    }

    /**
     * Cues are dropped when renderer 2, the metadata slot filled by HlsPlayerBuilder, has
     * selection -1.
     */
    @Override
    public void onMetadata(List<Id3Frame> cues) {
        if (cueListener == null || getSelectedTrack(2) == -1) return;

        cueListener.onCues(cues);
    }

    /**
     * Sends the surface change as a blocking message, so the video renderer has dropped the old
     * surface before this method returns.
     */
    public void clearSurface() {
        this.surface = null;
        pushSurface(true);
    }

    /**
     * The field is set before pushSurface because that call sends the current surface
     * value to the video renderer.
     */
    public void setSurface(Surface surface) {
        this.surface = surface;
        pushSurface(false);
    }

    @Override
    public void onCryptoError(MediaCodec.CryptoException exception) {
        if (errorListener != null) errorListener.onCryptoError(exception);
    }

    /**
     * Source id 0 (the builders' video source) goes to the video callback and 1 (audio) to the
     * audio callback; any other id is ignored.
     */
    @Override
    public void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs) {
        if (rendererListener == null) return;

        if (sourceId == 0) {
            rendererListener.onVideoFormatChanged(format, trigger, mediaTimeMs);
        } else if (sourceId == 1) {
            rendererListener.onAudioFormatChanged(format, trigger, mediaTimeMs);
        }
    }

    @Override
    public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
        if (errorListener != null) errorListener.onDecoderError(e);
    }

    /**
     * A CopyOnWriteArrayList lets listeners be added while another thread is iterating the list to
     * deliver callbacks.
     */
    public void addStateListener(StateListener listener) {
        stateListeners.add(listener);
    }

    @Override
    public void onAudioTrackWriteError(AudioTrack.WriteException e) {
        if (errorListener != null) errorListener.onAudioTrackWriteError(e);
    }

    @Override
    public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
        if (errorListener != null) errorListener.onAudioTrackInitializationError(e);
    }

    public void seekTo(long newTimestampMs) {
        exoPlayer.seekTo(newTimestampMs);
    }

    public void setTrackSelection(int rendererIndex, int streamIndex) {
        exoPlayer.setSelectedTrack(rendererIndex, streamIndex);
    }

    /**
     * Ignored before the first prepare; otherwise the volume is sent to the audio renderer as an
     * asynchronous message.
     */
    public void setVolume(float value) {
        if (audioRenderer == null) return;
        exoPlayer.sendMessage(audioRenderer, MediaCodecAudioTrackRenderer.MSG_SET_VOLUME, value);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        exoPlayer.setPlayWhenReady(playWhenReady);
    }

    public void play() {
        controller.start();
    }

    public void pause() {
        controller.pause();
    }

    public void stop() {
        exoPlayer.stop();
    }

    /**
     * stop only runs in READY, since before prepare there is nothing to stop. videoRenderer is
     * cleared so pushSurface does nothing until the next prepare. The INITIALIZING notification
     * makes listeners see STATE_PREPARING before load starts. With UriPlayerBuilder, load calls
     * prepare synchronously, so the state is already READY when reset returns.
     */
    public void reset() {
        if (internalState == STATE_READY) {
            exoPlayer.stop();
        }

        loader.cancel();
        videoRenderer = null;

        internalState = STATE_INITIALIZING;
        notifyStateChanged();

        loader.load(this);
    }

    /**
     * No state notification is sent here, and the ExoPlayer is released for good because the field
     * is final.
     */
    public void release() {
        loader.cancel();
        internalState = STATE_NEW;
        surface = null;
        exoPlayer.release();
    }

    public Handler getHandler() {
        return handler;
    }

    public Looper getLooper() {
        return exoPlayer.getPlaybackLooper();
    }

    public boolean isPlaying() {
        return controller.isPlaying();
    }

    public int getSelectedTrack(int rendererIndex) {
        return exoPlayer.getSelectedTrack(rendererIndex);
    }

    /**
     * The arguments are ignored; notifyStateChanged reads fresh values and combines them with
     * internalState.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        notifyStateChanged();
    }

    /**
     * Listeners get onError, but unlike reportError no state-change callback follows from here.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        internalState = STATE_NEW;

        for (StateListener stateListener : stateListeners) {
            stateListener.onError(error);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        for (StateListener stateListener : stateListeners) {
            stateListener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    /**
     * Examples: INITIALIZING gives PREPARING whatever ExoPlayer reports; READY with ExoPlayer
     * IDLE, such as right after prepare or after stop, also gives PREPARING; READY with BUFFERING
     * gives BUFFERING; NEW passes ExoPlayer's state through unchanged.
     */
    public int getPlaybackState() {
        if (internalState == STATE_INITIALIZING) return ExoPlayer.STATE_PREPARING;

        int exoPlayerState = this.exoPlayer.getPlaybackState();
        if (internalState != STATE_READY || exoPlayerState != ExoPlayer.STATE_IDLE) return exoPlayerState;

        return ExoPlayer.STATE_PREPARING;
    }

    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * The array needs at least three entries and is modified in place: null slots become
     * DummyTrackRenderer so ExoPlayer gets a full array, and slots 0 and 1 are taken as video and
     * audio.
     */
    public void prepare(TrackRenderer[] availableRenderers, BandwidthMeter bandwidthMeter) {
        // fill empty renderer slots with placeholder renderers
        for (int i = 0; i < 3; i++) {
            if (availableRenderers[i] == null) {
                availableRenderers[i] = new DummyTrackRenderer();
            }
        }

        audioRenderer = availableRenderers[1];
        videoRenderer = availableRenderers[0];

        // Must come after videoRenderer is assigned, because pushSurface does nothing while that
        // field is null.
        pushSurface(false);
        exoPlayer.prepare(availableRenderers);

        // Listeners are not notified here; they learn of the change through ExoPlayer's
        // onPlayerStateChanged.
        internalState = STATE_READY;
    }

    @Override
    public void onDroppedFrames(int droppedFrames, long elapsedMs) {
        if (rendererListener != null) rendererListener.onDroppedFrames(droppedFrames, elapsedMs);
    }

    /**
     * Events that have no counterpart in the listener interfaces are accepted and dropped here and
     * in the other empty overrides.
     */
    @Override
    public void onDrmKeysLoaded() {
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long estimate) {
        if (rendererListener != null) rendererListener.onBandwidthSample(elapsedMs, bytes, estimate);
    }

    @Override
    public void onDrmSessionManagerError(Exception error) {
        if (errorListener != null) errorListener.onDrmSessionManagerError(error);
    }

    /**
     * For errors raised outside ExoPlayer: the error listener gets it as a renderer error, and
     * every state listener gets onError. Setting NEW then makes getPlaybackState pass ExoPlayer's
     * raw state through.
     */
    public void reportError(Exception error) {
        if (errorListener != null) errorListener.onRendererError(error);

        for (StateListener stateListener : stateListeners) {
            stateListener.onError(error);
        }

        internalState = STATE_NEW;
        notifyStateChanged();
    }

    /**
     * Sends the surface to the video renderer, waiting for it when blocking. Does nothing before
     * prepare or after reset, because videoRenderer is null then.
     */
    public final void pushSurface(boolean blocking) {
        if (videoRenderer == null) return;

        if (blocking) {
            exoPlayer.blockingSendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
        } else {
            exoPlayer.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
        }
    }

    /**
     * Example: if the last values sent were (true, BUFFERING) and now ExoPlayer reports READY,
     * each listener gets (true, READY) once and the fields are updated; an unchanged second call
     * does nothing. The fields are updated only after all listeners have run.
     */
    public final void notifyStateChanged() {
        boolean currentPlayWhenReady = exoPlayer.getPlayWhenReady();
        int currentState = getPlaybackState();

        if (this.playWhenReady != currentPlayWhenReady || playbackState != currentState) {
            for (StateListener listener: stateListeners) {
                listener.onPlayerStateChanged(currentPlayWhenReady, currentState);
            }

            this.playWhenReady = currentPlayWhenReady;
            this.playbackState = currentState;
        }
    }

    /**
     * Declared here but assigned in the constructor, so it is never null once the object exists.
     */
    public final CopyOnWriteArrayList<StateListener> stateListeners;

    @Override
    public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        if (errorListener != null) {
            errorListener.onAudioTrackUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
        }
    }

    @Override
    public void onLoadCanceled(int sourceId, long bytesLoaded) {
    }

    @Override
    public void onDrawnToSurface(Surface surface) {
    }

    @Override
    public void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs) {
        if (rendererListener != null) rendererListener.onDecoderInitialized(decoderName, elapsedRealtimeMs, initializationDurationMs);
    }

    @Override
    public void onLoadError(int sourceId, IOException error) {
        if (errorListener != null) errorListener.onLoadError(sourceId, error);
    }

    @Override
    public void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long startTimeMs, long endTimeMs) {
        if (rendererListener != null) rendererListener.onLoadStarted(sourceId, length, type, trigger, format, startTimeMs, endTimeMs);
    }

    @Override
    public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format, long startTimeMs, long endTimeMs, long elapsedRealtimeMs, long loadDurationMs) {
        if (rendererListener != null) rendererListener.onLoadCompleted(sourceId, bytesLoaded, type, trigger, format, startTimeMs, endTimeMs, elapsedRealtimeMs, loadDurationMs);
    }

    @Override
    public void onPlayWhenReadyCommitted() {
    }

    @Override
    public void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs) {
    }
}

/*
 * Checks StreamPlayer's state and error reporting, with the player built over UriPlayerBuilder or
 * HlsPlayerBuilder against the rule's server. A Recorder logs every change as
 * "playWhenReady:state" together with each error kind, so whole sequences can be compared in
 * order. The states are ExoPlayer's numbers: 1 idle, 2 preparing, 3 buffering, 4 ready. The last
 * test drives BangiPlayerService through its binder and audio focus listener, and follows the
 * PlaybackStateEvent states it posts on the bus.
 */
package com.jalnevan.media;

import android.app.Application;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;

import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.jalnevan.ServerRule;
import com.jalnevan.exoplayer.BangiPlayerService;
import com.squareup.otto.Subscribe;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.media.BusHelper;
import app.media.manifest.HlsPlayerBuilder;
import app.media.manifest.StreamPlayer;
import app.media.manifest.PlayableItem;
import app.media.manifest.UriPlayerBuilder;

import static com.jalnevan.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live player's state rules: StreamPlayer's state changes and errors, and the service's focus and error handling. */
@RunWith(RobolectricTestRunner.class)
public class StreamPlayerRulesTest {

    /**
     * Serves the stream files under /media and the /editions.json file used as a non-playlist.
     */
    @Rule public ServerRule server = new ServerRule();

    /** Records "playWhenReady:state" changes and the errors, in order. */
    static class Recorder implements StreamPlayer.StateListener, StreamPlayer.ErrorListener {
        /**
         * Holds state changes and error tags together in arrival order, so their interleaving can
         * be asserted.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            events.add(playWhenReady + ":" + playbackState);
        }
        @Override public void onError(Exception error) { events.add("error"); }
        @Override public void onVideoSizeChanged(int w, int h, int r, float p) { }
        @Override public void onDrmSessionManagerError(Exception exception) { events.add("drm"); }
        @Override public void onRendererError(Exception exception) { events.add("renderer"); }
        @Override public void onLoadError(int sourceId, IOException cause) { events.add("load:" + sourceId); }
        @Override public void onCryptoError(MediaCodec.CryptoException e) { }
        @Override public void onDecoderError(MediaCodecTrackRenderer.DecoderInitializationException e) { }
        @Override public void onAudioTrackWriteError(AudioTrack.WriteException e) { }
        @Override public void onAudioTrackInitializationError(AudioTrack.InitializationException e) { }
        @Override public void onAudioTrackUnderrun(int a, long b, long c) { }
    }

    private static Recorder listen(StreamPlayer player) {
        Recorder recorder = new Recorder();
        // State changes and errors are registered separately, so a test that skips either call
        // would miss those events.
        player.addStateListener(recorder);
        player.setErrorListener(recorder);
        return recorder;
    }

    private StreamPlayer uriPlayer(String path) {
        Application app = RuntimeEnvironment.getApplication();
        // The path is appended to the server's base URL; "bangi-news" is passed to the builder as
        // is.
        return new StreamPlayer(new UriPlayerBuilder(app, "bangi-news", Uri.parse(server.getBaseUrl() + path)));
    }

    @Test
    public void preparingBufferingReady_inOrder_andPlayPauseFollowPlayWhenReady() throws Exception {
        final StreamPlayer player = uriPlayer("/media/radio-one.mp3");
        final Recorder recorder = listen(player);
        player.setVolume(1f);   // before any renderer exists: nothing to send, no error
        // reset() prepares the stream, which records "false:2" before play is requested.
        player.reset();
        player.setPlayWhenReady(true);
        waitUntil("ready", () -> recorder.events.contains("true:4"));
        // Requesting play while still preparing gives "true:2", then buffering and ready.
        assertEquals(Arrays.asList("false:2", "true:2", "true:3", "true:4"), recorder.events);

        // pause() and play() only flip playWhenReady, so the state stays at 4 and the log gains
        // "false:4" and "true:4".
        player.pause();
        assertFalse(player.isPlaying());
        player.play();
        assertTrue(player.isPlaying());
        assertEquals(Arrays.asList("false:2", "true:2", "true:3", "true:4", "false:4", "true:4"), recorder.events);
        player.release();
    }

    @Test
    public void unreachableStream_reportsTheLoadError_thenDropsToIdle() throws Exception {
        final StreamPlayer player = uriPlayer("/media/missing.mp3");
        final Recorder recorder = listen(player);
        player.reset();
        player.setPlayWhenReady(true);
        waitUntil("the error", () -> recorder.events.contains("true:1"));
        // The missing file first reports a load error from source 0, then the general error, and
        // then the player drops to idle with play still requested.
        assertEquals(Arrays.asList("false:2", "true:2", "load:0", "error", "true:1"), recorder.events);
        assertEquals(1, player.getPlaybackState());
    }

    @Test
    public void hlsPlaylistThatIsNoPlaylist_isARendererError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // /editions.json is JSON rather than an HLS playlist, so parsing it fails in the renderer.
        final StreamPlayer player = new StreamPlayer(new HlsPlayerBuilder(app, "bangi-news",
                server.getBaseUrl() + "/editions.json"));
        final Recorder recorder = listen(player);
        player.reset();
        waitUntil("the error", () -> recorder.events.contains("renderer"));
        // Play was never requested, so the drop to idle records "false:1" after the renderer and
        // general errors.
        assertEquals(Arrays.asList("false:2", "renderer", "error", "false:1"), recorder.events);
    }

    public static class StateEvents {
        final List<Integer> states = new CopyOnWriteArrayList<>();

        @Subscribe public void on(BangiPlayerService.PlaybackStateEvent event) {
            states.add(event.state);
        }
    }

    @Test
    public void service_focusLossPausesAndGainResumes_andAStreamErrorIsPosted() throws Exception {
        // The service is created but never bound; the test uses its binder field directly.
        final BangiPlayerService service = Robolectric.buildService(BangiPlayerService.class).create().get();
        final StateEvents events = new StateEvents();
        BusHelper.register(events);
        try {
            service.binder.play(new PlayableItem("Radio", "audio", server.getBaseUrl() + "/media/radio-one.mp3", null, 4), null);
            waitUntil("ready", () -> events.states.contains(4));
            // A transient focus loss pauses playback, and regaining focus resumes it.
            service.focusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
            assertFalse(service.binder.isPlaying());
            service.focusListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
            assertTrue(service.binder.isPlaying());

            // Playing a missing file on the same service replaces the stream; its failure is
            // posted as state -100, which the wait treats as the error event.
            service.binder.play(new PlayableItem("Radio", "audio", server.getBaseUrl() + "/media/missing.mp3", null, 4), null);
            waitUntil("the error event", () -> events.states.contains(-100));
        } finally {
            // Unregistering in finally keeps a failed wait from leaving the subscriber on the
            // shared bus.
            BusHelper.unregister(events);
        }
        // stop() makes the service stop itself.
        service.binder.stop();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}

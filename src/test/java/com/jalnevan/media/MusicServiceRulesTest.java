/*
 * Drives MusicService directly through onStartCommand with PLAY, PAUSE, SEEK_TO and STOP intents,
 * running on Robolectric's shadow MediaPlayer. Each test checks the player's state and position
 * together with the PlaybackEvent states the service posts on the Otto bus. Time moves only when
 * idleFor advances the main looper, so preparation delays and playback positions are fully
 * controlled. tearDown stops the service and unregisters the listener after every test.
 */
package com.jalnevan.media;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.jalnevan.model.ArticleItem;
import com.jalnevan.model.Audio;
import com.jalnevan.service.MusicService;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.media.BusHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** MusicService's play, pause, seek and preparing branches, on Robolectric's shadow MediaPlayer. */
@RunWith(RobolectricTestRunner.class)
public class MusicServiceRulesTest {

    /**
     * Each URL is only a key for the media info registered with the shadow player; nothing is
     * fetched.
     */
    private static final String FIRST = "http://localhost/media/first.mp3";
    private static final String SECOND = "http://localhost/media/second.mp3";

    public static class Events {
        final List<MusicService.PlaybackState> states = new CopyOnWriteArrayList<>();

        @Subscribe public void on(MusicService.PlaybackEvent event) {
            states.add(event.state);
        }
    }

    private final Events events = new Events();
    private MusicService service;
    private ShadowMediaPlayer player;
    private MediaPlayer mediaPlayer;

    @Before
    public void setUp() {
        // Set before the service is created, so the first player it builds is captured; a later
        // player built for another URL replaces both fields.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> {
            mediaPlayer = created;
            player = shadow;
        });
        // Registered before create, so no event posted during startup is missed.
        BusHelper.register(events);
        service = Robolectric.buildService(MusicService.class).create().get();
    }

    @After
    public void tearDown() {
        // The URL only fills the article that STOP carries.
        send("com.jalnevan.action.STOP", FIRST);
        BusHelper.unregister(events);
    }

    private void send(String action, String url) {
        send(action, url, 0);
    }

    private void send(String action, String url, int seconds) {
        // Each call wraps the URL in a fresh ArticleItem whose Audio points at it with a "03:00"
        // length.
        ArticleItem article = new ArticleItem("audio", "Title", null, null, null, url, url, "Source", null, null,
                null, new Audio(url, "03:00"), null, null, null, 1, 0, false, null, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicService.class).setAction(action)
                .putExtra("article_item", article).putExtra("audio_position_in_sec", seconds);
        service.onStartCommand(intent, 0, 1);
    }

    private static void assertNear(int expectedMs, int actualMs) {
        // Positions may differ by up to 100 ms.
        assertEquals(expectedMs, actualMs, 100);
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void play_preparesThenStarts_seekWhilePlaying_resumeRewindsThreeSeconds() {
        // A 3-minute file with no preparation delay, so 10 ms of idling is enough to prepare and
        // start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FIRST), new ShadowMediaPlayer.MediaInfo(180000, 0));
        send("com.jalnevan.action.PLAY", FIRST);
        idleFor(10);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        send("com.jalnevan.action.SEEK_TO", FIRST, 60);
        idleFor(10);
        assertNear(60000, mediaPlayer.getCurrentPosition());
        // With 10 s of play after the seek to 60000 ms, the position is about 70000 ms. Resuming
        // after the pause rewinds 3 s, to 67000 ms.
        idleFor(10000);
        send("com.jalnevan.action.PAUSE", FIRST);
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        send("com.jalnevan.action.PLAY", FIRST);
        idleFor(10);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertNear(67000, mediaPlayer.getCurrentPosition());
        // A seek posts no event, and the resume after a pause posts RESUMED rather than PREPARED.
        assertEquals(Arrays.asList(MusicService.PlaybackState.PREPARING, MusicService.PlaybackState.PREPARED,
                MusicService.PlaybackState.PAUSED, MusicService.PlaybackState.RESUMED), events.states);
    }

    @Test
    public void pauseWhilePreparing_holdsPlayback_untilTheNextPlay() {
        // The 500 ms preparation delay lets the PAUSE arrive while the file is still preparing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FIRST), new ShadowMediaPlayer.MediaInfo(180000, 500));
        send("com.jalnevan.action.PLAY", FIRST);
        send("com.jalnevan.action.PAUSE", FIRST);
        idleFor(1000);
        // Once prepared the player stays PREPARED and does not start, because the pause was kept.
        assertEquals(ShadowMediaPlayer.State.PREPARED, player.getState());
        send("com.jalnevan.action.SEEK_TO", FIRST, 60);   // not playing: ignored
        idleFor(10);
        assertEquals(0, mediaPlayer.getCurrentPosition());

        send("com.jalnevan.action.PLAY", FIRST);
        // No idling is needed: the file is already prepared, so PLAY starts it at once. PAUSED is
        // posted before PREPARED.
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(Arrays.asList(MusicService.PlaybackState.PREPARING, MusicService.PlaybackState.PAUSED,
                MusicService.PlaybackState.PREPARED), events.states);
    }

    @Test
    public void playAnotherArticleWhilePaused_switchesToItsAudio() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FIRST), new ShadowMediaPlayer.MediaInfo(180000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SECOND), new ShadowMediaPlayer.MediaInfo(60000, 0));
        send("com.jalnevan.action.PLAY", FIRST);
        idleFor(10);
        send("com.jalnevan.action.PAUSE", FIRST);
        // PLAY with a different article's URL while paused loads the new source instead of
        // resuming the old one; the 60000 ms duration shows the second file is the one loaded.
        send("com.jalnevan.action.PLAY", SECOND);
        idleFor(10);
        assertEquals(DataSource.toDataSource(SECOND), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(60000, mediaPlayer.getDuration());
    }
}

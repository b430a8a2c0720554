/*
 * Drives the live TV and radio screens and the home front's news media cards end to end under
 * Robolectric. Each test starts the home activity and taps through it, then builds the next
 * activity itself from the intent the previous screen started, because Robolectric only records
 * started activities. ServerRule supplies the channel lists, articles and streams. The player
 * service is created by hand and its binder is handed to the app's recorded connections, and the
 * music service gets its start intents through deliver. Recent channels kept by LiveStreamStorage
 * carry over from one home start to the next.
 */
package com.jalnevan.media;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.app.NotificationCompat;

import com.jalnevan.JalneVanApplication;
import com.jalnevan.R;
import com.jalnevan.ServerRule;
import com.jalnevan.activity.BangiPlayerActivity;
import com.jalnevan.activity.HomeActivity;
import com.jalnevan.activity.MediaCenterActivity;
import com.jalnevan.exoplayer.BangiPlayerService;
import com.jalnevan.fragment.BangiPlayerFragment;
import com.jalnevan.fragment.BangiYoutubePlayerFragment;
import com.jalnevan.fragment.RadioListFragment;
import com.jalnevan.fragment.TVListFragment;
import com.jalnevan.view.RadioItemView;
import com.jalnevan.view.RecentLiveStreamView;
import com.jalnevan.view.TvItemView;
import com.jalnevan.view.card.AudioCardView;
import com.jalnevan.view.card.VideoCardView;
import com.jalnevan.activity.MediaNewsPlayerActivity;
import com.jalnevan.fragment.AudioPlayerFragment;
import com.jalnevan.fragment.MyMediaCenterFragment;
import com.jalnevan.fragment.VideoPlayerFragment;
import com.jalnevan.model.ArticleItem;
import com.jalnevan.service.MusicService;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.media.manifest.PlayableItem;
import app.util.JsonMapper;
import app.util.LiveStreamStorage;
import com.fasterxml.jackson.databind.node.ObjectNode;

import static com.jalnevan.Screens.articleJson;
import static com.jalnevan.Screens.bindAll;
import static com.jalnevan.Screens.findAll;
import static com.jalnevan.Screens.fragment;
import static com.jalnevan.Screens.front;
import static com.jalnevan.Screens.layout;
import static com.jalnevan.Screens.nextStarted;
import static com.jalnevan.Screens.nextStartedService;
import static com.jalnevan.Screens.settle;
import static com.jalnevan.Screens.startHome;
import static com.jalnevan.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live TV and radio jobs, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    /**
     * The server each test runs against; tests may stop and restart it mid-test to make the app's
     * fetches fail and then succeed.
     */
    @Rule public ServerRule server = new ServerRule();

    /** Opens the home's media-center page and taps its Live TV or Live Radio button. */
    /** Taps a button on the home's media page and gives the media center's intent that it started. */
    private static Intent tapMediaPageButton(final ActivityController<HomeActivity> home, int buttonId) throws Exception {
        // Page 2 of the home pager is the media-center page. Its fragment is only created after
        // the pager settles, so the click has to wait until the fragment and its view exist.
        home.get().pager.setCurrentItem(2);
        waitUntil("the media-center page", () -> {
            MyMediaCenterFragment page = fragment(home.get(), MyMediaCenterFragment.class);
            return page != null && page.getView() != null;
        });
        fragment(home.get(), MyMediaCenterFragment.class).getView().findViewById(buttonId).performClick();
        // The home screen only records the started intent, so the caller builds the media center
        // from it.
        return nextStarted(home.get(), MediaCenterActivity.class);
    }

    private static MediaCenterActivity openMediaCenter(final ActivityController<HomeActivity> home, int buttonId) throws Exception {
        Intent intent = tapMediaPageButton(home, buttonId);
        // setup() runs create, start, resume and visible in one step.
        final MediaCenterActivity center = Robolectric.buildActivity(MediaCenterActivity.class, intent).setup().get();
        // The pager gets an adapter only once the channel lists have loaded; the retry test shows
        // it stays null while the server is down.
        waitUntil("the channel lists", () -> center.pager.getAdapter() != null);
        // Lays the screen out so the list rows exist before tests look them up with findAll.
        layout(center);
        return center;
    }

    /** The player service, created and handed to the app's binding as the system would. */
    private static BangiPlayerService connectPlayerService() {
        Application app = RuntimeEnvironment.getApplication();
        // Runs the main looper's pending work first, so the app's bind request is already recorded
        // before its connections are read below.
        shadowOf(Looper.getMainLooper()).idle();
        BangiPlayerService service = Robolectric.buildService(BangiPlayerService.class).create().get();
        ComponentName name = new ComponentName(app, BangiPlayerService.class);
        // Every connection the app has bound gets this service's binder, which is how
        // JalneVanApplication.getPlayerBinder() later returns the binder of this same service.
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(name, service.onBind(new Intent(app, BangiPlayerService.class)));
        }
        return service;
    }

    @Test
    public void mediaCenter_listsTvAndRadioChannelsFromTheServer() throws Exception {
        ActivityController<HomeActivity> home = startHome();
        // Opening from the radio button selects pager page 1; the TV button selects page 0, as the
        // retry test checks.
        MediaCenterActivity center = openMediaCenter(home, R.id.live_radio_btn);

        assertEquals(1, center.pager.getCurrentItem());
        assertEquals(View.GONE, center.loadingView.getVisibility());
        TVListFragment tv = fragment(center, TVListFragment.class);
        RadioListFragment radio = fragment(center, RadioListFragment.class);
        // The server lists two TV and two radio channels, and the first row of each list shows the
        // first channel's name.
        assertEquals(2, tv.recyclerView.getAdapter().getItemCount());
        assertEquals(2, radio.recyclerView.getAdapter().getItemCount());
        assertEquals("টিভি ওয়ান", findAll(tv.recyclerView, TvItemView.class).get(0).channelName.getText().toString());
        assertEquals("রেডিও ওয়ান", findAll(radio.recyclerView, RadioItemView.class).get(0).channelName.getText().toString());
    }

    @Test
    public void mediaCenter_serverDown_showsRetry_thatLoadsTheListsOnceItIsBack() throws Exception {
        ActivityController<HomeActivity> home = startHome();
        // Stopping the server before the media center opens makes its channel fetch fail.
        server.stop();
        home.get().pager.setCurrentItem(2);
        waitUntil("the media-center page", () -> fragment(home.get(), MyMediaCenterFragment.class) != null
                && fragment(home.get(), MyMediaCenterFragment.class).getView() != null);
        fragment(home.get(), MyMediaCenterFragment.class).getView().findViewById(R.id.live_tv_btn).performClick();
        final MediaCenterActivity center = Robolectric.buildActivity(MediaCenterActivity.class,
                nextStarted(home.get(), MediaCenterActivity.class)).setup().get();
        // The failed fetch shows the retry button and leaves the pager without pages.
        waitUntil("the retry button", () -> center.loadingView.retryButton.getVisibility() == View.VISIBLE);
        assertNull(center.pager.getAdapter());

        // After the restart, only the retry click fetches again; the pages then appear on the TV
        // tab, because the TV button opened the screen.
        server.restart();
        center.loadingView.retryButton.performClick();
        waitUntil("the channel lists", () -> center.pager.getAdapter() != null);
        assertEquals(View.GONE, center.loadingView.getVisibility());
        assertEquals(0, center.pager.getCurrentItem());
    }

    @Test
    public void mediaCenterClosedWhileItLoads_getsNoPagesAfterwards() throws Exception {
        ActivityController<HomeActivity> home = startHome();
        // Runs create, start and resume without setup()'s visible step, and the screen is closed
        // right away, while its fetch may still be pending.
        ActivityController<MediaCenterActivity> center = Robolectric.buildActivity(MediaCenterActivity.class,
                tapMediaPageButton(home, R.id.live_tv_btn)).create().start().resume();
        center.pause().stop().destroy();

        // The close can come before the background fetch starts, and then no request is sent at
        // all; either way the closed screen must stay without pages.
        settle(3000);
        assertNull(center.get().pager.getAdapter());
    }

    @Test
    public void tapRadioChannel_playsInThePlayerService_andIsListedAsRecent() throws Exception {
        ActivityController<HomeActivity> home = startHome();
        MediaCenterActivity center = openMediaCenter(home, R.id.live_radio_btn);
        final BangiPlayerService service = connectPlayerService();

        findAll(fragment(center, RadioListFragment.class).recyclerView, RadioItemView.class).get(0).performClick();
        Intent intent = nextStarted(center, BangiPlayerActivity.class);
        // The tap alone records the channel as the newest entry in the recent radio list, before
        // any player screen exists.
        assertEquals("radio-one", LiveStreamStorage.getRadioList().get(0).name);

        final BangiPlayerActivity player = Robolectric.buildActivity(BangiPlayerActivity.class, intent).setup().get();
        // The player screen is a platform (non-support) fragment in R.id.player_container.
        final BangiPlayerFragment screen = (BangiPlayerFragment) player.getFragmentManager().findFragmentById(R.id.player_container);
        final BangiPlayerService.PlayerBinder binder = JalneVanApplication.getPlayerBinder();
        // Playback state 4 is ExoPlayer's ready state; the spinner must also be hidden before
        // playing is asserted.
        waitUntil("the stream to be ready", () -> service.player != null && service.player.getPlaybackState() == 4
                && screen.progressBar.getVisibility() == View.GONE);
        assertTrue(binder.isPlaying());
        waitUntil("the playback notification", () -> shadowOf(service).getLastForegroundNotification() != null);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Radio runs as a foreground service whose notification title is the channel name and
        // whose two actions toggle and stop, as radioNotificationButtons uses them.
        assertEquals("রেডিও ওয়ান", notification.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals(2, notification.actions.length);

        screen.btnPlayPause.performClick();
        assertFalse(binder.isPlaying());
        // Runs the work the toggle posted, so that the next click starts from a settled state.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.btnPlayPause.performClick();
        assertTrue(binder.isPlaying());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Stop releases the player (it becomes null), stops the service itself and finishes the
        // player screen.
        screen.btnStop.performClick();
        assertNull(service.player);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(player.isFinishing());

        // the home page's recent radio row shows the channel
        final RecentLiveStreamView recent = new RecentLiveStreamView(home.get());
        // Setting the type makes the view load the stored recent radio channels. Its second child
        // is the row, with one entry because only one channel was played.
        recent.setLiveStreamType(RecentLiveStreamView.StreamType.RADIO);
        waitUntil("the recent radio row", () -> recent.getChildCount() == 2);
        assertEquals(1, ((LinearLayout) recent.getChildAt(1)).getChildCount());
    }

    @Test
    public void tapTvChannel_opensTheVideoPlayer() throws Exception {
        ActivityController<HomeActivity> home = startHome();
        MediaCenterActivity center = openMediaCenter(home, R.id.live_tv_btn);
        final BangiPlayerService service = connectPlayerService();

        findAll(fragment(center, TVListFragment.class).recyclerView, TvItemView.class).get(0).performClick();
        Intent intent = nextStarted(center, BangiPlayerActivity.class);
        // The tapped channel travels to the player as a serializable PlayableItem under
        // "playable_item"; a TV channel has track type "video".
        PlayableItem item = (PlayableItem) intent.getSerializableExtra("playable_item");
        assertEquals("video", item.trackType);
        assertEquals("tv-one", LiveStreamStorage.getTvList().get(0).name);

        BangiPlayerActivity player = Robolectric.buildActivity(BangiPlayerActivity.class, intent).setup().get();
        final BangiPlayerFragment screen = (BangiPlayerFragment) player.getFragmentManager().findFragmentById(R.id.player_container);
        // A video item shows the surface and hides the thumbnail that audio would show.
        assertEquals(View.VISIBLE, screen.surfaceView.getVisibility());
        assertEquals(View.GONE, screen.thumbnail.getVisibility());
        SurfaceHolder holder = screen.surfaceView.getHolder();
        // Robolectric's fake holder never creates a surface itself, so every registered callback
        // gets surfaceCreated by hand to let video playback go on.
        for (SurfaceHolder.Callback callback : shadowOf(screen.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        final BangiPlayerService.PlayerBinder binder = JalneVanApplication.getPlayerBinder();
        waitUntil("the HLS stream to be ready", () -> service.player != null && service.player.getPlaybackState() == 4);
        // The server logged a request for the first segment, so the stream really went through the
        // HLS playlist to its segments.
        assertTrue(server.getServer().getRequests().contains("/media/tv-one/segment0.ts"));
        // Unlike radio, TV playback posts no foreground notification.
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void tvPlayerInLandscape_tapHidesTheControlsAndTheSystemBars() throws Exception {
        ActivityController<HomeActivity> home = startHome();
        MediaCenterActivity center = openMediaCenter(home, R.id.live_tv_btn);
        findAll(fragment(center, TVListFragment.class).recyclerView, TvItemView.class).get(0).performClick();
        // Qualifiers are switched before the player is built, so the activity is created with a
        // landscape configuration.
        RuntimeEnvironment.setQualifiers("+land");
        BangiPlayerActivity player = Robolectric.buildActivity(BangiPlayerActivity.class,
                nextStarted(center, BangiPlayerActivity.class)).setup().get();
        BangiPlayerFragment screen = (BangiPlayerFragment) player.getFragmentManager().findFragmentById(R.id.player_container);
        assertEquals(View.VISIBLE, screen.chromeView.getVisibility());

        // A single ACTION_DOWN at (10,10) on the media frame is enough to toggle the chrome.
        screen.mediaFrame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The decor view's flags must be exactly these two: the navigation and status bars are
        // hidden and no other flag is set.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN,
                player.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void radioNotificationButtons_toggleAndStopPlayback() throws Exception {
        ActivityController<HomeActivity> home = startHome();
        MediaCenterActivity center = openMediaCenter(home, R.id.live_radio_btn);
        final BangiPlayerService service = connectPlayerService();
        findAll(fragment(center, RadioListFragment.class).recyclerView, RadioItemView.class).get(0).performClick();
        Robolectric.buildActivity(BangiPlayerActivity.class, nextStarted(center, BangiPlayerActivity.class)).setup();
        waitUntil("the playback notification", () -> shadowOf(service).getLastForegroundNotification() != null);
        Notification.Action[] actions = shadowOf(service).getLastForegroundNotification().actions;

        // Each action's PendingIntent holds the service intent it would send. That intent is
        // delivered straight to onStartCommand with rising start ids, as the system would:
        // actions[0] pauses and then resumes, and actions[1] stops.
        service.onStartCommand(shadowOf(actions[0].actionIntent).getSavedIntent(), 0, 1);
        assertFalse(service.binder.isPlaying());
        service.onStartCommand(shadowOf(actions[0].actionIntent).getSavedIntent(), 0, 2);
        assertTrue(service.binder.isPlaying());
        service.onStartCommand(shadowOf(actions[1].actionIntent).getSavedIntent(), 0, 3);
        assertNull(service.player);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void recentTvChannelOnTheMediaPage_playsAgain() throws Exception {
        ActivityController<HomeActivity> home = startHome();
        MediaCenterActivity center = openMediaCenter(home, R.id.live_tv_btn);
        findAll(fragment(center, TVListFragment.class).recyclerView, TvItemView.class).get(0).performClick();
        // The player intent is never built into an activity; the tap alone stores the channel as
        // recent.
        nextStarted(center, BangiPlayerActivity.class);
        // Destroying the first home means the second start has to read the recent channel from
        // storage.
        home.pause().stop().destroy();

        // a later start lists the channel on the home's media page
        final ActivityController<HomeActivity> again = startHome();
        again.get().pager.setCurrentItem(2);
        // The recent row appears once the view has two children; child 1 holds the entries, and
        // its first entry is the TV channel played above.
        waitUntil("the recent TV row", () -> {
            MyMediaCenterFragment page = fragment(again.get(), MyMediaCenterFragment.class);
            return page != null && page.recentTvView != null && page.recentTvView.getChildCount() == 2;
        });
        LinearLayout row = (LinearLayout) fragment(again.get(), MyMediaCenterFragment.class).recentTvView.getChildAt(1);
        row.getChildAt(0).performClick();
        PlayableItem item = (PlayableItem) nextStarted(again.get(), BangiPlayerActivity.class)
                .getSerializableExtra("playable_item");
        assertEquals("video", item.trackType);
    }

    @Test
    public void tapYoutubeTvChannel_playsItInTheYoutubePlayer() throws Exception {
        ActivityController<HomeActivity> home = startHome();
        MediaCenterActivity center = openMediaCenter(home, R.id.live_tv_btn);

        // The second TV channel is one that plays in the YouTube player, so the activity shows the
        // YouTube fragment instead of BangiPlayerFragment.
        findAll(fragment(center, TVListFragment.class).recyclerView, TvItemView.class).get(1).performClick();
        BangiPlayerActivity player = Robolectric.buildActivity(BangiPlayerActivity.class,
                nextStarted(center, BangiPlayerActivity.class)).setup().get();
        final BangiYoutubePlayerFragment screen =
                (BangiYoutubePlayerFragment) player.getFragmentManager().findFragmentById(R.id.player_container);
        // The video id comes from the channel data the server returned.
        assertEquals("abcdefghijk", screen.videoId);
        waitUntil("the YouTube player", () -> screen.youTubePlayer != null);
    }

    /** Starts the app and taps the home front's first card of the given kind. */
    private static MediaNewsPlayerActivity tapHomeCard(Class<? extends View> cardType) throws Exception {
        final ActivityController<HomeActivity> home = startHome();
        // builds and binds every row the way the grid does, and taps the first card of that kind
        View card = null;
        // bindAll builds and binds every row of the home front. Rows are searched in order, and
        // only the first match is kept, so the earliest row with such a card wins.
        for (View row : bindAll(front(home.get()))) {
            List<? extends View> found = findAll(row, cardType);
            if (card == null && !found.isEmpty()) card = found.get(0);
        }
        card.performClick();
        Intent intent = nextStarted(home.get(), MediaNewsPlayerActivity.class);
        // The card passes its article as a serializable ArticleItem under "article_item".
        ArticleItem article = (ArticleItem) intent.getSerializableExtra("article_item");
        if (article.audio != null) {
            // the shadow MediaPlayer plays a 3-minute file from the article's audio URL
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(article.audio.url),
                    new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
        return Robolectric.buildActivity(MediaNewsPlayerActivity.class, intent).setup().get();
    }

    /** Hands the intents the app sent to the music service over to it, as the system would. */
    private static void deliver(MusicService service) {
        Intent intent;
        // Loops until no MusicService intent is left, so every command the app sent so far is
        // handled in order; all of them get start id 1.
        while ((intent = nextStartedService(MusicService.class)) != null) {
            service.onStartCommand(intent, 0, 1);
        }
    }

    @Test
    public void tapAudioCard_playsSeeksAndShowsTheTimes() throws Exception {
        MediaNewsPlayerActivity activity = tapHomeCard(AudioCardView.class);
        final AudioPlayerFragment audio = fragment(activity, AudioPlayerFragment.class);
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        deliver(service);
        waitUntil("the audio to play", () -> audio.btnPlay.isChecked() && audio.btnPlay.getVisibility() == View.VISIBLE);
        // 180000 ms of registered media shows as "3:00".
        assertEquals("3:00", audio.endTimeText.getText().toString());
        assertEquals(View.GONE, audio.loadingProgress.getVisibility());

        audio.seekBar.setProgress(50);
        // Setting the progress alone does not seek. The stop-touch callback sends the seek, and it
        // reaches the service only through deliver below.
        audio.onStopTrackingTouch(audio.seekBar);
        deliver(service);
        // Halfway through 3:00 is 1:30; the "1:3" prefix allows up to nine more seconds of play
        // before the check runs.
        waitUntil("the elapsed time after the seek", () -> audio.startTimeText.getText().toString().startsWith("1:3"));
        assertTrue(audio.seekBar.getProgress() >= 50);
    }

    @Test
    public void videoArticleWithoutItsVideo_closesThePlayer() throws Exception {
        // a video article that carries an audio track but no main video
        ObjectNode json = articleJson("bn-video-1", server.getBaseUrl());
        json.remove("video");
        json.set("audio", articleJson("bn-audio-1", server.getBaseUrl()).get("audio"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaNewsPlayerActivity.class)
                .putExtra("article_item", JsonMapper.getMapper().treeToValue(json, ArticleItem.class));
        MediaNewsPlayerActivity activity = Robolectric.buildActivity(MediaNewsPlayerActivity.class, intent).setup().get();
        // The activity finishes itself during setup when the video is missing, even though audio
        // is present.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapVideoCard_opensTheVideoPlayer() throws Exception {
        MediaNewsPlayerActivity activity = tapHomeCard(VideoCardView.class);
        final VideoPlayerFragment video = fragment(activity, VideoPlayerFragment.class);
        waitUntil("the video player", () -> video.player != null);
        // The video card's article plays through the embedded YouTube child fragment under the tag
        // "youtube-player", so the standard player view stays hidden.
        assertEquals(View.GONE, video.getView().findViewById(R.id.standard_video_player).getVisibility());
        assertTrue(video.getChildFragmentManager().findFragmentByTag("youtube-player").isAdded());
    }
}

package com.jalnevan.media;

import android.app.Notification;
import android.content.Intent;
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
import com.jalnevan.fragment.RadioListFragment;
import com.jalnevan.fragment.TVListFragment;
import com.jalnevan.view.RadioItemView;
import com.jalnevan.view.RecentLiveStreamView;
import com.jalnevan.view.TvItemView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.media.manifest.TrackFormat;
import app.util.LiveStreamStorage;

import static com.jalnevan.media.MediaScreens.connectPlayerService;
import static com.jalnevan.media.MediaScreens.findAll;
import static com.jalnevan.media.MediaScreens.fragment;
import static com.jalnevan.media.MediaScreens.layout;
import static com.jalnevan.media.MediaScreens.nextStarted;
import static com.jalnevan.media.MediaScreens.openMediaCenter;
import static com.jalnevan.media.MediaScreens.startHome;
import static com.jalnevan.media.MediaScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live TV and radio jobs, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    @Rule public ServerRule server = new ServerRule();

    @Test
    public void mediaCenter_listsTvAndRadioChannelsFromTheServer() throws Exception {
        ActivityController<HomeActivity> home = startHome();
        MediaCenterActivity center = openMediaCenter(home, R.id.live_radio_btn);

        assertEquals(1, center.pager.getCurrentItem());
        assertEquals(View.GONE, center.loadingView.getVisibility());
        TVListFragment tv = fragment(center, TVListFragment.class);
        RadioListFragment radio = fragment(center, RadioListFragment.class);
        assertEquals(2, tv.recyclerView.getAdapter().getItemCount());
        assertEquals(2, radio.recyclerView.getAdapter().getItemCount());
        assertEquals("টিভি ওয়ান", findAll(tv.recyclerView, TvItemView.class).get(0).channelName.getText().toString());
        assertEquals("রেডিও ওয়ান", findAll(radio.recyclerView, RadioItemView.class).get(0).channelName.getText().toString());
    }

    @Test
    public void tapRadioChannel_playsInThePlayerService_andIsListedAsRecent() throws Exception {
        ActivityController<HomeActivity> home = startHome();
        MediaCenterActivity center = openMediaCenter(home, R.id.live_radio_btn);
        final BangiPlayerService service = connectPlayerService();

        findAll(fragment(center, RadioListFragment.class).recyclerView, RadioItemView.class).get(0).performClick();
        Intent intent = nextStarted(center, BangiPlayerActivity.class);
        assertEquals("radio-one", LiveStreamStorage.getRadioList().get(0).name);

        final BangiPlayerActivity player = Robolectric.buildActivity(BangiPlayerActivity.class, intent).setup().get();
        final BangiPlayerFragment screen = (BangiPlayerFragment) player.getFragmentManager().findFragmentById(R.id.player_container);
        final BangiPlayerService.PlayerBinder binder = JalneVanApplication.getPlayerBinder();
        waitUntil("the stream to be ready", () -> service.player != null && service.player.getPlaybackState() == 4
                && screen.progressBar.getVisibility() == View.GONE);
        assertTrue(binder.isPlaying());
        waitUntil("the playback notification", () -> shadowOf(service).getLastForegroundNotification() != null);
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("রেডিও ওয়ান", notification.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals(2, notification.actions.length);

        screen.btnPlayPause.performClick();
        assertFalse(binder.isPlaying());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.btnPlayPause.performClick();
        assertTrue(binder.isPlaying());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.btnStop.performClick();
        assertNull(service.player);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(player.isFinishing());

        // the home page's recent radio row shows the channel
        final RecentLiveStreamView recent = new RecentLiveStreamView(home.get());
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
        TrackFormat item = (TrackFormat) intent.getSerializableExtra("playable_item");
        assertEquals("video", item.trackType);
        assertEquals("tv-one", LiveStreamStorage.getTvList().get(0).name);

        BangiPlayerActivity player = Robolectric.buildActivity(BangiPlayerActivity.class, intent).setup().get();
        final BangiPlayerFragment screen = (BangiPlayerFragment) player.getFragmentManager().findFragmentById(R.id.player_container);
        assertEquals(View.VISIBLE, screen.surfaceView.getVisibility());
        assertEquals(View.GONE, screen.thumbnail.getVisibility());
        SurfaceHolder holder = screen.surfaceView.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(screen.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        final BangiPlayerService.PlayerBinder binder = JalneVanApplication.getPlayerBinder();
        waitUntil("the HLS stream to be ready", () -> service.player != null && service.player.getPlaybackState() == 4);
        assertTrue(server.getServer().getRequests().contains("/media/tv-one/segment0.ts"));
        assertNull(shadowOf(service).getLastForegroundNotification());
    }
}

package com.jalnevan.media;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalnevan.R;
import com.jalnevan.activity.HomeActivity;
import com.jalnevan.activity.MediaCenterActivity;
import com.jalnevan.exoplayer.BangiPlayerService;
import com.jalnevan.fragment.MyMediaCenterFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for driving the media screens from the app's start. */
final class MediaScreens {

    private MediaScreens() {
    }

    /** Runs the main looper (and lets the background threads work) until the condition holds. */
    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out waiting for " + what);
    }

    static void layout(FragmentActivity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2400);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app from its launcher screen and waits for the edition's pages. */
    static ActivityController<HomeActivity> startHome() throws Exception {
        final ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        waitUntil("the home pages", () -> home.get().pager.getAdapter() != null
                && home.get().pager.getAdapter().getCount() > 3);
        return home;
    }

    /** Opens the home's media-center page and taps its Live TV or Live Radio button. */
    static MediaCenterActivity openMediaCenter(final ActivityController<HomeActivity> home, int buttonId) throws Exception {
        home.get().pager.setCurrentItem(2);
        waitUntil("the media-center page", () -> {
            MyMediaCenterFragment page = fragment(home.get(), MyMediaCenterFragment.class);
            return page != null && page.getView() != null;
        });
        fragment(home.get(), MyMediaCenterFragment.class).getView().findViewById(buttonId).performClick();
        Intent intent = nextStarted(home.get(), MediaCenterActivity.class);
        final MediaCenterActivity center = Robolectric.buildActivity(MediaCenterActivity.class, intent).setup().get();
        waitUntil("the channel lists", () -> center.pager.getAdapter() != null);
        layout(center);
        return center;
    }

    /** The player service, created and handed to the app's binding as the system would. */
    static BangiPlayerService connectPlayerService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        BangiPlayerService service = Robolectric.buildService(BangiPlayerService.class).create().get();
        ComponentName name = new ComponentName(app, BangiPlayerService.class);
        List<ServiceConnection> connections = shadowOf(app).getBoundServiceConnections();
        for (ServiceConnection connection : connections) {
            connection.onServiceConnected(name, service.onBind(new Intent(app, BangiPlayerService.class)));
        }
        return service;
    }

    static Intent nextStarted(android.app.Activity activity, Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        fail("no " + type.getSimpleName() + " started");
        return null;
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }
}

package com.jalnevan.sources;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalnevan.activity.HomeActivity;
import com.jalnevan.fragment.MyNewspaperFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Small helpers for driving the app's screens in the sources tests. */
final class Screens {

    private Screens() {
    }

    /** Runs the main looper (and the background threads) until the condition holds. */
    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out waiting for " + what);
    }

    /** Lays the activity's window out at a phone size, so lists create their rows. */
    static void layout(FragmentActivity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2400);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app from its launcher screen and opens the "my newspaper" page. */
    static ActivityController<HomeActivity> startOnMyNewspaper() throws Exception {
        final ActivityController<HomeActivity> controller =
                Robolectric.buildActivity(HomeActivity.class).setup();
        waitUntil("the edition to load", () -> controller.get().pager.getAdapter().getCount() > 1
                && app.image.NewsSourceRepository.getNewsSources() != null);
        controller.get().pager.setCurrentItem(controller.get().adapter.getMyNewspaperPosition());
        waitUntil("my newspaper to load", () -> {
            MyNewspaperFragment f = myNewspaper(controller.get());
            return f != null && f.isResumed() && (f.recyclerView.getVisibility() == View.VISIBLE
                    || f.emptySourcePlaceHolder.getVisibility() == View.VISIBLE);
        });
        return controller;
    }

    static MyNewspaperFragment myNewspaper(FragmentActivity activity) {
        return fragment(activity, MyNewspaperFragment.class);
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

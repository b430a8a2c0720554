package com.jalnevan.home;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnevan.activity.HomeActivity;
import com.jalnevan.fragment.FrontNewsFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for driving the home screen in the home tests. */
final class HomeScreens {

    private HomeScreens() {
    }

    /** Runs the main looper (and lets the background threads work) until the condition holds. */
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

    /** Starts the app from its launcher screen and waits for the home front's cards. */
    static ActivityController<HomeActivity> startHome() throws Exception {
        final ActivityController<HomeActivity> controller =
                Robolectric.buildActivity(HomeActivity.class).setup();
        waitUntil("the home front's cards", () -> hasCards(front(controller.get())));
        return controller;
    }

    static boolean hasCards(FrontNewsFragment front) {
        return front != null && front.adapter.getItemCount() > 0
                && front.loadingView.getVisibility() != View.VISIBLE;
    }

    /** The front fragment the activity shows now (the home front on HomeActivity). */
    static FrontNewsFragment front(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FrontNewsFragment && f.isAdded() && f.getView() != null) {
                return (FrontNewsFragment) f;
            }
        }
        return null;
    }

    /** Builds and binds the card of every row the way the grid does, in order. */
    static List<View> bindAll(FrontNewsFragment front) {
        RecyclerView list = front.newsCardRecyclerView;
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            views.add(holder.itemView);
        }
        return views;
    }

    static <T extends View> T first(List<View> views, Class<T> type) {
        for (View v : views) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    static List<String> classNames(List<View> views) {
        List<String> names = new ArrayList<>();
        for (View v : views) {
            names.add(v.getClass().getSimpleName());
        }
        return names;
    }
}

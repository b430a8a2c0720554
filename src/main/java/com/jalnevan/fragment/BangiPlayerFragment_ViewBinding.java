/*
 * Binds BangiPlayerFragment's view fields to views in the inflated layout by id, and routes clicks
 * on the play and stop buttons to onPlayPause and onStopMedia. The constructor does every lookup
 * at once and fails if a required view is missing or has the wrong type. unbind reverses it by
 * nulling the fields and removing both click listeners. An instance is tied to one fragment and
 * can be unbound only once.
 */
package com.jalnevan.fragment;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalnevan.R;
import com.jalnevan.view.BangiIconTextView;
import com.google.android.exoplayer.AspectRatioFrameLayout;

public class BangiPlayerFragment_ViewBinding implements Unbinder {
    public BangiPlayerFragment target;

    /**
     * Kept so unbind can remove the click listeners after the target's fields are cleared.
     */
    public View playButtonView;
    public View stopButtonView;

    @UiThread
    public BangiPlayerFragment_ViewBinding(final BangiPlayerFragment target, View source) {
        this.target = target;

        View view;
        // Each description string appears in the exception raised when that view is missing or has
        // another type.
        target.mediaFrame = Utils.findRequiredViewAsType(source, R.id.media_frame,
                "field 'mediaFrame'", AspectRatioFrameLayout.class);
        target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view,
                "field 'surfaceView'", SurfaceView.class);
        target.thumbnail = Utils.findRequiredViewAsType(source, R.id.player_thumbnail,
                "field 'thumbnail'", ImageView.class);

        view = Utils.findRequiredView(source, R.id.btn_play,
                "field 'btnPlayPause' and method 'onPlayPause'");
        target.btnPlayPause = Utils.castView(view, R.id.btn_play,
                "field 'btnPlayPause'", BangiIconTextView.class);
        playButtonView = view;
        // The debouncing listener ignores repeated clicks until the current one has been handled,
        // so a double tap does not pause and then resume at once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onPlayPause();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_stop,
                "field 'btnStop' and method 'onStopMedia'");
        target.btnStop = view;
        stopButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onStopMedia();
            }
        });

        target.chromeView = Utils.findRequiredView(source, R.id.player_chrome,
                "field 'chromeView'");
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress,
                "field 'progressBar'", ProgressBar.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BangiPlayerFragment target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mediaFrame = null;
        target.surfaceView = null;
        target.thumbnail = null;
        target.btnPlayPause = null;
        target.btnStop = null;
        target.chromeView = null;
        target.progressBar = null;

        playButtonView.setOnClickListener(null);
        playButtonView = null;

        stopButtonView.setOnClickListener(null);
        stopButtonView = null;
    }
}

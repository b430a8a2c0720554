// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Plain player: prepare readies the renderers (their sources open their data) on a playback
 * thread, then reports PREPARING, BUFFERING and READY to the listeners on the creating thread.
 * The position runs with the clock while READY and playWhenReady.
 */
final class ExoPlayerImpl implements ExoPlayer {
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler eventHandler;
    private final HandlerThread playbackThread;
    private final Handler playbackHandler;
    private final int[] selectedTracks;

    private volatile int state = STATE_IDLE;
    private volatile boolean playWhenReady;
    private int generation;
    private long positionMs;
    private long positionBaseRealtime;

    ExoPlayerImpl(int rendererCount) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        eventHandler = new Handler(looper);
        playbackThread = new HandlerThread("ExoPlayerImplInternal:Handler");
        playbackThread.start();
        playbackHandler = new Handler(playbackThread.getLooper());
        selectedTracks = new int[rendererCount];
    }

    @Override public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * Renderers are only prepared and never fed samples: READY follows straight after BUFFERING,
     * and the position is a clock, so ExoPlayer's ended state is never reached.
     */
    @Override public void prepare(final TrackRenderer... renderers) {
        final int gen = ++generation;
        positionMs = 0;
        setState(STATE_PREPARING);
        playbackHandler.post(new Runnable() {
            @Override public void run() {
                try {
                    for (TrackRenderer renderer : renderers) {
                        renderer.prepareRenderer();
                    }
                } catch (Exception e) {
                    postError(gen, e);
                    return;
                }
                eventHandler.post(new Runnable() {
                    @Override public void run() {
                        if (gen != generation || state == STATE_IDLE) return;
                        setState(STATE_BUFFERING);
                        positionBaseRealtime = SystemClock.elapsedRealtime();
                        setState(STATE_READY);
                    }
                });
            }
        });
    }

    private void postError(final int gen, final Exception e) {
        eventHandler.post(new Runnable() {
            @Override public void run() {
                if (gen != generation) return;
                ExoPlaybackException error = e instanceof ExoPlaybackException
                        ? (ExoPlaybackException) e : new ExoPlaybackException(e);
                for (Listener listener : listeners) {
                    listener.onPlayerError(error);
                }
                generation++;
                setState(STATE_IDLE);
            }
        });
    }

    private void setState(int newState) {
        if (state == newState) return;
        state = newState;
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, newState);
        }
    }

    @Override public void setSelectedTrack(int rendererIndex, int trackIndex) {
        selectedTracks[rendererIndex] = trackIndex;
    }

    @Override public int getSelectedTrack(int rendererIndex) {
        return selectedTracks[rendererIndex];
    }

    @Override public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        positionMs = getCurrentPosition();
        positionBaseRealtime = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
        eventHandler.post(new Runnable() {
            @Override public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayWhenReadyCommitted();
                }
            }
        });
    }

    @Override public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /**
     * Only moves the clock; unlike ExoPlayer, no buffering state is reported after a seek.
     */
    @Override public void seekTo(long positionMs) {
        this.positionMs = positionMs;
        positionBaseRealtime = SystemClock.elapsedRealtime();
    }

    @Override public long getCurrentPosition() {
        if (state == STATE_READY && playWhenReady) {
            return positionMs + SystemClock.elapsedRealtime() - positionBaseRealtime;
        }
        return positionMs;
    }

    @Override public void stop() {
        positionMs = getCurrentPosition();
        generation++;
        setState(STATE_IDLE);
    }

    /**
     * Stops only the playback thread; renderers get no release call, whereas ExoPlayer releases
     * each one.
     */
    @Override public void release() {
        generation++;
        state = STATE_IDLE;
        playbackThread.quit();
    }

    @Override public void sendMessage(final ExoPlayerComponent target, final int messageType, final Object message) {
        final int gen = generation;
        playbackHandler.post(new Runnable() {
            @Override public void run() {
                try {
                    target.handleMessage(messageType, message);
                } catch (Exception e) {
                    postError(gen, e);
                }
            }
        });
    }

    @Override public void blockingSendMessage(final ExoPlayerComponent target, final int messageType, final Object message) {
        if (Looper.myLooper() == playbackThread.getLooper() || !playbackThread.isAlive()) {
            deliver(target, messageType, message);
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        boolean posted = playbackHandler.post(new Runnable() {
            @Override public void run() {
                deliver(target, messageType, message);
                done.countDown();
            }
        });
        if (!posted) return;
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void deliver(ExoPlayerComponent target, int messageType, Object message) {
        try {
            target.handleMessage(messageType, message);
        } catch (Exception e) {
            postError(generation, e);
        }
    }

    @Override public int getPlaybackState() {
        return state;
    }

    @Override public Looper getPlaybackLooper() {
        return playbackThread.getLooper();
    }
}

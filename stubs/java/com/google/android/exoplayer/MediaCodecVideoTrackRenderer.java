// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer;

import android.content.Context;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer.drm.DrmSessionManager;

/** Holds the surface it is given (MSG_SET_SURFACE) and reports drawing to it. */
public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {
    public interface EventListener extends MediaCodecTrackRenderer.EventListener {
        void onDroppedFrames(int count, long elapsed);
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
        void onDrawnToSurface(Surface surface);
    }

    public static final int MSG_SET_SURFACE = 1;

    private final Handler eventHandler;
    private final EventListener eventListener;
    private volatile Surface surface;

    public MediaCodecVideoTrackRenderer(Context context, SampleSource source, MediaCodecSelector mediaCodecSelector,
                                        int videoScalingMode, long allowedJoiningTimeMs, Handler eventHandler,
                                        EventListener eventListener, int maxDroppedFrameCountToNotify) {
        this(context, source, mediaCodecSelector, videoScalingMode, allowedJoiningTimeMs, null, false,
                eventHandler, eventListener, maxDroppedFrameCountToNotify);
    }

    public MediaCodecVideoTrackRenderer(Context context, SampleSource source, MediaCodecSelector mediaCodecSelector,
                                        int videoScalingMode, long allowedJoiningTimeMs, DrmSessionManager drmSessionManager,
                                        boolean playClearSamplesWithoutKeys, Handler eventHandler,
                                        EventListener eventListener, int maxDroppedFrameCountToNotify) {
        // The codec selector, scaling mode, joining time, DRM and frame-drop settings are ignored,
        // and no size change or dropped frame is ever reported.
        super(source);
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
        if (messageType == MSG_SET_SURFACE) {
            final Surface newSurface = (Surface) message;
            if (newSurface == surface) return;
            surface = newSurface;
            // Reports drawing as soon as a surface arrives, though no frame is decoded; ExoPlayer
            // reports it only after rendering a frame to the surface.
            if (newSurface != null && eventHandler != null && eventListener != null) {
                eventHandler.post(new Runnable() {
                    @Override public void run() {
                        eventListener.onDrawnToSurface(newSurface);
                    }
                });
            }
        }
    }
}

// Stand-in for ExoPlayer r1.5.x (com.google.android.exoplayer), not served by the registry: only what the app calls.
package com.google.android.exoplayer.drm;

import android.media.MediaDrm;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

/** Opens the platform MediaDrm for the scheme; an unsupported scheme is refused. */
public class StreamingDrmSessionManager implements DrmSessionManager {
    public interface EventListener {
        void onDrmKeysLoaded();
        void onDrmSessionManagerError(Exception e);
    }

    private final UUID uuid;
    private final MediaDrmCallback callback;
    private final MediaDrm mediaDrm;

    public StreamingDrmSessionManager(UUID uuid, Looper playbackLooper, MediaDrmCallback callback,
                                      HashMap<String, String> optionalKeyRequestParameters, Handler eventHandler,
                                      EventListener eventListener) throws UnsupportedDrmException {
        this.uuid = uuid;
        this.callback = callback;
        if (!MediaDrm.isCryptoSchemeSupported(uuid)) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
        }
        try {
            // Opens no session and requests no keys, so the callback and listener are never used,
            // unlike ExoPlayer's manager.
            mediaDrm = new MediaDrm(uuid);
        } catch (Exception e) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR, e);
        }
    }
}

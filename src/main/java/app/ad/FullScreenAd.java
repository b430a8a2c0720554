/*
 * Shared readiness and lifecycle contract for full screen ads that hosts show.
 */
package app.ad;

import android.view.View;

public interface FullScreenAd {

    enum AdState{
        LOADING,
        READY,
        FAILED
    }

    AdState getState();

    void onDestroy();
    void onPause();
    void onResume();
    View getView();
}

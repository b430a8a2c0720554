// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), not served by the registry: only what the app calls.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING, SERVICE_VERSION_UPDATE_REQUIRED, SERVICE_DISABLED, SERVICE_INVALID, DEVELOPER_KEY_INVALID;

    /** Missing, old or disabled service apps are errors the user can mend. */
    public boolean isUserRecoverableError() {
        return this == SERVICE_MISSING || this == SERVICE_VERSION_UPDATE_REQUIRED || this == SERVICE_DISABLED
                || this == SERVICE_INVALID;
    }

    public Dialog getErrorDialog(final Activity activity, final int requestCode) {
        // Shows the constant's name, while the library's dialog explains the error and opens the
        // store or settings.
        return new AlertDialog.Builder(activity)
                .setMessage(name())
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        activity.startActivityForResult(new android.content.Intent("com.google.android.youtube.api.service.START"), requestCode))
                .create();
    }
}

// Stand-in for Google Sign-In (play-services-auth): the client factory and the reading of the
// sign-in screen's result.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** Status code of a cancelled sign-in. */
    public static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // A null intent, like one without a google.id extra, reads here as a cancelled sign-in, so
        // the caller gets ApiException code 12501.
        if (data == null || data.getStringExtra("google.id") == null) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED));
        }
        String photo = data.getStringExtra("google.photo_url");
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra("google.id"),
                data.getStringExtra("google.display_name"), data.getStringExtra("google.email"),
                data.getStringExtra("google.id_token"),
                photo == null || photo.isEmpty() ? null : Uri.parse(photo)));
    }
}

// Stand-in for Google Sign-In (play-services-auth): starts the stand-in sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        // The options are ignored here, while the library's sign-in screen applies them.
        return new Intent(context, SignInHubActivity.class);
    }

    /** Nothing is kept signed in by the stand-in, so sign-out completes at once. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}

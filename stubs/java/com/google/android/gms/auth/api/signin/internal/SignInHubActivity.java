// Stand-in for Google Sign-In (play-services-auth): the sign-in screen. It signs in with the
// account of the stand-in's settings file (SignInSettings) and answers RESULT_OK with the account,
// or RESULT_CANCELED when none is set.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Properties;

public class SignInHubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Properties account = SignInSettings.load();
        String id = account.getProperty("google.id");
        if (id == null || id.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra("google.id", id);
            data.putExtra("google.display_name", account.getProperty("google.display_name"));
            data.putExtra("google.email", account.getProperty("google.email"));
            data.putExtra("google.id_token", account.getProperty("google.id_token"));
            data.putExtra("google.photo_url", account.getProperty("google.photo_url"));
            setResult(RESULT_OK, data);
        }
        // Finishes without showing anything, while the library's screen lets the user pick an
        // account.
        finish();
    }
}

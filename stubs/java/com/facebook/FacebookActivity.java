// Stand-in for the Facebook SDK's login screen: logs in with the account of the stand-in's
// settings file (internal.StandInAccount) and answers RESULT_OK with its user id and token, or
// RESULT_CANCELED when none is set.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.internal.StandInAccount;

import java.util.Properties;

public class FacebookActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows nothing and uses no network, unlike the SDK's screen; the result is ready at once.
        Properties account = StandInAccount.load();
        String id = account.getProperty("facebook.id");
        if (id == null || id.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra("facebook.id", id);
            data.putExtra("facebook.token", account.getProperty("facebook.token", ""));
            setResult(RESULT_OK, data);
        }
        finish();
    }
}

// Stand-in for Google Play services' GooglePlayServicesUtil (play-services-base): the stand-in
// services are present when the app declares the stand-in's sign-in screen, which then resolves;
// otherwise they are missing.
package com.google.android.gms.common;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        Intent signIn = new Intent(context, SignInHubActivity.class);
        return context.getPackageManager().resolveActivity(signIn, 0) != null
                ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
    }
}

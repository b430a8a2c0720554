// Stand-in for Google Play services' GooglePlayServicesUtil (play-services-base): the stand-in
// services under stubs/ are always present, so availability is ConnectionResult.SUCCESS.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}

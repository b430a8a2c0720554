// Stand-in for Google Play services (play-services-base): a failed call with its status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(int statusCode) {
        // The code survives only in the message, while the library offers getStatusCode.
        super("Status code " + statusCode);
    }
}

// Stand-in for Google Play services' AppInvite: the API name for GoogleApiClient and the call that
// marks an invitation as installed (the stand-in logs it; there is no invite server).
package com.google.android.gms.appinvite;

import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppInvite {

    public static final Api<Void> API = new Api<>("AppInvite.API");

    public static final AppInviteApi AppInviteApi = new AppInviteApi() {
        @Override
        public void updateInvitationOnInstall(GoogleApiClient client, String invitationId) {
            Log.i("AppInvite", "invitation installed: " + invitationId);
        }
    };

    private AppInvite() {
    }

    public interface AppInviteApi {
        void updateInvitationOnInstall(GoogleApiClient client, String invitationId);
    }
}

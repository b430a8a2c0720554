// Stand-in for Google Play services' AppInviteReferral: reads the invitation id from the install
// referrer ("referrer" extra, a query string holding invitation_id=...).
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class AppInviteReferral {
    private AppInviteReferral() {
    }

    public static boolean hasReferral(Intent intent) {
        return !TextUtils.isEmpty(getInvitationId(intent));
    }

    public static String getInvitationId(Intent intent) {
        String referrer = intent != null ? intent.getStringExtra("referrer") : null;
        if (TextUtils.isEmpty(referrer)) return null;
        return Uri.parse("?" + referrer).getQueryParameter("invitation_id");
    }
}

// Stand-in for Google Play services' AppInviteInvitation (play-services-appinvite): the invitation
// is the message offered through the system share chooser; the ids sent come back in the result.
package com.google.android.gms.appinvite;

import android.content.Intent;

public final class AppInviteInvitation {

    public static final String EXTRA_INVITATION_IDS = "com.google.android.gms.appinvite.RESULT_INVITATION_IDS";

    private AppInviteInvitation() {
    }

    public static String[] getInvitationIds(int resultCode, Intent data) {
        // The result code is ignored here, while the library returns ids only for an OK result.
        String[] ids = data != null ? data.getStringArrayExtra(EXTRA_INVITATION_IDS) : null;
        return ids != null ? ids : new String[0];
    }

    public static final class IntentBuilder {
        private final CharSequence title;
        private CharSequence message;

        public IntentBuilder(CharSequence title) {
            this.title = title;
        }

        public IntentBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Intent build() {
            Intent send = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, title)
                    .putExtra(Intent.EXTRA_TEXT, message);
            return Intent.createChooser(send, title);
        }
    }
}

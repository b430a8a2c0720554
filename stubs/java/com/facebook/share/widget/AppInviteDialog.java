// Stand-in for the Facebook SDK's AppInviteDialog: without the SDK the invite is the app link
// offered through the system share chooser; its result is delivered through the CallbackManager.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog extends FacebookDialogBase<AppInviteContent, AppInviteDialog.Result> {

    public static final int REQUEST_CODE = 0xface;

    public static final class Result {
        Result() {
        }
    }

    public AppInviteDialog(Activity activity) {
        super(activity, REQUEST_CODE);
    }

    /**
     * Always true here, whereas the SDK's canShow checks whether an invite dialog can be shown on
     * the device.
     */
    public static boolean canShow() {
        return true;
    }

    @Override
    protected Intent createIntent(AppInviteContent content) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, content.getApplinkUrl());
        return Intent.createChooser(send, null);
    }

    @Override
    protected Result createResult(Intent data) {
        return new Result();
    }
}

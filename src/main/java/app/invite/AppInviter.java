/*
 * Sends app invitations through Google's invite dialog or Facebook's app-invite dialog from the
 * home screen, logging each step to analytics. The Google path starts an activity for result, and
 * that result must be passed back to the static handleGoogleInviteResult. The Facebook path
 * registers callbacks on the shared callback manager, and they fire only when the activity
 * forwards its results to that manager.
 */
package app.invite;

import android.app.Activity;
import android.content.Intent;

import com.jalnevan.JalneVanApplication;
import com.jalnevan.R;
import com.jalnevan.activity.HomeActivity;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.android.gms.appinvite.AppInviteInvitation;

import app.analytics.Analytics;
import app.ui.ToastUtils;
import app.util.AppLog;

public class AppInviter {
    public HomeActivity activity;

    /**
     * One manager for all Facebook invites: HomeActivity hands it its activity results, so the
     * callbacks registered below are reached.
     */
    public static final CallbackManager callbackManager = CallbackManager.Factory.create();

    public AppInviter(HomeActivity activity) {
        this.activity = activity;
    }

    public void inviteWithGoogle() {
        AppInviteInvitation.IntentBuilder builder = new AppInviteInvitation.IntentBuilder(activity.getString(R.string.app_invite_google_dialog_title));

        builder.setMessage(activity.getString(R.string.app_invite_google_dialog_message));

        Intent intent = builder.build();
        // Request code 101 marks this result. handleGoogleInviteResult ignores its requestCode
        // argument, so the activity must match 101 before calling it.
        activity.startActivityForResult(intent, 101);

        Analytics.logAppInvite("App Invite Google", "Dialog launched");
    }

    public void inviteWithFacebook() {
        String applinkUrl = activity.getString(R.string.facebook_app_invite_url);
        String previewImageUrl = activity.getString(R.string.facebook_app_invite_preview_image);

        // When the Facebook dialog cannot be shown, nothing happens and nothing is logged.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(applinkUrl)
                    .setPreviewImageUrl(previewImageUrl)
                    .build();
            FacebookDialogBase<AppInviteContent, AppInviteDialog.Result> dialog = new AppInviteDialog(activity);
            // A new callback is registered on the shared manager for each dialog shown.
            dialog.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>() {
                @Override
                public void onSuccess(AppInviteDialog.Result result) {
                    ToastUtils.showMessage(activity, "Invitation successfully sent");
                    Analytics.logAppInvite("App Invite Facebook", "Successfully completed");
                }

                @Override
                public void onCancel() {
                    Analytics.logAppInvite("App Invite Facebook", "Canceled");
                }

                @Override
                public void onError(FacebookException e) {
                    Analytics.logAppInvite("App Invite Facebook", "Error: " + e.getMessage());
                }
            });
            dialog.show(content);
            // Logged right after show, before any callback reports an outcome.
            Analytics.logAppInvite("App Invite Facebook", "Dialog launched");
        }
    }

    public static void handleGoogleInviteResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including the user backing out, is reported with a
        // failure toast.
        if (resultCode == Activity.RESULT_OK) {
            // Get the invitation IDs of all sent messages
            String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
            // Only the count of sent invitations is logged, formatted into the success string.
            AppLog.log(JalneVanApplication.getInstance().getString(R.string.app_invite_send_success, ids.length));
            Analytics.logAppInvite("App Invite Google", "Successfully completed");
        } else {
            ToastUtils.showError(JalneVanApplication.getInstance(), R.string.app_invite_send_failed);
            Analytics.logAppInvite("App Invite Google", "Error occurred");
        }
    }
}

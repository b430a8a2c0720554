/*
 * Builds a dialog that offers to send app invites. The title, subtitle and button labels are
 * resource strings passed through BanglaTextHelper.convert. The Facebook button is always wired.
 * The Google button is wired only when Google Play services report SUCCESS, and is hidden
 * otherwise. Each click creates an AppInviter around the host activity, starts that invite and
 * closes the dialog.
 */
package com.jalnevan.appinvite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnevan.R;
import com.jalnevan.activity.HomeActivity;
import com.jalnevan.view.BangiButton;
import com.jalnevan.view.BangiTextView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import app.invite.AppInviter;
import app.util.BanglaTextHelper;

public class BangiAppInviteDialog extends DialogFragment {

	@Override public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View dialogView = inflater.inflate(R.layout.bangi_app_invite_dialog, null);
		// These casts need the layout to declare BangiTextView and BangiButton under these ids, or
		// dialog creation throws ClassCastException.
		TextView appInviteTitle = (BangiTextView) dialogView.findViewById(R.id.app_invite_title);
		TextView appInviteSubTitle = (BangiTextView) dialogView.findViewById(R.id.app_invite_subtitle);

		Button btnFacebookAppInvite = (BangiButton) dialogView.findViewById(R.id.btn_app_invite_facebook);
		Button btnGoogleAppInvite = (BangiButton) dialogView.findViewById(R.id.btn_app_invite_google);

		appInviteTitle.setText(BanglaTextHelper.convert(getString(R.string.app_invite_title)));
		appInviteSubTitle.setText(BanglaTextHelper.convert(getString(R.string.app_invite_subtitle)));
		btnFacebookAppInvite.setText(BanglaTextHelper.convert(getString(R.string.app_invite_via_facebook)));
		btnFacebookAppInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The host activity must be a HomeActivity, or this cast throws when the button is
				// clicked.
				AppInviter appInviter = new AppInviter((HomeActivity) getActivity());
				appInviter.inviteWithFacebook();
				dismiss();
			}
		});

		// The check runs each time the dialog is built. Any result other than SUCCESS hides the
		// button, which leaves Facebook as the only choice.
		int googlePlayServiceAvailability = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
		if (googlePlayServiceAvailability == ConnectionResult.SUCCESS) {
			btnGoogleAppInvite.setText(BanglaTextHelper.convert(getString(R.string.app_invite_via_google)));
			btnGoogleAppInvite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AppInviter appInviter = new AppInviter((HomeActivity) getActivity());
					appInviter.inviteWithGoogle();
					dismiss();
				}
			});
		} else {
			btnGoogleAppInvite.setVisibility(View.GONE);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(dialogView);

		return builder.create();
	}
}

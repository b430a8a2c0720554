/*
 * Reacts to broadcasts that carry an app invite referral. It logs that the app was opened from the
 * store. When the invitation id is not empty, it starts an InviteConnector. The connector connects
 * a GoogleApiClient and, once connected, marks the invitation as installed and logs the install.
 */
package com.jalnevan.appinvite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;

import app.analytics.Analytics;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteReferral;

public class GoogleAppInviteReceiver extends BroadcastReceiver {

	@Override public void onReceive(Context context, Intent intent) {

		if (AppInviteReferral.hasReferral(intent)) {

			Analytics.logAppInvite("App Invite Google", "Opened from play store");
			String invitationId = AppInviteReferral.getInvitationId(intent);
			if (!TextUtils.isEmpty(invitationId)) {
				// The connector is not stored anywhere here; it is reached later only through the
				// callbacks it registered with its own client.
				new InviteConnector(context, invitationId);
			}
		}
	}

	public class InviteConnector implements GoogleApiClient.ConnectionCallbacks {
		public final GoogleApiClient apiClient;
		public final String invitationId;

		public InviteConnector(Context context, String invitationId) {

			this.invitationId = invitationId;
			apiClient = new GoogleApiClient.Builder(context)
						.addApi(AppInvite.API)
						.addConnectionCallbacks(this)
						.build();
			apiClient.connect();
		}

		@Override
		public void onConnected(Bundle bundle) {

			// This runs only after connect() succeeds. No failed-connection callback is added, so
			// a failed connect reaches neither this update nor the log.
			AppInvite.AppInviteApi.updateInvitationOnInstall(apiClient, invitationId);
			Analytics.logAppInvite("App Invite Google", "App installed");
		}

		@Override public void onConnectionSuspended(int i) {

		}
	}
}

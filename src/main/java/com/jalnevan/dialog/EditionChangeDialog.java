/*
 * Lets the user pick a news edition in an EditionsView that is filled from EditionManager.
 * ButterKnife binds the view and the OK click. On OK, a newly chosen edition is saved, logged and
 * posted on the bus as an Edition, and the dialog then closes.
 */
package com.jalnevan.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalnevan.R;
import com.jalnevan.model.Edition;
import com.jalnevan.view.EditionsView;

import app.analytics.Analytics;
import app.media.BusHelper;
import app.util.EditionManager;

public class EditionChangeDialog extends DialogFragment {

	@BindView(R.id.edition_view) public EditionsView editionView;

	/**
	 * The arguments bundle is empty; it is set so that getArguments() is never null.
	 */
	public static EditionChangeDialog newInstance() {
		Bundle args = new Bundle();
		EditionChangeDialog fragment = new EditionChangeDialog();
		fragment.setArguments(args);
		return fragment;
	}

	public final void logEdition(Edition edition) {
		// Logged as "<regionCode>-<language>", so region "in" with language "bn" is logged as
		// "in-bn".
		Analytics.logEditionChange(edition.regionCode + "-" + edition.language);
	}
	@NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_edition_change, null, false);
		// Binding must happen before editionView is used, because it assigns that field and the OK
		// listener; the returned Unbinder is not kept.
		ButterKnife.bind(this, contentView);
		editionView.setEditionData(EditionManager.loadEditionData());

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setView(contentView);

		return builder.create();
	}

	@OnClick(R.id.edition_ok)
	public void onOkClick() {
		Edition edition = editionView.getSelectedEdition();

		// Picking the current edition again, or nothing, only dismisses, and nothing is posted.
		if (edition != null && !edition.equals(EditionManager.getCurrentEdition())) {
			// The edition is saved before it is posted, so subscribers that call
			// getCurrentEdition() see the new value.
			EditionManager.setCurrentEdition(edition);
			logEdition(edition);
			BusHelper.post(edition);
		}
		dismiss();
	}
}

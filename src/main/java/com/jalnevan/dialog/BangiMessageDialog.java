/*
 * Shows a titled message taken from the fragment arguments "key_title" and "key_message", using a
 * custom layout. The message is converted, parsed as HTML and can scroll. The "Ok" button closes
 * the dialog and then notifies an optional OkListener.
 */
package com.jalnevan.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalnevan.R;
import com.jalnevan.view.BangiTextView;

import app.util.BanglaTextHelper;

public class BangiMessageDialog extends DialogFragment {

	/**
	 * This is a plain field and is not saved in the arguments, so after the fragment is recreated
	 * it is null and "Ok" only dismisses.
	 */
	public OkListener listener;

	public String title;
	public String message;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments must be set before the fragment is created, or getArguments() returns null and
		// this throws; a missing key gives a null string.
		title = getArguments().getString("key_title");
		message = getArguments().getString("key_message");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// A null or empty title becomes "Info" before it is converted.
		if(TextUtils.isEmpty(title)) title = "Info";

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View dialogView = inflater.inflate(R.layout.dialog_message,null);
		final TextView dialogTitle = (BangiTextView) dialogView.findViewById(R.id.dialog_title);
		TextView dialogMessage = (BangiTextView) dialogView.findViewById(R.id.dialog_message);
		// The scrolling movement method lets a long message scroll inside its own TextView while
		// the dialog keeps its size.
		dialogMessage.setMovementMethod(new ScrollingMovementMethod());
		dialogMessage.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
		dialogTitle.setText(BanglaTextHelper.convert(title));
		dialogMessage.setText(Html.fromHtml(BanglaTextHelper.convert(message)));

		builder.setView(dialogView).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// The dialog is dismissed before the listener runs, so the listener sees it
				// already closing.
				dismiss();
				if(listener != null) {
					listener.onConfirmed();
				}
			}
		});

		return builder.create();
	}

	public void setListener(OkListener listener){
		this.listener = listener;
	}

	public interface OkListener {
		void onConfirmed();
	}
}

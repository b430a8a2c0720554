/*
 * Creates an indeterminate progress dialog whose message comes from the message argument, or a
 * default text when none is given.
 */
package com.jalnevan.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * This fragment shows a progress dialog.
 */
public class ProgressDialogFragment extends DialogFragment {
  public static ProgressDialogFragment newInstance() {
    return new ProgressDialogFragment();
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Bundle args = getArguments();
    // The default is used when there are no arguments or no message key; a key with a null value
    // gives a null message.
    String message = "please wait...";
    if (args != null
        && args.containsKey("message")) {
      message = args.getString("message");
    }

    ProgressDialog dialog = new ProgressDialog(getActivity());
    dialog.setIndeterminate(true);
    dialog.setCancelable(false);
    dialog.setMessage(message);
    dialog.setCanceledOnTouchOutside(false);

    return dialog;
  }
}

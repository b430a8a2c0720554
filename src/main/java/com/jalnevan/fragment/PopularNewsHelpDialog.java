/*
 * Shows a help dialog with no title bar, whose text is a string resource run through
 * TextConverter.
 */
package com.jalnevan.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalnevan.R;

import app.text.convert.TextConverter;

/**
 * Show a help dialog that describes popular news
 */
public class PopularNewsHelpDialog extends DialogFragment {

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // The title feature is requested on the new dialog before any content is set, since Android
    // only accepts window features requested before that point.
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    //remove title
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    return dialog;
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because DialogFragment itself places the returned view in the dialog.
    View dialogLayout = inflater.inflate(R.layout.dialog_popular_news_help, container, false);
    //Show Bangla message

    ((TextView) dialogLayout.findViewById(R.id.txtHelpBangla))
        .setText(new TextConverter().convert(
            getResources().getString(R.string.help_popular_news_bangla)));

    return dialogLayout;
  }
}

/*
 * Base dialog fragment that builds a styled Dialog from a subclass's content view, lets the
 * subclass wire that view, then sizes the window. Subclasses supply createContentView and
 * initViews, and onCreateDialog runs them in that order.
 */
package com.jalnevan.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.jalnevan.R;

public abstract class JalneVanDialogFragment extends DialogFragment
{
  public View contentView;

  @Override public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    // creating and resizing the dialog to be populated with the contents
    contentView = createContentView();

    // creating dialog from base activity
    Dialog dialog = new Dialog(getActivity(), R.style.JalneVanDialogFragment);
    // The content is set before initViews, so subclasses can wire views found in contentView.
    dialog.setContentView(contentView);

    // populating the views for dialog to work
    initViews();

    // resizing the content
    resizeDialog(dialog);
    return dialog;
  }

  public final void resizeDialog(Dialog dialog)
  {
    // Converts the screen width to dp. For example, 1080 px at density 3.0 gives 360 dp, which is
    // under 400 and gets full width, while 1600 px at density 2.0 gives 800 dp and gets the fixed
    // dimension width.
    float screenWidthDp = getResources().getDisplayMetrics().widthPixels
      / getResources().getDisplayMetrics().density;

    boolean isNarrowScreen = screenWidthDp < 400;
    int dialogWidth;
    if (isNarrowScreen) {
      dialogWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    } else {
      dialogWidth =
        getResources().getDimensionPixelSize(R.dimen.comment_dialog_width);
    }

    // The height wraps the content, whichever width was chosen.
    dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    dialog.getWindow().setGravity(Gravity.CENTER);
  }

  public abstract View createContentView();

  public abstract void initViews();

}

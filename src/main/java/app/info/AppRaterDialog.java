/*
 * Fills an AlertDialog.Builder with the app-rating layout. The title is the dialog_title format
 * string filled with the app's label, and both texts pass through BanglaTextHelper.convert before
 * display. Showing the dialog is left to the caller.
 */
package app.info;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalnevan.R;
import com.jalnevan.view.BangiTextView;

import app.util.BanglaTextHelper;

public class AppRaterDialog {
    public static void populate(Context context, AlertDialog.Builder builder) {
        LayoutInflater factory = LayoutInflater.from(context);
        final View view = factory.inflate(R.layout.app_rater_dialog, null);
        // The casts require these two views to be BangiTextView in the layout.
        TextView titleView = (BangiTextView) view.findViewById(R.id.app_rate_title);
        TextView messageView = (BangiTextView) view.findViewById(R.id.app_rate_message);
        AppVersionInfo versionInfo = AppVersionInfo.fromContext(context);

        String dialogTitle = String.format(context.getString(R.string.dialog_title), versionInfo.getAppName());
        titleView.setText(BanglaTextHelper.convert(dialogTitle));
        messageView.setText(BanglaTextHelper.convert(context.getString(R.string.rate_message)));

        builder.setView(view);
    }
}

/*
 * Every overload ends in show(Context, String, int), which builds a Toast and shows it at once;
 * the other methods only pick a duration or resolve a string resource first. Error variants use
 * LENGTH_LONG and all the rest LENGTH_SHORT, so success and message calls look the same as plain
 * ones. Toast.makeText needs a thread with a Looper, usually the main thread.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Short on-screen messages. Error, success and plain messages all show as a toast; the text is
 * given as a string or a string resource id.
 */
public class ToastUtils {

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        // The resource id is turned into text through the context, so it follows the context's
        // current language.
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId, int duration) {
        show(context, context.getString(resId), duration);
    }

    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showError(Context context, String message) {
        // Errors stay on screen for the long duration, unlike every other method here.
        show(context, message, Toast.LENGTH_LONG);
    }

    public static void showError(Context context, int resId) {
        show(context, resId, Toast.LENGTH_LONG);
    }

    public static void showErrorToast(Context context, String message) {
        showError(context, message);
    }

    public static void showMessage(Context context, String message) {
        show(context, message);
    }

    public static void showMessage(Context context, int resId) {
        show(context, resId);
    }

    public static void showSuccess(Context context, int resId) {
        show(context, resId);
    }

    public static void showSuccessToast(Context context, String message) {
        show(context, message);
    }
}

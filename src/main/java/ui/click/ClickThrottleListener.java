package ui.click;

import android.view.View;

/**
 *
 * Prevents accidental double clicks
 */
public abstract class ClickThrottleListener implements View.OnClickListener {

    public static boolean enabled=true;
    public static final Runnable REENABLE = () -> enabled = true;


    @Override
    public final void onClick(View v) {
        // The flag is static, so one accepted click blocks every throttled listener until REENABLE runs
        // from the view's message queue.
        if (enabled) {
            enabled = false;
            v.post(REENABLE);
            onThrottledClick(v);
        }
    }

    public abstract void onThrottledClick(View v);
}

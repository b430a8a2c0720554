/*
 * Converts millisecond playback positions into display text and whole-number progress percentages.
 */
package app.media;

import android.text.format.DateUtils;

public class TimeFormatter
{
    /**
     * Formats a duration in milliseconds as [h:]m:ss.
     */
    public String formatDuration(long timeMillis)
    {
        // Example: 3,725,000 ms gives hour 1, remainder 125,000, minutes 2, remainder 5,000 and
        // seconds 5, formatted "1:2:05". Minutes are not zero-padded, and the hour part is omitted
        // under one hour.
        int hour = (int) (timeMillis / DateUtils.HOUR_IN_MILLIS);
        long temp = timeMillis % DateUtils.HOUR_IN_MILLIS;
        int minutes = (int) (temp / DateUtils.MINUTE_IN_MILLIS);
        temp = temp % DateUtils.MINUTE_IN_MILLIS;
        int second = (int) (temp / DateUtils.SECOND_IN_MILLIS);
        return (hour > 0 ? hour + ":" : "")
                + minutes
                + ":"
                + (second < 10 ? "0"+second : second + "");
    }

    public int percentage(long currentPosition, long totalDuration) {
        // Both values drop to whole seconds before dividing, so 30,500 of 120,000 ms becomes 30 of
        // 120, giving 25.
        double current = (int) (currentPosition / DateUtils.SECOND_IN_MILLIS);
        double duration = (int) (totalDuration / DateUtils.SECOND_IN_MILLIS);
        double percent = (current / duration) * 100.0;
        return Double.valueOf(percent).intValue();
    }
}

/*
 * Counts exits from the feed, reader and player screens in static fields that start at zero with
 * each process. It answers modulo checks on those counts to decide whether a given exit is due.
 */
package app.util;

public class ExitCounter {

    public static final String TAG = ExitCounter.class.getName();

    public static int feedExitCount;

    public static int readerExitCount;

    public static int playerExitCount;

    public static int incrementPlayerExit() {
        playerExitCount++;
        AppLog.logWithTag(TAG, "new value for Bangi Player exit is: " + playerExitCount);
        return playerExitCount;
    }

    public static int incrementFeedExit() {
        feedExitCount++;
        AppLog.logWithTag(TAG, "new value for FeedListActivity exit is: " + feedExitCount);
        return feedExitCount;
    }

    public static int incrementReaderExit() {
        readerExitCount++;
        AppLog.logWithTag(TAG, "new value for FeedListActivity exit is: " + readerExitCount);
        return readerExitCount;
    }

    public static boolean isNeverShown() {
        return false;
    }

    public static boolean isAlwaysShown() {
        return true;
    }

    /**
     * True on the 1st, 3rd, 5th and later odd exits.
     */
    public static boolean isPlayerExitOdd() {
        return playerExitCount % 2 == 1;
    }

    /**
     * True on counts 4, 9, 14 and so on, whereas isReaderExitEveryFifth is true on 5, 10, 15.
     */
    public static boolean isReaderExitDue() {
        return readerExitCount % 5 == 4;
    }

    public static boolean isFeedExitDue() {
        // True on counts 2, 5, 8 and so on, one count earlier than isFeedExitEveryThird's 3, 6, 9.
        return feedExitCount % 3 == 2;
    }

    public static boolean isFeedExitEveryThird() {
        // The count > 0 check excludes zero, which would otherwise pass the modulo test before any
        // exit has happened.
        return feedExitCount>0 && feedExitCount % 3 == 0;
    }

    public static boolean isReaderExitEveryFifth() {
        return readerExitCount>0 && readerExitCount % 5 == 0;
    }
}

package app.util;

/**
 * Application wide logging; all calls are currently no-ops
 */
public class AppLog {

    /**
     * Callers still evaluate the arguments, so string building at call sites runs anyway.
     */
    public static void log(String message) {
    }

    public static void logWithTag(String tag, String message) {
    }

    public static void logErrorWithTag(String tag, Throwable t) {
    }

    public static void logError(Throwable t) {
    }
}

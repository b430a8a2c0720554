package app.jobs;

/**
 * Holds the state ResetTask clears.
 */
public final class Loader {
    public Object state;

    public static void setState(Loader loader, Object state) {
        loader.state = state;
    }
}

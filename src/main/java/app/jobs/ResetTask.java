/*
 * Clears the given loader's state by setting it to null when run.
 */
package app.jobs;

public final class ResetTask implements Runnable {
    public final Loader loader;

    public ResetTask(Loader loader) {
        this.loader = loader;
    }

    @Override
    public final void run() {
        this.loader.state = null;
    }
}

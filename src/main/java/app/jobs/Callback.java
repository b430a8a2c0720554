package app.jobs;

/**
 * Receives the outcome of a handled request.
 */
public interface Callback {
}

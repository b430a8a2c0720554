/*
 * A holder with one public, untyped, mutable state field and no behaviour.
 */
package app.jobs;

/**
 * Holds the state ResetTask clears.
 */
public final class Loader {
    public Object state;
}

/*
 * Names the two cache policies a feed download can choose; the enum has no behaviour of its own,
 * and callers act on the constant they receive.
 */
package app.image;

/**
 * How a download may use the stored copy of a feed (ArticleRepository).
 * ACCEPT_CACHE: the stored copy when there is one; the Observables then also deliver the server's
 * answer when it differs, synchronous calls return the stored copy. Without a stored copy the
 * server is asked. ACCEPT_FRESH: the server is always asked. Every answer is stored.
 */
public enum CacheMode {
    ACCEPT_CACHE,
    ACCEPT_FRESH
}

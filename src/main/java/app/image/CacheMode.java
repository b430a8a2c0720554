package app.image;

/**
 * How a download may use the local copy of a feed.
 * ACCEPT_CACHE: the stored copy is used when there is one; otherwise the server is asked and its
 * answer stored. ACCEPT_FRESH: the server is always asked and its answer stored.
 */
public enum CacheMode {
    ACCEPT_CACHE,
    ACCEPT_FRESH
}

/*
 * Wraps a client key whose id may be absent; the request and its key are both final-field value
 * holders, fixed once built.
 */
package app.jobs;

/**
 * A request made for a client; its key has no id until the client is known.
 */
public final class Request {

    public static final class ClientKey {
        public final String id;

        public ClientKey(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public final ClientKey clientKey;

    public Request(ClientKey clientKey) {
        this.clientKey = clientKey;
    }
}

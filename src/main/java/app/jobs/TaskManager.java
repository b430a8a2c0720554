/*
 * Stores the service it was given. The Service interface lists a prepare step and two handling
 * calls, one with a client id and one without.
 */
package app.jobs;

/**
 * Hands requests to its service (see DispatchTask).
 */
public final class TaskManager {

    public interface Service {
        void prepare();

        void handle(Request request, Callback callback);

        void handleWithoutId(Request request, Callback callback);
    }

    public final Service service;

    public TaskManager(Service service) {
        this.service = service;
    }
}

/*
 * Runs one request on the manager's service: prepare is called before either handler, then the
 * request and callback go to exactly one of two handlers.
 */
package app.jobs;

public final class DispatchTask implements Runnable {
    public final Request request;
    public final Callback callback;
    public final TaskManager manager;

    public DispatchTask(TaskManager manager, Request request, Callback callback) {
        this.manager = manager;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.manager.service.prepare();
        // Requests whose client key has no id yet take a separate path
        if (this.request.clientKey.getId() == null) {
            this.manager.service.handleWithoutId(this.request, this.callback);
            // Without this return, the request would also reach handle.
            return;
        }
        this.manager.service.handle(this.request, this.callback);
    }
}

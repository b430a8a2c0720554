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
        // Runs before either branch, so both handlers always see a prepared service.
        TaskManager.getService(this.manager).prepare();
        // Requests whose client key has no id yet take a separate path
        if (this.request.clientKey.getId() == null) {
            TaskManager.getService(this.manager).handleWithoutId(this.request, this.callback);
            // Stops a request with no id from also reaching handle.
            return;
        }
        TaskManager.getService(this.manager).handle(this.request, this.callback);
    }
}

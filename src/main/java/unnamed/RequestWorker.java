package unnamed;

/**
 * Takes the requests of the application state off its queue and runs them, one at a time.
 */
final class RequestWorker implements Runnable {
    private AppContext context;

    RequestWorker(AppContext context) {
        this.context = context;
    }

    public final void run() {
        while (true) {
            context.handleRequest((Request3) context.requestQueue.take());
        }
    }
}

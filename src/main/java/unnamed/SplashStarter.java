package unnamed;

/**
 * Shows the splash window on the event thread.
 */
final class SplashStarter implements Runnable {
    private MainWindowController controller;
    private ServerInformation server;

    SplashStarter(MainWindowController controller, ServerInformation server) {
        this.controller = controller;
        this.server = server;
    }

    @Override
    public final void run() {
        MainWindowController.showSplash(controller, server);
    }
}

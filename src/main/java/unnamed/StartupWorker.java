package unnamed;

import javax.swing.SwingWorker;

/**
 * Starts the state keeper in the background, then sets up the main window and, unless running
 * silently, connects to the named server or opens the login dialog.
 */
final class StartupWorker extends SwingWorker {
    private MainWindowController controller;
    private ServerInformation server;
    private String name;

    StartupWorker(MainWindowController controller, ServerInformation server, String name) {
        this.controller = controller;
        this.server = server;
        this.name = name;
    }

    @Override
    protected final Object doInBackground() {
        return Boolean.valueOf(controller.stateKeeper.systemStart(controller.app.getMainFrame(), controller.silent));
    }

    @Override
    protected final void done() {
        boolean started = false;
        try {
            started = ((Boolean) get()).booleanValue();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Without a running state keeper there is nothing to show.
        if (!started) {
            controller.exitApp();
            return;
        }
        MainWindowController.initMainWindow(controller, server);
        MainWindowController.verifyConfigSignature(controller);
        MainWindowController.openDebugIfConfigured(controller, server);
        if (!controller.silent) {
            controller.connectTo(name, false);
        }
    }
}

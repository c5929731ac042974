package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the splash window when its timer fires, unless it was closed already.
 */
final class SplashCloser implements ActionListener {
    private MainWindowController controller;

    SplashCloser(MainWindowController controller) {
        this.controller = controller;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        synchronized (controller.splashLock) {
            if (controller.splash != null) {
                controller.splash.reset();
                MainWindowController.clearSplash(controller, controller.splash);
            }
        }
    }
}

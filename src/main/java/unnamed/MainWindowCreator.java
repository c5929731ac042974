/*
 * Builds a ConnectPropertyDialog when run and leaves it in the public window field, which is null
 * until then; the factory runs it on the event thread and reads the field afterwards.
 */
package unnamed;

import se.selrelix.client.MainWinControlInterface;

final class MainWindowCreator implements Runnable {

    public SshSettingsView window;
    private MainWindowView mainWindowView;
    private SwingUiFactory factory;
    private MainWinControlInterface mainWindowControl;
    
    public MainWindowCreator(SwingUiFactory swingUiFactory, MainWinControlInterface m, MainWindowView n) {
        this.factory = swingUiFactory;
        this.window = null;
        this.mainWindowControl = m;
        this.mainWindowView = n;
    }
    
    @Override
    public final void run() {
        // The owner is the connection window that createMainPanel stored, or else the shared
        // parent frame.
        this.window = new ConnectPropertyDialog((factory.connectionWindow != null) ? factory.connectionWindow : SwingUiFactory.getParentFrame(), mainWindowControl, mainWindowView);
    }
}

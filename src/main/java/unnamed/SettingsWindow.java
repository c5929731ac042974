/*
 * Swing UI factory built from an optional frame and an embeddable client event handler; its main
 * window is a MainWindow that receives that handler.
 */
package unnamed;

import javax.swing.JFrame;

import se.selrelix.client.EmbeddableClientEventHandler;
import se.selrelix.client.MainWinControlInterface;

/**
 * UI factory whose main window forwards events to an embeddable client handler.
 **/

public final class SettingsWindow extends SwingUiFactory {

    private EmbeddableClientEventHandler eventHandler = null;
    
    public SettingsWindow(JFrame frame, EmbeddableClientEventHandler handler) {
    	super(null);
        mainFrame = frame;
        // The frame's icon is read only when a frame is given, so the no-argument constructor,
        // which passes null for both, leaves it unset.
        if (mainFrame != null) {
        	icon = mainFrame.getIconImage();
        }
    	eventHandler = handler;
    }
    
    public SettingsWindow() {
    	this(null, null);
    }

 
    @Override
    public final ServiceDialogActions createTextEntry(String title) {
		return null;
	}

	@Override
	public final ClientEventListener createMainWindow(MainWinControlInterface control) {
		return new MainWindow(eventHandler);
	}
}

package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Adapter for handling window closing event. */
final class WindowCloseListener6 extends WindowAdapter {

    // fields:

    /** The owner to close. */
    private FileAccessWindow owner;

    // constructor:

    /** Creates a new <code>WindowCloseListener6</code> instance.
     *
     * @param owner The owner to close.
     */
    WindowCloseListener6(FileAccessWindow owner) {
	super();
	this.owner = owner;
    }

    // methods:

    /** Invoked when a window is in the process of being closed.
     *
     * @param e The window event. */
    @Override
    public final void windowClosing(WindowEvent e) {
	// Closing only disposes the owner's accessControl. Whether the window itself goes away depends
	// on its default close operation.
	owner.accessControl.refresh();
    }
}

package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Handles the window closing.
 */
final class WindowCloseListener3 extends WindowAdapter
{
    /**
     * The owning dialog.
     */
    private ProxySettingsFrame owner;

    /**
     * Creates a window closing handler for the specified dialog.
     * @param owner the matching dialog
     */
    WindowCloseListener3(ProxySettingsFrame owner)
    {
        this.owner = owner;
    }

    /**
     * Notifies the listener that the dialog is being closed.
     * @param event the event to handle
     */
    @Override
    public final void windowClosing(WindowEvent event)
    {
        // Closing through the window frame calls close on the listener rather than cancel, so the
        // two ways of leaving stay distinguishable.
        this.owner.listener.close();
    }
}

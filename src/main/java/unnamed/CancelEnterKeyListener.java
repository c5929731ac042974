package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Handles a press of the Enter button in the owning dialog.
 */
final class CancelEnterKeyListener extends KeyAdapter
{
    /**
     * The owning dialog.
     */
    private ProxySettingsFrame owner;

    /**
     * Creates a listener handling the specified dialog.
     * @param owner the matching dialog
     */
    CancelEnterKeyListener(ProxySettingsFrame owner)
    {
        this.owner = owner;
    }

    /**
     * Cancels the owning dialog if Enter is pressed.
     * @param e the event to handle
     */
    @Override
    public final void keyPressed(KeyEvent e)
    {
        // Only Enter cancels. The event is not consumed, so other key listeners on the component
        // still receive it.
        if(KeyEvent.VK_ENTER == e.getKeyCode())
        {
            this.owner.listener.cancel();
        }
    }
}

package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

/**
 * Lets Enter on a role button act like a click; JButton reacts to Space but not to Enter unless it
 * is the default button. The event source must be a JButton.
 */
final class RoleButtonKeyListener extends KeyAdapter
{
    /**
     * The user selection frame.
     */
    private RoleSelectionFrame owner;

    /**
     * Creates a selection key listener for the specified frame.
     * @param owner the selection frame
     */
    RoleButtonKeyListener(RoleSelectionFrame owner)
    {
        this.owner = owner;
    }

    /**
     * Passes a button click on to the owner frame.
     * @param e the event to handle
     */
    @Override
    public final void keyPressed(KeyEvent e)
    {
        // check if it was the ENTER key
        if (KeyEvent.VK_ENTER == e.getKeyCode())
        {
            // notify owner frame about the button interaction
            this.owner.onRoleButtonClicked((JButton) e.getSource());
        }
    }
}

package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Handles a press of the Enter button in the owning dialog.
 */
final class LoginEnterKeyListener extends KeyAdapter
{
    /**
     * The owning dialog.
     */
    private ProxySettingsFrame owner;

    /**
     * Creates a listener handling the specified dialog.
     * @param owner the matching dialog
     */
    LoginEnterKeyListener(ProxySettingsFrame owner)
    {
        this.owner = owner;
    }

    /**
     * Submits the entered values if Enter is pressed.
     * @param e the event to handle
     */
    @Override
    public final void keyPressed(KeyEvent e)
    {
        if(KeyEvent.VK_ENTER == e.getKeyCode())
        {
            // Every field is read when the key is pressed. A port that does not parse is submitted
            // as 0, and the password characters are copied into a String.
            this.owner.listener.save(this.owner.typeCombo.getSelectedIndex(),
                this.owner.serverField.getText(),
                this.owner.portField.getIntValue(),
                this.owner.usernameField.getText(),
                new String(this.owner.passwordField.getPassword()));
        }
    }
}

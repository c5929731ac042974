package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyTypedHandler
extends KeyAdapter
{
    private CommandPropertyDialog owner; // outer

    KeyTypedHandler(CommandPropertyDialog owner)
    {
        super();
        this.owner = owner;
    }

    /**
     * Any typed key marks the command as edited; the key itself is never inspected.
     */
    public final void keyTyped(KeyEvent e)
    {
        owner.listener.markEdited();
    }
}

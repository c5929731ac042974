/*
 * Item entry of the tray-icon library stand-in's menu (see TrayMenu): a label and its action
 * listeners, which get an ActionEvent whose source is this item.
 */
package unnamed;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class TrayMenuItem {
    private final String label;
    /** ActionListeners of the item. */
    public Vector listeners;

    public TrayMenuItem(String label) {
        this.label = label;
    }

    MenuItem toMenuItem() {
        MenuItem item = new MenuItem(label);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for (int i = 0; listeners != null && i < listeners.size(); i++) {
                    ((ActionListener) listeners.elementAt(i)).actionPerformed(
                            new ActionEvent(TrayMenuItem.this, ActionEvent.ACTION_PERFORMED, label));
                }
            }
        });
        return item;
    }
}

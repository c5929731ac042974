/*
 * Menu type of the tray-icon library stand-in (see com.jeans.trayicon.WindowsTrayIcon): holds
 * TrayMenuItem and TraySeparator entries and builds the AWT popup menu of the tray icon.
 */
package unnamed;

import java.awt.PopupMenu;
import java.util.Vector;

public class TrayMenu {
    private final Vector entries = new Vector();

    public void add(Object entry) {
        entries.addElement(entry);
    }

    public PopupMenu toPopupMenu() {
        PopupMenu menu = new PopupMenu();
        for (int i = 0; i < entries.size(); i++) {
            Object o = entries.elementAt(i);
            if (o instanceof TrayMenuItem) {
                menu.add(((TrayMenuItem) o).toMenuItem());
            } else {
                menu.addSeparator();
            }
        }
        return menu;
    }
}

/*
 * Stand-in for the native Windows tray-icon library (com.jeans.trayicon), which no registry serves.
 * Only the members TrayIconController, BaseTrayIcon, ShutdownTask and WindowMinimizeListener call,
 * under the names they call, handed on to java.awt.SystemTray. The single-instance check of the
 * native library (a window message to a running instance) has no stand-in: no other instance is
 * ever found running.
 */
package com.jeans.trayicon;

import java.awt.AWTException;
import java.awt.Frame;
import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.TrayMenu;

public class WindowsTrayIcon {
    private static final Hashtable icons = new Hashtable(); // Integer id -> WindowsTrayIcon
    private static int nextId = 0;

    /** Id of the icon, handed to the static calls. */
    public int a_2;
    /** Click listeners (ActionListener), fired on a click of the icon once enabled. */
    public Vector a_4;

    private final TrayIcon icon;
    private boolean shown;

    public WindowsTrayIcon(Image image, int w, int h) {
        icon = new TrayIcon(image.getScaledInstance(w, h, Image.SCALE_SMOOTH));
        synchronized (icons) {
            a_2 = nextId++;
            icons.put(new Integer(a_2), this);
        }
    }

    private static WindowsTrayIcon get(int id) {
        return (WindowsTrayIcon) icons.get(new Integer(id));
    }

    /** Sets the popup menu; null removes it. */
    public void a(TrayMenu menu) {
        icon.setPopupMenu(menu == null ? null : menu.toPopupMenu());
    }

    public static void clickEnable(final WindowsTrayIcon trayIcon, int id, boolean enable) {
        if (!enable) {
            return;
        }
        trayIcon.icon.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Vector listeners = trayIcon.a_4;
                for (int i = 0; listeners != null && i < listeners.size(); i++) {
                    ((ActionListener) listeners.elementAt(i)).actionPerformed(
                            new ActionEvent(trayIcon, ActionEvent.ACTION_PERFORMED, "click"));
                }
            }
        });
    }

    public static void showIcon(int id, boolean show) {
        WindowsTrayIcon t = get(id);
        if (t == null || !SystemTray.isSupported() || t.shown == show) {
            return;
        }
        try {
            if (show) {
                SystemTray.getSystemTray().add(t.icon);
            } else {
                SystemTray.getSystemTray().remove(t.icon);
            }
            t.shown = show;
        } catch (AWTException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    public static void setToolTip(int id, String tip) {
        WindowsTrayIcon t = get(id);
        if (t != null) {
            t.icon.setToolTip(tip);
        }
    }

    /** 1 when the icon is shown in the tray. */
    public static int testVisible(int id) {
        WindowsTrayIcon t = get(id);
        return t != null && t.shown ? 1 : 0;
    }

    /** Names the window the tray belongs to (kept for nothing: SystemTray needs no owner). */
    public static void a(Frame owner) {
    }

    /** Removes every icon from the tray. */
    public static void a() {
        synchronized (icons) {
            java.util.Enumeration e = icons.elements();
            while (e.hasMoreElements()) {
                showIcon(((WindowsTrayIcon) e.nextElement()).a_2, false);
            }
        }
    }

    /** Registers this process under a name for the single-instance check. */
    public static void a(String name) {
    }

    public static boolean isRunning(String name) {
        return false;
    }

    public static int sendWindowsMessage(String name, int message) {
        return 0;
    }
}

/*
 * Hides the hooked frame when it is iconified, but only if the controller has a tray icon,
 * WindowsTrayIcon.testVisible returns 1 for it and the frame is non-null; otherwise the frame
 * stays iconified.
 */
package unnamed;

import com.jeans.trayicon.WindowsTrayIcon;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowMinimizeListener
extends WindowAdapter
{
    private TrayIconController controller; // outer
    private Frame frame;

    WindowMinimizeListener(TrayIconController controller, Frame frame)
    {
        super();
        this.controller = controller;
        this.frame = frame; 
    }

    public final void windowIconified(WindowEvent we)
    {
        if(controller.trayIcon == null || WindowsTrayIcon.testVisible(controller.trayIcon.a_2) != 1 || frame == null)
        {
            return;
        }
        this.frame.setVisible(false);
    }
}

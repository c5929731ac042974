/*
 * Shutdown-hook body registered by TrayIconController: if the controller holds a tray icon it
 * calls WindowsTrayIcon.a(), and any Throwable thrown there is swallowed.
 */
package unnamed;

import com.jeans.trayicon.WindowsTrayIcon;

final class ShutdownTask implements Runnable
{
    private TrayIconController controller;

    ShutdownTask(TrayIconController controller)
    {
        this.controller = controller;
    }

    public final void run()
    {
        try
        {
            if(controller.trayIcon != null)
                WindowsTrayIcon.a();
        }
        catch(Throwable t)
        {
            //ignore
        }
    }
}

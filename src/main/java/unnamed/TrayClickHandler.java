package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A click on the tray icon toggles the main window.
 */
final class TrayClickHandler implements ActionListener
{
    private TrayIconController controller;

    TrayClickHandler(TrayIconController controller)
    {
        this.controller = controller;
    }

    public final void actionPerformed(ActionEvent ae)
    {
        if(controller.mainWindow != null)
        {
            controller.mainWindow.closeWindow();
        }
    }
}

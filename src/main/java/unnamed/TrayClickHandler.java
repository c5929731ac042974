package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A click on the tray icon brings the main window back: closeWindow (MainWindowController) shows
 * it if it is hidden and raises it.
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

package unnamed;

import java.awt.Frame;

import se.selrelix.client.MainWinControlInterface;

/**
 * Interface for sending messages and receiving events from a system tray icon.
 * <p>Implementations of this interface may then iconify the main window.
 *
 */
public interface TrayController
{
    /**
     * Sets the main window
     * @param wnd the main window
     */
    void setMainWindow(MainWinControlInterface wnd);

    /**
     * Sets the items to be shown in the tray menu; a null item adds a separator
     * @param items the menu items
     */
    void setMenuItems(String[] items);

    /**
     * Sets the tooltip to be shown when hovering over the icon
     * @param tip the tooltip
     */
    void setTooltip(String tip);

    /**
     * Passes the main frame to the tray icon
     * @param frame the main frame
     */
    void attachFrame(Frame frame);

    /**
     * Hooks a window so that it is hidden when iconified while the tray icon is visible.
     * @param frame the window
     */
    void hookWindow(Frame frame);

    /**
     * Removes the icon from the tray
     */
    void removeIcon();
}

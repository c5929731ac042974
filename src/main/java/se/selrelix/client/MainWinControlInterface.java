/*
 * Declares what a main window implementation must provide: placement, size and visibility;
 * connection status and progress display; toolbar, log, tray icon, menu and search toggles; and
 * two lookups that return a host name or address by index. Only signatures are given here, and no
 * ranges are defined for the int arguments.
 */
package se.selrelix.client;

/**
 * Interface to UI elements of the main window.
 */
public interface MainWinControlInterface {
    /**
     * Takes position first and then size.
     */
    void setWindowBounds(int x, int y, int w, int h);

    void showMainWindow();

    void setConnected(boolean connected);

    void setStatus(String text, boolean connected);

    void hideMainWindow();

    void setSelectedTab(int tabIndex);

    void minimizeWindow();

    void restoreWindow();

    void focusWindow();

    /**
     * The parameter order here is size first, then position, the reverse of setWindowBounds.
     */
    void setWindowSize(int w, int h, int x, int y);

    void setAlwaysOnTop(boolean onTop);

    void setToolbarVisible(boolean visible);

    void refreshView();

    void setMenuEnabled(boolean value);

    void setLogVisible(boolean visible);

    void setTrayIconVisible(boolean b);

    void setProgress(int ivalue);

    void setSearchEnabled(boolean value);

    void setShowAbout(boolean value);

    void setTitle(String value);

    void setStatusCode(int value);

    void setDebugMode(boolean value);

    void setFullScreen(boolean value);

    void setBusy(boolean value);

    void setMessage(String value);

    void setIconIndex(int value);

    void setTooltip(String value);

    void setLocked(boolean value);

    void setDisplayMode(int value);

    void setFooterText(String value);

    /**
     * Looks a host up by index; the valid range is left to the implementation.
     */
    String getHostNameAt(int value);

    String getHostAddressAt(int value);

    void setLabel(String value);

    void closeWindow();
}

package unnamed;

import java.awt.Image;

/**
 * Callbacks from the controller to the main view. MainWindow implements every method, so a method
 * added here must be added there as well.
 */
public interface ClientEventListener
{
    public void setWindowState(int x, int y, int width, int height,
            boolean alwaysOnTop, boolean maximized);

    public void setDebugOptions(boolean showLog, boolean hideOnMinimize);

    public void onName(String text);

    public void setServerLabel(int size, String text, boolean clear);

    public void setMaximized(boolean flag);

    /**
     * In MainWindow, this is the only callback passed on to the event handler.
     */
    public void setRoamingState(boolean roaming);

    public void setRememberPassword(boolean isSelected);

    public void setShowTooltips(boolean isSelected);

    public void setSortEnabled(boolean isSelected);

    public void setControlsEnabled(boolean b);

    public void setStatusText(boolean b, String string);

    public void setServerNames(String[] names);

    public void setStatusLine(String string);

    public void setStatusCode(int code);

    public void setConnected(boolean b);
    
    public void setConnectionEnabled(boolean b);

    public void setLocked(boolean b);

    public void onStatus(int status);

    public void onClose();

    public void onNotice(String txt);

    public void showNotice(boolean b, String txt);
    
    public void onMessage(int statusCode, String statusText);
    
    public void showAlert(boolean b, String txt);

    public void onNewServerCancelled(boolean b);

    /*
     * GUI updating
     */

    public void setServerList(String[] names);

    public void setToolbarVisible(boolean b);

    public void setMenuEnabled(boolean b);

    public void setLogVisible(boolean b);

    public void setTrayIconVisible(boolean b);

    public void setSearchEnabled(boolean b);

    public void setShowAbout(boolean b);

    public void setDebugMode(boolean debugMode);

    public void setFullScreen(boolean b);
    
    public void setBusy(boolean b);

    public void setHighContrast(boolean b);

    public void setCompressed(boolean b);

    public void setAutoReconnect(boolean b);

    public void setWrapText(boolean b);

    public void setProgress(int progress);

    public void setEditable(boolean b);

    public void setWindowResizable(boolean b);

    public void onProgress(int percentCompleted);

    public void onIndex(int count);

    public void onDisconnect();
    
    public void onReady();

    public void onIdle();

    public void showMainWindow();

    public void hideMainWindow();

    public void onText(String string);

    public void attachTray(TrayController trayControllerImpl);

    /**
     * Returns the view that receives the menu calls; MainWindow returns itself.
     */
    public ServerTabMenuView openMenu(int totalMenuItems, int selectedRow,
            ProgressUpdater progressUpdater, String[] selectedRowText);

    public void setSelectedTab(int server);

    public void setIcon(int index, Image img);
    
    public void checkOpenPorts(String[] vector);

    public void minimizeWindow();

    /**
     * Returns the listener that receives the rule calls; MainWindow returns itself.
     */
    public RuleListener openRules(int selectedRow, TransferListener transferHandlingDialog);

    public void setListening(boolean isServerRecord);

    public void restoreWindow();

    /**
     * Returns the print view for the session; MainWindow returns itself.
     */
    public PrintView openPrintView(int sessionID, int noOfErrors, PrintControl parent);

}

/*
 * Defines what a controller can call on its main view: placing the window, enabling or hiding menu
 * entries, opening, titling and removing tabs, and showing status, warnings and messages. The
 * controller's tasks reach it through its mainWindow field. HostChangeTask hands over the host as
 * the tooltip, SetCountTask a job count for the print tab title, and ShowWindowTask a request to
 * come to the front. The three add...Tab methods each return a sub-view for the new tab instead of
 * void.
 */
package unnamed;

import java.awt.Image;

public interface ClientEventListener
{
    public void placeWindow(int x0, int y0, int xMax, int yMax,
            boolean alwaysOnTop, boolean invisible);

    public void setOpenEnabled(boolean flagOpen, boolean flagRecent);

    public void setTooltip(String tooltip);

    public void setItemEnabledByText(int id, String actionName, boolean enable);

    public void setCloseEnabled(boolean enable);

    /**
     * MainWindow turns this into a roaming state change on its event handler: 1 for true, 2 for
     * false, and nothing when it has no handler.
     */
    public void setReconnectEnabled(boolean enable);

    public void setSaveEnabled(boolean enable);

    public void setFavoriteEnabled(boolean enable);

    public void setDebugEnabled(boolean debug);

    public void setLogsVisible(boolean visible);

    public void setLinkState(boolean state, String info);

    public void setRecentServers(String[] serverIds);

    public void setConnectingText(String text);

    public void setOpacity(int opacity);

    public void setFavoriteHidden(boolean hide);
    
    public void setAboutHidden(boolean hide);

    public void setContentsHidden(boolean hide);

    public void setRetryCount(int retries);

    public void saveBounds();

    public void showHelp(String helpID);

    public void setMessage(boolean visible, String message);
    
    public void setTabTitle(int id, String title);
    
    public void setWarning(boolean warn, String message);

    public void setOpenHidden(boolean hide);

    /*
     * GUI updating
     */

    public void setMenuItems(String[] names);

    public void setSaveHidden(boolean hide);

    public void setReconnectHidden(boolean hide);

    public void setCloseHidden(boolean hide);

    public void setRecentHidden(boolean hide);

    public void setPreferencesHidden(boolean hide);

    public void setExitHidden(boolean hide);

    public void setOnline(boolean online);

    public void setAccessTabVisible(boolean visible);
    
    public void setSecured(boolean secured);

    public void setReady(boolean ready);

    public void setPaused(boolean paused);

    public void setDirty(boolean dirty);

    public void setAdvancedOption(boolean flag);

    public void setServerIndex(int serverIndex);

    public void setAlternateOption(boolean flag);

    public void setHidden(boolean hidden);

    /**
     * SetCountTask calls this right after storing the same count in the controller.
     */
    public void updatePrintTabTitle(int jobs);

    public void selectTabById(int id);

    public void disposeWindow();
    
    public void startTimer();

    /**
     * ShowWindowTask calls this to restore the main window.
     */
    public void bringToFront();

    public void enableMenuItems();

    public void buildMenuBar();

    public void setMode(String mode);

    public void setListener(TrayController listener);

    /**
     * MainWindow returns itself here, so callers get a view whose methods do nothing rather than
     * null.
     */
    public ServerTabMenuView addServerTab(int id, int siteIndex,
            ProgressUpdater updater, String[] menuItems);

    public void removeTab(int id);

    public void refreshTabs();

    public void setTabIcon(int id, Image icon);
    
    public void setRecentItemsEnabled(String[] ids);

    public void showConnecting();

    public RuleListener addAccessTab(int id1, TransferListener transferEventListener);

    public void setDisabled(boolean disable);

    public void scheduleHide();

    public PrintView addPrintTab(int id1, int id2, PrintControl printController);

    public void setTitle(String title);

}

package unnamed;

import java.awt.Image;
import java.util.Vector;

import javax.swing.JFrame;

import se.selrelix.client.EmbeddableClientEventHandler;

/**
 * A null view: it implements the view interfaces with methods that do
 * nothing, so that the view-handling code needs no null checks. Only roaming
 * state changes are passed on to the event handler.
 * 
 */
public final class MainWindow extends JFrame implements ClientEventListener,
        ServerTabMenuView, RuleListener, PrintView
{

    /**
     * The handler may be null; setRoamingState then does nothing. Because this is a JFrame,
     * construction throws HeadlessException in a headless environment, even though nothing is
     * shown.
     */
    public MainWindow(EmbeddableClientEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    /** A handler accepting some events */
    private EmbeddableClientEventHandler eventHandler;

    /**
     * Reports the roaming state to the event handler, if there is one
     */
    public final void setReconnectEnabled(boolean enabled) {
        // Only roaming changes reach the handler: 1 is sent when enabled and 2 otherwise.
        if (eventHandler != null) {
            if (enabled)
                eventHandler.roamingStateChange(1);
            else
                eventHandler.roamingStateChange(2);
        }
    }

    /**
     * Overridden method that does nothing
     */
    public final void setSaveEnabled(boolean arg0) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setDirty(boolean arg0) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setAdvancedOption(boolean arg0) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setDebugEnabled(boolean arg0) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setFavoriteEnabled(boolean arg0) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setPaused(boolean arg0) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setReady(boolean arg0) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setContentsHidden(boolean arg0) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setSecured(boolean arg0) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setAccessTabVisible(boolean arg0) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setOnline(boolean arg0) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setExitHidden(boolean arg0) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setPreferencesHidden(boolean arg0) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setRecentHidden(boolean arg0) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setCloseHidden(boolean arg0) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setReconnectHidden(boolean arg0) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setSaveHidden(boolean arg0) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setRecentItemsEnabled(String[] ports) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setDisabled(boolean arg0) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setWarning(boolean stopProgress, String message) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setMessage(boolean stopProgress, String message) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setAboutHidden(boolean arg0) {
    }

    /**
     * Overridden method that returns this view
     */
    public final RuleListener addAccessTab(int sessionId, TransferListener listener) {
        // Returns this view rather than a new one, so every rule call made on the result is
        // ignored as well.
        return this;
    }

    /**
     * Overridden method that does nothing
     */
    public final void setLinkState(boolean flag, String t) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setRetryCount(int status) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void disposeWindow() {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setOpacity(int statusCode) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setHidden(boolean arg0) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setCloseEnabled(boolean arg0) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void showHelp(String arg1) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setOpenHidden(boolean arg0) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void saveBounds() {
    }

    /**
     * Overridden method that does nothing
     */
    public final void selectTabById(int i) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void bringToFront() {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setTabTitle(int sessionId, String s) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void enableMenuItems() {
    }

    /**
     * Overridden method that does nothing
     */
    public final void buildMenuBar() {
    }

    /**
     * Overridden method that does nothing
     */
    public final void showConnecting() {
    }

    /**
     * Overridden method that does nothing
     */
    public final void scheduleHide() {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setOpenEnabled(boolean flag1, boolean flag2) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setServicesVisible(boolean flag) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void clearMenu() {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setItemOption(int itemId, String option, boolean enabled) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setItemOrder(int[] sequence) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setItemLabel(int itemId, String label) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setItemEnabled(int itemId, boolean enabled) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setTabIcon(int icon, Image image) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void placeWindow(int x, int y, int width, int height, boolean maximized,
            boolean minimized) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void addItem(int parent, boolean root, boolean radio, String label,
            Image icon, String[] data) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void addEntry(int itemId, boolean enabled, boolean checked, boolean readOnly,
            String summary, int[] attributes, int[] ints, int[] values, String[] sums) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setItemIcon(int itemId, Image image) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void endUpdate() {
    }

    /**
     * Overridden method that does nothing
     */
    public final void removeItem(int id) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void updateJobCount(int jobCount) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setDirectPrint(boolean flag) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setAutoPrint(boolean flag) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setCompact(boolean flag) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setRulesEnabled(boolean flag) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setPrintEnabled(boolean flag) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setItemChecked(int itemId, boolean checked) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setAlternateOption(boolean arg0) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setFavoriteHidden(boolean arg0) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setPrinters(Vector names, Vector descriptions) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setDefaultPrinter(String name) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void clearJob(int jobId) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setListener(TrayController controller) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setMenuItems(String[] lst) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void updatePrintTabTitle(int flags) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setServerIndex(int progress) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setRadioChoice(Integer i, int v) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void showJob(int jobId, String txt, int viewId, String file) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void showJobDetailed(int jobId, String icon, int copies, String priority,
            String page) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void removeTab(int i) {
    }

    public final void refreshTabs() {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setMode(String text) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setTooltip(String name) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void removeRule(int ruleId) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void startTimer() {
    }

    /**
     * Overridden method that returns this view
     */
    public final ServerTabMenuView addServerTab(int menuType, int noOfItems, ProgressUpdater updater,
            String[] i18n) {
        // Returns this view, so every menu call on the result is ignored and no menu is opened.
        return this;
    }

    /**
     * Overridden method that returns this view
     */
    public final PrintView addPrintTab(int sessionId, int noOfErrors, PrintControl parent) {
        // Returns this view, so every print view call on the result is ignored, including
        // clearJob.
        return this;
    }

    /**
     * Overridden method that does nothing
     */
    public final void setLogsVisible(boolean arg0) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setReadOnly(boolean arg0) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setTableVisible(boolean arg0) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setShowAll(boolean arg0) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void addLabeledRule(int ruleType, int ruleId, String name, boolean enabled,
            boolean visible, boolean readOnly, boolean rememberFlag, String displayName,
            String iconToolTip, String[] iconSet, String[] iconFileNames, String iconTextFile) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void addFlaggedRule(int ruleType, int ruleId, String name, boolean enabled,
            boolean visible, boolean readOnly, boolean rememberFlag, String displayName,
            String iconToolTip, String[] iconSet, String[] iconFileNames, boolean defaultOn,
            boolean greyed) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setRuleFlag(int ruleId, boolean selected) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void addDetailedRule(int ruleType, int ruleId, String name, boolean enabled,
            boolean visible, boolean readOnly, boolean rememberFlag, String displayName,
            String toolTip, String iconSet, int maxChars, boolean multiLine,
            String[] choices, String[] choiceLabels, boolean copyable, boolean multiValued,
            String[] values) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setRuleValue(int ruleId, String value, boolean selected) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void addRule(int ruleType, int ruleId, String name, boolean enabled,
            boolean visible, boolean readOnly, boolean rememberFlag, String displayName,
            String iconToolTip, String[] iconSet, String[] iconFileNames) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setRuleText(int ruleId, String text) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setRuleEnabled(int ruleId, boolean flag) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setRuleName(int ruleId, String name, boolean labelFirst) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void addNumberedRule(int ruleType, int ruleId, String name, boolean enabled,
            boolean visible, boolean readOnly, boolean rememberFlag, String displayName,
            String iconToolTip, int maxChars, boolean canCopy, String[] iconSet,
            String[] iconFileNames, String iconTextFile, String[] clickIcons) {
    }

    /**
     * Does nothing; part of ClientEventListener.
     */
    public final void setItemEnabledByText(int index, String label, boolean leftAligned) {
    }

    /**
     * Does nothing; the names are dropped.
     */
    public final void setRecentServers(String[] names) {
    }

    /**
     * Does nothing; the text is dropped.
     */
    public final void setConnectingText(String txt) {
    }

    /**
     * Overridden method that does nothing
     */
    public final void setJobStatus(int jobId, String status) {
    }
}

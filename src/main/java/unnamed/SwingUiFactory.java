/*
 * Builds the client's Swing windows and dialogs and keeps the state they share. A static main
 * frame set by createMainWindow, or else a lazily created fallback frame, owns the dialogs whose
 * caller passes no parent, while property dialogs prefer the static owner that
 * createServicePropertyView stores. setLookAndFeel and applyDefaultLookAndFeel share
 * lookAndFeelClassName, so once a name is recorded the default is not applied again. Registered
 * certificate views and the file access windows opened for each session are kept in tables that
 * later calls look up.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

import se.selrelix.agc.StateKeeperInterface;
import se.selrelix.client.MainWinControlInterface;
import se.selrelix.client.ui.ClientDialog;
import se.selrelix.client.ui.MacDock;
import se.selrelix.fileaccess.FileAccessControlInterface;

public class SwingUiFactory extends BaseTrayIcon {
    /**
     * Set by createMainPanel when visible is false and cleared when it is true; MainWindowCreator
     * uses it as the owner when it is present.
     */
    OpenConnectionWindow connectionWindow;

    private static final String TITLE = Messages.getString("client.title");
    static private final String[] ICON_PATHS = {"/ag_client_16.png", "/ag_client_32.png", "/ag_client_48.png", "/ag_client_128.png", "/ag_client_256.png", "/ag_client_512.png"};

    public SwingUiFactory(StateKeeperInterface statefulLifecycle) {
        super(statefulLifecycle, "/ag_client_16.png", ICON_PATHS, TITLE);
        this.widgetCallbacks = new Vector();
        this.callbackData = new Hashtable();
        this.fileAccessControls = new Hashtable();
        // The dock icon is set only when Platform.isConsoleAvailable() is false; the same
        // condition picks the look-and-feel name in applyDefaultLookAndFeel and blocks one class
        // name in setLookAndFeel.
        if (!Platform.isConsoleAvailable()) {
            MacDock.setIcon("/ag_client_256.png");
        }
    }

    /**
     * Runs every registered widget callback.
     */
    @Override
    public final void runCallbacks() {
        synchronized (this) {
        	// Walks the views in registration order under the same lock that add and remove take,
        	// so the Vector does not change mid-walk; null elements are skipped, and a view
        	// registered twice is brought to the front twice.
        	for (final Enumeration en = widgetCallbacks.elements(); en.hasMoreElements();) {
                final CertificateView widgetCallback;
                if ((widgetCallback = (CertificateView) en.nextElement()) != null) {
                    callbackData.get(widgetCallback);
                    widgetCallback.bringToFront();
                }
            }
        }
    }

	@Override
	public ServiceDialogActions createTextEntry(String initialHostname) {
		return new SplashWindow( initialHostname);
	}

    /**
     * {@inheritDoc}
     */
    @Override
    public ClientEventListener createMainWindow(final MainWinControlInterface mainWindowControl) {
        // Live resizing is switched off through a UIManager key before the frame is built, so the
        // new frame is created with that setting in place.
        UIManager.put("Synthetica.rootPane.liveResizeEnabled", Boolean.valueOf(false));
        // Does nothing if setLookAndFeel or an earlier call already recorded a name, or if
        // swing.defaultlaf is set.
        applyDefaultLookAndFeel();
        final ClientDialog clientDialog;
        // The dialog becomes the shared main frame, so getParentFrame returns it from here on and
        // owns every parentless dialog with it instead of the fallback frame.
        SwingUiFactory.mainFrame = clientDialog = new ClientDialog(mainWindowControl);
        // The multi-size icon list from the base class is preferred; the single icon is used only
        // when that list is null, and neither is set when both are null.
        if (icons != null) {
            clientDialog.setIconImages(Arrays.asList(icons));
        } else if (icon != null) {
            clientDialog.setIconImage(icon);
        }
        return clientDialog;
    }

    @Override
    public final void setLookAndFeel(String className) {
        try {
            // When Platform.isConsoleAvailable() is true, one specific class name (compared
            // ignoring case) is refused and treated like an unloadable one, so the default look
            // and feel is used instead.
            if (Platform.isConsoleAvailable() && "de.dramelia.lib.laf.LookAndFeel".equalsIgnoreCase(className)) {
                className = null;
            } else {
                try {
                    final Class<?> lookAndFeelClass;
                    // Class.forName throws for a missing or unloadable class, so such a name ends
                    // in the catch below and becomes null.
                    if ((lookAndFeelClass = Class.forName(className)) == null) {
                        className = null;
                    }
                } catch (Throwable t) {
                    className = null;
                }
            }
            if (className == null) {
                // applyDefaultLookAndFeel returns at once when a name is already recorded, so a
                // rejected name after an earlier accepted one leaves that earlier look and feel in
                // place.
                applyDefaultLookAndFeel();
                return;
            }
            // The name is recorded before it is applied, even if applying fails later; this also
            // stops later default calls from replacing it.
            this.lookAndFeelClassName = className;
            // A switch to the look and feel that is already installed is skipped, which avoids a
            // needless tree update; this comparison is exact, unlike the case-insensitive check
            // above.
            if (className.equals(UIManager.getLookAndFeel().getClass().getName())) {
                return;
            }
            final String lafName = className;
            // Swing components must be updated on the event thread: on that thread the switch runs
            // inline, and otherwise LookAndFeelUpdater does the same steps through invokeAndWait,
            // so the method returns only after the switch.
            if (SwingUtilities.isEventDispatchThread()) {
                try {
                    UIManager.setLookAndFeel(lafName);
                    // updateComponentTreeUI reinstalls the UI delegates of the parent frame and
                    // its children; revalidate then lays out the content pane again for the new
                    // sizes.
                    SwingUtilities.updateComponentTreeUI(getParentFrame());
                    ((JComponent) getParentFrame().getContentPane()).revalidate();
                } catch (Throwable t2) {
                    t2.printStackTrace();
                }
            } else {
                SwingUtilities.invokeAndWait(new LookAndFeelUpdater(this, lafName));
            }
        } catch (Throwable t3) {
            // Any failure, including an interrupted invokeAndWait, is printed and not rethrown.
            t3.printStackTrace();
        }
    }

    private void applyDefaultLookAndFeel() {
        try {
            // An explicit choice wins over the default, whether it came from setLookAndFeel or
            // from the swing.defaultlaf system property.
            if (this.lookAndFeelClassName != null) {
                return;
            }
            if (System.getProperty("swing.defaultlaf") != null) {
                return;
            }
            String className = null;
            String s;
            // Picks a display name to look for: Aqua on macOS and Nimbus elsewhere when
            // Platform.isConsoleAvailable() is true, and a third fixed name when it is false.
            if (Platform.isConsoleAvailable()) {
                if (Platform.isMacOsX()) {
                    s = "Aqua";
                } else {
                    s = "Nimbus";
                }
            } else {
                s = "Dramelia";
            }
            try {
                // Installed look and feels are matched by display name, ignoring case; the loop
                // does not stop at a match, so the last match wins, and a failure while listing
                // leaves className null.
                for (final UIManager.LookAndFeelInfo lookAndFeelInfo : UIManager.getInstalledLookAndFeels()) {
                    if (s.equalsIgnoreCase(lookAndFeelInfo.getName())) {
                        className = lookAndFeelInfo.getClassName();
                    }
                }
            } catch (Throwable t) {
            }
            // With no installed match, the system look and feel is used, and the cross-platform
            // one after that.
            if (className == null) {
                className = UIManager.getSystemLookAndFeelClassName();
            }
            if (className == null) {
                className = UIManager.getCrossPlatformLookAndFeelClassName();
            }
            final String className2 = className;
            // Recording the name before applying it makes every later call return at the first
            // check, even if the apply below throws.
            this.lookAndFeelClassName = className2;
            // Off the event thread the switch goes through LookAndFeelSetter and invokeAndWait, so
            // it is done when this returns; unlike setLookAndFeel, this method refreshes no
            // component tree.
            if (!SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeAndWait(new LookAndFeelSetter(this, className2));
            } else {
                try {
                    UIManager.setLookAndFeel(className2);
                } catch (Exception ex2) {
                }
            }
        } catch (Exception ex3) {
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final ConnectionEvents createMainPanel(final MainWinControlInterface mainWindowControl, ConnectionController connectionController) {
        // With visible set, the stored connection window is dropped, so MainWindowCreator falls
        // back to the parent frame, and a SecurIdController is returned; otherwise a new
        // OpenConnectionWindow is created, stored and returned.
        if (visible) {
            connectionWindow = null;
            return new SecurIdController(connectionController, mainWindowControl, this);
        } else {
            return this.connectionWindow = new OpenConnectionWindow(getParentFrame(), mainWindowControl, connectionController);
        }
    }

    @Override
    public final SecurIdPromptView createPromptWindow(final MainWinControlInterface mainWindowControl, StatusView connectionView) {
        return new PromptWindow(getParentFrame(), mainWindowControl, connectionView);
    }

    @Override
    public final SecurIdDialog createMultiPromptWindow(SecurIdCallback mainWindowView) {
        return new MultiPromptWindow(getParentFrame(), mainWindowView);
    }

    @Override
    public final SshSettingsView createWindowOnEdt(final MainWinControlInterface mainWindowControl, MainWindowView windowParams) {
        // The dialog is built on the event thread and this method waits for it: inline when
        // already on that thread, through invokeAndWait otherwise.
        final MainWindowCreator creator = new MainWindowCreator(this, mainWindowControl, windowParams);
        if (EventQueue.isDispatchThread()) {
            creator.run();
        } else {
            try {
                // If the wait is interrupted or the constructor throws, the error is printed and
                // creator.window stays null, so callers can get null back.
                EventQueue.invokeAndWait(creator);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            } catch (InvocationTargetException ex2) {
                ex2.printStackTrace();
            }
        }
        return creator.window;
    }

    @Override
    public final ProxyPanelView createProxySettingsView(final SshSettingsView settingsModel, final MainWinControlInterface mainWindowControl, ProxyPanelListener listener) {
        // The settings view must be a JFrame because it becomes the owner; any other
        // implementation throws ClassCastException here.
        return new ProxySettingsFrame((JFrame) settingsModel, mainWindowControl, listener);
    }

    @Override
    public final CertificatePanel createCertificateView(final SshSettingsView settingsModel, final MainWinControlInterface mainWindowControl, CertificatePanelListener menuPanel) {
        // The settings view must be a JFrame here too, as for the proxy view.
        return new CertificateDialog((JFrame) settingsModel, mainWindowControl, menuPanel);
    }

    @Override
    public final ImageListener createRoleSelectionView(ResultListener treeListener, Vector url, Vector secondList, boolean areNew, String[] items) {
        return new RoleSelectionFrame(treeListener, getParentFrame(), url, secondList, areNew, items);
    }

    @Override
    public final PropertyEditorView createCommandPropertyView(PropertyEditorListener editorModel) {
        // dialogOwner is set only by createServicePropertyView. Until then this dialog falls back to
        // getParentFrame.
        return new CommandPropertyDialog((SwingUiFactory.dialogOwner != null) ? SwingUiFactory.dialogOwner : getParentFrame(), editorModel);
    }

    @Override
    public final AdminView createAdminPropertyView(AdminPanel adminModel) {
        return new AdminPropertyDialog((SwingUiFactory.dialogOwner != null) ? SwingUiFactory.dialogOwner : getParentFrame(), adminModel);
    }

    @Override
    public final SessionListener createTableView(Session2 session) {
        return new PropertyDialog((SwingUiFactory.dialogOwner != null) ? SwingUiFactory.dialogOwner : getParentFrame(), session);
    }

    @Override
    public final IpPropertiesView createIpPropertyView(Startable startable) {
        return new IpPropertyDialog((SwingUiFactory.dialogOwner != null) ? SwingUiFactory.dialogOwner : getParentFrame(), startable);
    }

    @Override
    public final SessionView createWebPropertyView(RecordEditor recordEditor) {
        return new WebPropertyDialog((SwingUiFactory.dialogOwner != null) ? SwingUiFactory.dialogOwner : getParentFrame(), recordEditor);
    }

    @Override
    public final EventSink createRdpPropertyView(RdpPropertyPresenter rdpPropertyPresenter) {
        return new RdpPropertyDialog((SwingUiFactory.dialogOwner != null) ? SwingUiFactory.dialogOwner : getParentFrame(), rdpPropertyPresenter);
    }

    @Override
    public final FtpSessionView createFtpPropertyView(FtpView ftpView) {
        return new FtpPropertiesDialog((SwingUiFactory.dialogOwner != null) ? SwingUiFactory.dialogOwner : getParentFrame(), ftpView);
    }

    @Override
    public final ConnectionCallback createRipPropertyView(Startable task) {
        return new RipPropertyDialog((SwingUiFactory.dialogOwner != null) ? SwingUiFactory.dialogOwner : getParentFrame(), task);
    }

    @Override
    public final IcmpEntryView createIcmpEntryView(IcmpEntryController controller) {
        return new IcmpEntryDialog((SwingUiFactory.dialogOwner != null) ? SwingUiFactory.dialogOwner : getParentFrame(), controller);
    }

    @Override
    public final HostsEntryView createHostsEntryView(SessionController controller) {
        return new HostsEntryDialog((SwingUiFactory.dialogOwner != null) ? SwingUiFactory.dialogOwner : getParentFrame(), controller);
    }

    @Override
    public final ServicePropertyView createServicePropertyView(MainWinControlInterface mainWindowControl, ServicePropertyListener servicePropertyDialog) {
        // The new dialog is stored in the static dialogOwner before it is returned, so later
        // property dialogs from any instance are owned by it; nothing in this class clears it
        // again.
        return (ServicePropertiesDialog) (SwingUiFactory.dialogOwner = new ServicePropertiesDialog(getParentFrame(), mainWindowControl, servicePropertyDialog));
    }

    @Override
    public final FolderView createFolderPropertyView(MainWinControlInterface mainWindowControl, FolderController controller) {
        return new FolderPropertyFrame(getParentFrame(), mainWindowControl, controller);
    }

    @Override
    public final SettingsView createIpStateView(IpStatePresenter presenter) {
        return new IpStateDialog(getParentFrame(), presenter);
    }

    @Override
    public final LoginHandler createSessionInfoView(Disposable sessionInfo) {
        return new SessionInfoDialog(getParentFrame(), sessionInfo);
    }

    @Override
    public final void dispose() {
        // After the base class disposes, refresh is called on every file access control that
        // startFileAccess stored; the table is not emptied.
        super.dispose();
        for (final FileAccessControlInterface fileAccessControlInterface : (Collection<FileAccessControlInterface>) this.fileAccessControls.values()) {
            fileAccessControlInterface.refresh();
        }
    }

    @Override
    public final String localize(final String s) {
        String s2 = s;
        // Null or empty text gives the bare title; other text is appended after a dash, so
        // "Settings" becomes TITLE + " - Settings".
        if (s == null || s2.equals("")) {
            s2 = SwingUiFactory.TITLE;
        } else {
            s2 = SwingUiFactory.TITLE + " - " + s2;
        }
        return s2;
    }

    @Override
    public final Frame getMainFrame() {
        // Returns the same frame as getParentFrame and creates the fallback frame if no main frame
        // exists yet.
        return getParentFrame();
    }

    /**
     * Set to the ClientDialog by createMainWindow; while it is null, getParentFrame uses
     * fallbackFrame.
     */
    protected static JFrame mainFrame;
    /**
     * A plain JFrame, created on first need and then reused, which this class never makes visible.
     */
    private static JFrame fallbackFrame;
    private static JFrame dialogOwner;
    /**
     * Registered views in order, duplicates allowed; it is guarded by synchronized(this) together
     * with callbackData.
     */
    private Vector widgetCallbacks;
    /**
     * Optional data for each view; only non-null data is stored, because Hashtable rejects null
     * values.
     */
    private Hashtable callbackData;
    /**
     * Maps each ClientSession to the control opened for it; a second start for the same session
     * replaces the entry, and a null session makes the Hashtable throw.
     */
    private Hashtable fileAccessControls;
    /**
     * Null until setLookAndFeel accepts a name or applyDefaultLookAndFeel picks one; once it is
     * set, applyDefaultLookAndFeel does nothing.
     */
    private String lookAndFeelClassName = null;

    /**
     * Static and synchronized so that concurrent callers share one fallback frame instead of each
     * creating one; once mainFrame is set, it takes precedence over any fallback already created.
     */
    public static synchronized JFrame getParentFrame() {
        JFrame mainFrame;
        if ((mainFrame = SwingUiFactory.mainFrame) == null) {
            mainFrame = SwingUiFactory.fallbackFrame;
        }
        if (mainFrame == null) {
            SwingUiFactory.fallbackFrame = (mainFrame = new JFrame());
        }
        return mainFrame;
    }

    @Override
    public final void addWidgetCallback(final CertificateView widgetCallback, final Object data) {
        synchronized (this) {
            widgetCallbacks.add(widgetCallback);
            if (data != null) {
                callbackData.put(widgetCallback, data);
            }
        }
    }

    @Override
    public final void removeWidgetCallback(final CertificateView widgetCallback) {
        synchronized (this) {
            // Vector.remove drops only the first occurrence while the data entry is removed
            // outright, so a view added twice stays registered once, with no data.
            widgetCallbacks.remove(widgetCallback);
            callbackData.remove(widgetCallback);
        }
    }

    @Override
    public final boolean startFileAccess(final ClientSession session, final String firstText, final String secondText, final boolean firstFlag, final boolean secondFlag) {
        final FileAccessControlInterface control;
        // A null control from openWindow means no window opened: nothing is stored and false is
        // returned; otherwise the control is kept under the session for update and refresh calls.
        if ((control = FileAccessWindow.openWindow(icon, session, firstText, secondText, firstFlag, secondFlag)) != null) {
            fileAccessControls.put(session, control);
            return true;
        }
        return false;
    }

    @Override
    public final void updateFileAccess(final ClientSession session, final String firstText, final String secondText) {
        final Object control;
        // Unknown sessions are ignored, and only secondText is passed on: the root of that label
        // is removed from the window.
        if ((control = fileAccessControls.get(session)) != null) {
            ((FileAccessControlInterface) control).changeDirectory(secondText);
        }
    }

    @Override
    public final void refreshFileAccess(final ClientSession session) {
        final Object control;
        // Sessions without a stored control are ignored.
        if ((control = fileAccessControls.get(session)) != null) {
            ((FileAccessControlInterface) control).refresh();
        }
    }

    /**
     * Creates a dialog of the given type, owned by the shared frame when no parent is given.
     */
    private ConfirmDialog createDialog(final Frame parent, final String title, final String message, final String detail, final String note, final boolean firstFlag, final boolean secondFlag, final int type, final DialogListener callback, final boolean remembersChoice, boolean requireUserDismissal) {
        Frame ownerFrame;
        if (parent != null) {
			ownerFrame = parent;
		} else {
            ownerFrame = getParentFrame();
		}
        // Each public wrapper passes its own fixed type code; the dialog is always created, and
        // only showDialog hands it back to its caller.
        return new EntryEditDialog(ownerFrame, title, message, detail, note, firstFlag, secondFlag, type, callback, remembersChoice, requireUserDismissal);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final ConfirmDialog showDialog(final Frame parent, final String title, final String message, final String detail, final String note, final boolean firstFlag, final boolean secondFlag, final DialogListener callback, final boolean remembersChoice, boolean requireUserDismissal) {
        return this.createDialog(parent, title, message, detail, note, firstFlag, secondFlag, 1, callback, remembersChoice, requireUserDismissal);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void showInfo(final Frame parent, final String title, final String detail, final String note, final boolean firstFlag, final boolean secondFlag, final DialogListener callback, final boolean remembersChoice, boolean requireUserDismissal) {
        // The info and warning variants pass no message and differ only in the type code, 2
        // against 4.
        this.createDialog(parent, title, null, detail, note, firstFlag, secondFlag, 2, callback, remembersChoice, requireUserDismissal);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void showWarning(final Frame parent, final String title, final String detail, final String note, final boolean firstFlag, final boolean secondFlag, final DialogListener callback, final boolean remembersChoice, boolean requireUserDismissal) {
        this.createDialog(parent, title, null, detail, note, firstFlag, secondFlag, 4, callback, remembersChoice, requireUserDismissal);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void showError(final Frame parent, final String title, final String message, final String detail, final String note, final boolean firstFlag, final boolean secondFlag, final DialogListener callback, final boolean remembersChoice, boolean requireUserDismissal) {
        this.createDialog(parent, title, message, detail, note, firstFlag, secondFlag, 0, callback, remembersChoice, requireUserDismissal);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean confirmDetailed(final Frame parent, final String title, final String message, final String detail, final String note, final boolean firstFlag, final boolean secondFlag, final boolean thirdFlag, final boolean fourthFlag, final DialogListener callback, final boolean remembersChoice, final boolean requireUserDismissal, final boolean asWarning) {
        Frame ownerFrame;
        if (parent != null) {
			ownerFrame = parent;
		} else {
            ownerFrame = getParentFrame();
		}
        final ConfirmDialog confirmDialog;
        // Uses type code 4 when asWarning is set and 3 otherwise; the result is the accepted
        // field, read right after construction, and nothing here waits for the user in between.
        return (confirmDialog = new ConfirmDialog(ownerFrame, title, message, detail, note, firstFlag, secondFlag, thirdFlag, fourthFlag, asWarning ? 4 : 3, callback, null, remembersChoice, requireUserDismissal)).accepted;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean confirm(final Frame parent, final String title, final String detail, final String note, final String extraButton, final boolean thirdFlag, final boolean fourthFlag, final boolean remembersChoice, final boolean requireUserDismissal) {
        Frame ownerFrame;
        if (parent != null) {
			ownerFrame = parent;
		} else {
            ownerFrame = getParentFrame();
		}
        final ConfirmDialog confirmDialog;
        // Both leading flags are forced to false and no callback is given; the result reports
        // closedByExtra, not whether the user accepted.
        return (confirmDialog = new ConfirmDialog(ownerFrame, title, null, detail, note, false, false, thirdFlag, fourthFlag, 3, null, extraButton, remembersChoice, requireUserDismissal)).closedByExtra;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getString(final Frame parent, final String prompt, final boolean sensitive) {
        Frame ownerFrame;
        if (parent != null) {
			ownerFrame = parent;
		} else {
            ownerFrame = getParentFrame();
		}
        final PromptLineDialog promptLineDialog = new PromptLineDialog(ownerFrame, prompt, sensitive);
        // This method builds the pane itself from the PromptLineDialog's fields and writes the
        // result back into it; the pane shows two rows, the initialValue text as the prompt and
        // then the input field.
        final Object[] content;
        (content = new Object[2])[0] = promptLineDialog.initialValue;
        // maskInput selects a field masked with '*'; otherwise the field is visible.
        if (promptLineDialog.maskInput) {
            promptLineDialog.inputField = new SelectWordPasswordField("", 24);
            ((JPasswordField) promptLineDialog.inputField).setEchoChar('*');
        } else {
            promptLineDialog.inputField = new JTextField("", 24);
        }
        ComponentStyles.setAccessibleNameOf(promptLineDialog.inputField, promptLineDialog.initialValue);
        content[1] = promptLineDialog.inputField;
        final Object[] options = {Messages.getString("promptlinedialog.ok"), Messages.getString("promptlinedialog.cancel")};
        // -1 is JOptionPane.PLAIN_MESSAGE, so no icon is shown, and 2 is OK_CANCEL_OPTION; the
        // custom OK and Cancel labels replace the default buttons, and OK is the preselected
        // choice.
        promptLineDialog.optionPane = new JOptionPane(content, -1, 2, null, options, options[0]);
        final JDialog dialog = promptLineDialog.optionPane.createDialog(promptLineDialog.owner, Platform.localizeDefault());
        // The input field becomes the component that has focus when the pane is first displayed.
        promptLineDialog.optionPane.setInitialValue(promptLineDialog.inputField);
        promptLineDialog.inputField.addKeyListener(new DialogKeyListener(promptLineDialog));
        dialog.pack();
        dialog.setResizable(false);
        final Point location = promptLineDialog.owner.getLocation();
        // The dialog is placed 20 pixels right of and below the owner's top-left corner, so an
        // owner at (100, 50) puts it at (120, 70).
        dialog.setLocation(location.x + 20, location.y + 20);
        promptLineDialog.inputField.requestFocus();
        // createDialog returns a modal dialog, so show blocks until the dialog closes and the
        // chosen value can be read next.
        dialog.show();
        Object value;
        // OK stores the field text and Cancel stores null, and both dispose the holder; any other
        // value, such as closing the window without a button, leaves inputText as the holder
        // already had it.
        if ((value = promptLineDialog.optionPane.getValue()) != null) {
            if (options[0].equals(value)) {
                promptLineDialog.inputText = promptLineDialog.inputField.getText();
                promptLineDialog.dispose();
            }
            if (options[1].equals(value)) {
                promptLineDialog.inputText = null;
                promptLineDialog.dispose();
            }
        }
        return promptLineDialog.inputText;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String[] chooseItems(final Frame parent, final String title, final String message, final JLabel label, final String[] fieldLabels, final boolean[] visibleFields, final DialogCallback fieldWidthProvider) {
        // Missing, empty or mismatched arrays show a message instead and return an empty array;
        // two labels with three visibility flags, for example, give String[0], the same result as
        // Cancel later.
        if (fieldLabels == null || visibleFields == null || fieldLabels.length <= 0 || fieldLabels.length != visibleFields.length) {
            Platform.showDialog(Platform.localize(title), message, null, true);
            return new String[0];
        }
        Frame ownerFrame;
        if (parent != null) {
			ownerFrame = parent;
		} else {
            ownerFrame = getParentFrame();
		}
        // The PasswordDialog holds the state while this method lays out the panel: the wrapped
        // message on the left, an optional label on the right and one row per field below.
        final PasswordDialog passwordDialog = new PasswordDialog(ownerFrame, title, message, label, fieldLabels, visibleFields, fieldWidthProvider);
        final JPanel panel = new JPanel(new BorderLayout());
        final JLabel messageLabel = new JLabel(PasswordDialog.wrapHtml(passwordDialog.message, 60));
        panel.add(messageLabel, "West");
        if (passwordDialog.messageLabel != null) {
            panel.add(passwordDialog.messageLabel, "East");
        }
        // There is one field per fieldCount entry; fields 0 and fieldCount - 1 are used below, so
        // fieldCount must be at least one.
        passwordDialog.passwordFields = new JPasswordField[passwordDialog.fieldCount];
        final JPanel fieldsPanel = new JPanel();
        // 3 is BoxLayout.PAGE_AXIS, which stacks the rows from top to bottom.
        fieldsPanel.setLayout(new BoxLayout(fieldsPanel, 3));
        for (int i = 0; i < passwordDialog.fieldCount; ++i) {
            int fieldWidth = 0;
            // A callback supplies a maximum length for each prompt; with no callback, or a result
            // of zero or less, the default 16-column password field is used.
            if (passwordDialog.callback != null) {
				fieldWidth = passwordDialog.callback.getMaxPinLength(passwordDialog.prompts[i]);
			}
            JComponent component;
            if (fieldWidth > 0) {
                // A positive length n is passed as both size arguments, for example 6 for a
                // six-character entry; the field sits West in its own panel with an empty Center
                // label, so it keeps its preferred width instead of stretching across the row.
                passwordDialog.passwordFields[i] = new LengthLimitedTextField("", fieldWidth, fieldWidth);
                final JPanel widthPanel;
                (widthPanel = new JPanel(new BorderLayout())).add(passwordDialog.passwordFields[i], "West");
                widthPanel.add(new JLabel(""), "Center");
                component = widthPanel;
            } else {
                component = (passwordDialog.passwordFields[i] = new SelectWordPasswordField("", 16));
            }
            // When maskFlags[i] is true, the echo character 0 shows the typed text as entered and
            // the field takes the panel's font; otherwise each character shows as '*'.
            if (passwordDialog.maskFlags[i]) {
                passwordDialog.passwordFields[i].setEchoChar('\0');
                if (panel.getFont() != null) {
                    passwordDialog.passwordFields[i].setFont(panel.getFont());
                }
            } else {
                passwordDialog.passwordFields[i].setEchoChar('*');
            }
            passwordDialog.passwordFields[i].setBackground(Color.white);
            ComponentStyles.setAccessibleNameOf(passwordDialog.passwordFields[i], passwordDialog.prompts[i]);
            final JPanel rowPanel;
            (rowPanel = new JPanel()).setLayout(new BorderLayout());
            // 4 is SwingConstants.RIGHT, which right-aligns each prompt against its field.
            rowPanel.add(new JLabel(passwordDialog.prompts[i], 4), "West");
            rowPanel.add(component, "Center");
            fieldsPanel.add(rowPanel);
        }
        panel.add(fieldsPanel, "South");
        final Object[] options = {Messages.getString("multilinedialog.ok"), Messages.getString("multilinedialog.cancel")};
        // The pane is set up as in getString: plain message, and OK and Cancel with OK
        // preselected.
        passwordDialog.optionPane = new JOptionPane(panel, -1, 2, null, options, options[0]);
        final JDialog dialog = passwordDialog.optionPane.createDialog(passwordDialog.owner, passwordDialog.title);
        // The first field gets focus on display, and Enter handling is attached only to the last
        // field.
        passwordDialog.optionPane.setInitialValue(passwordDialog.passwordFields[0]);
        passwordDialog.passwordFields[passwordDialog.fieldCount - 1].addKeyListener(new PasswordEnterListener(passwordDialog));
        messageLabel.setFont(passwordDialog.optionPane.getFont());
        dialog.pack();
        dialog.setResizable(false);
        final Point location = passwordDialog.owner.getLocation();
        dialog.setLocation(location.x + 20, location.y + 20);
        passwordDialog.passwordFields[0].requestFocus();
        // Closing the window through its close control disposes the dialog and notifies
        // PublicDialogCloseListener, which is given the PasswordDialog.
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.addWindowListener(new PublicDialogCloseListener(passwordDialog));
        dialog.show();
        Object value;
        // OK copies every field's characters into passwords in field order, Cancel yields an empty
        // array, and any other value keeps whatever passwords the PasswordDialog already holds.
        if ((value = passwordDialog.optionPane.getValue()) != null) {
            if (options[0].equals(value)) {
                passwordDialog.passwords = new String[passwordDialog.fieldCount];
                for (int i = 0; i < passwordDialog.fieldCount; ++i) {
                    passwordDialog.passwords[i] = new String(passwordDialog.passwordFields[i].getPassword());
                }
                passwordDialog.dispose();
            }
            if (options[1].equals(value)) {
                passwordDialog.passwords = new String[0];
                passwordDialog.dispose();
            }
        }
        return passwordDialog.passwords;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean checkFlag(final Frame parent, final int seconds) {
        Frame ownerFrame;
        if (parent != null) {
			ownerFrame = parent;
		} else {
            ownerFrame = getParentFrame();
		}
        final AutoCloseDialog autoCloseDialog = new AutoCloseDialog(ownerFrame, seconds);
        Object[] messageLines;
        // A positive timeout adds a third line holding the formatted countdown label and, further
        // down, a timer; zero or a negative value gives only the two fixed lines and no timer.
        if (autoCloseDialog.seconds > 0) {
            messageLines = new Object[3];
            autoCloseDialog.messageLabel = new JLabel(AutoCloseDialog.formatTimeout(autoCloseDialog.seconds));
            messageLines[2] = autoCloseDialog.messageLabel;
        } else {
            messageLines = new Object[2];
        }
        messageLines[0] = Messages.getString("autoclosedialog.line1");
        messageLines[1] = Messages.getString("autoclosedialog.line2");
        final Object[] options;
        (options = new Object[2])[0] = Messages.getString("autoclosedialog.disconnect");
        options[1] = Messages.getString("autoclosedialog.continue");
        // 1 is JOptionPane.INFORMATION_MESSAGE and 2 is OK_CANCEL_OPTION; the labels from the
        // disconnect and continue message keys replace the default buttons, with disconnect
        // preselected.
        final JOptionPane optionPane = new JOptionPane(messageLines, 1, 2, null, options, options[0]);
        autoCloseDialog.timeoutDialog = optionPane.createDialog(autoCloseDialog.parent, Platform.localizeDefault());
        autoCloseDialog.timeoutDialog.pack();
        autoCloseDialog.timeoutDialog.setResizable(false);
        final Point location = autoCloseDialog.parent.getLocation();
        autoCloseDialog.timeoutDialog.setLocation(location.x + 20, location.y + 20);
        if (autoCloseDialog.seconds > 0) {
            // The Swing timer fires every 1000 ms on the event thread with a listener that holds
            // the dialog; it must start before the modal dialog is shown, because setVisible
            // blocks.
            new Timer(1000, new CountdownTimerListener(autoCloseDialog)).start();
        }
        autoCloseDialog.timeoutDialog.setVisible(true);
        Object value;
        // If the closed flag was set while the dialog was open, the pane value is not read and
        // timedOut is returned as it stands; otherwise timedOut is true only when the first
        // (disconnect) option was chosen, and the holder is disposed.
        if (!autoCloseDialog.closed && (value = optionPane.getValue()) != null) {
            autoCloseDialog.timedOut = options[0].equals(value);
            autoCloseDialog.dispose();
        }
        return autoCloseDialog.timedOut;
    }
}

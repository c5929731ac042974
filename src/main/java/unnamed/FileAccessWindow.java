package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import se.selrelix.fileaccess.FileAccessControlInterface;
import se.selrelix.fileaccess.FileAccessViewInterface;

public final class FileAccessWindow extends JFrame implements ActionListener, FileAccessViewInterface {
    public static final Color backgroundColor = Color.WHITE;

    FileAccessControlInterface accessControl;
    private PathBreadcrumbPanel addressBar;
    private JScrollPane addressScrollPane;
    private JPanel viewPanel;
    JPanel sidePanel;
    private JPanel topPanel;
    private JPanel taskPanel;
    private JPanel placesPanel;
    private JEditorPane detailsPane;
    private JSplitPane splitPane;
    JPanel progressPanel;
    JPanel progressContainer;

    private JMenuItem refreshItem;
    private JMenuItem closeItem;
    private JMenuItem copyItem;
    private JMenuItem pasteItem;
    private JMenuItem mkdirItem;
    private JMenuItem downloadItem;
    private JMenuItem uploadItem;
    private JMenuItem deleteItem;
    private JMenuItem renameItem;
    private JMenuItem moveItem;
    private JMenuItem iconsItem;
    private JMenuItem listItem;
    private JMenuItem detailsItem;
    private JCheckBoxMenuItem showHiddenItem;
    private JMenuItem helpItem;
    private JMenuItem popupDownloadItem;
    private JMenuItem popupDeleteItem;
    private JMenuItem popupRenameItem;
    private JMenuItem popupMoveItem;
    private JMenuItem popupCopyItem;
    private JMenuItem popupPasteItem;
    private JButton upButton;
    private ClickableLabel downloadTask;
    private ClickableLabel mkdirTask;
    private ClickableLabel uploadTask;
    private ClickableLabel renameTask;
    private ClickableLabel deleteTask;
    private ClickableLabel moveTask;

    private boolean writable;
    private boolean allowDirCreate;

    private JFileChooser uploadChooser;
    private JFileChooser downloadChooser;

    /**
     * Starts at -1 so the first scrollToRow call with 0, 1 or 2 never hits the early return and
     * always builds a view.
     */
    private int viewMode = -1;
    FileTablePane currentView;
    private String pendingDeleteKey;
    /**
     * Maps each Connection to its WindowSession. openWindow adds the entry and resetView removes
     * it.
     */
    private static HashMap windows = new HashMap();
    private ClientSession sessionKey;
    private boolean clipboardEnabled = false;

    public FileAccessWindow() {
        // Closing goes through WindowCloseListener instead of letting Swing hide the frame.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowCloseListener6(this));

        ButtonGroup group = new ButtonGroup();

        refreshItem = createMenuItem("fa.menu.refresh", KeyEvent.VK_UNDEFINED);
        closeItem = createMenuItem("fa.menu.close", KeyEvent.VK_W);
        copyItem = createMenuItem("fa.menu.copy", KeyEvent.VK_C);
        pasteItem = createMenuItem("fa.menu.paste", KeyEvent.VK_V);
        mkdirItem = createMenuItem("fa.menu.mkdir", KeyEvent.VK_UNDEFINED);
        downloadItem = createMenuItem("fa.menu.download", KeyEvent.VK_UNDEFINED);
        uploadItem = createMenuItem("fa.menu.upload", KeyEvent.VK_UNDEFINED);
        deleteItem = createMenuItem("fa.menu.delete", KeyEvent.VK_UNDEFINED);
        renameItem = createMenuItem("fa.menu.rename", KeyEvent.VK_UNDEFINED);
        moveItem = createMenuItem("fa.menu.move", KeyEvent.VK_UNDEFINED);
        iconsItem = createRadioItem("fa.menu.icons", group);
        listItem = createRadioItem("fa.menu.list", group);
        detailsItem = createRadioItem("fa.menu.details", group);
        showHiddenItem = new JCheckBoxMenuItem(menuText("fa.menu.show_hidden"));
        showHiddenItem.setMnemonic(mnemonicKey("fa.menu.show_hidden"));
        showHiddenItem.addActionListener(this);
        helpItem = createMenuItem("fa.menu.help", KeyEvent.VK_UNDEFINED);

        JMenuBar menuBar = new JMenuBar();

        JMenu menu = createMenu("fa.menu.file");
        menuBar.add(menu);
        menu.add(closeItem);

        menu = createMenu("fa.menu.edit");
        menuBar.add(menu);
        // Copy appears in the Edit menu only on Windows, but selectCell still updates its enabled
        // state.
        if (Platform.isWindows())
            menu.add(copyItem);
        menu.add(pasteItem);

        menu = createMenu("fa.menu.view");
        menuBar.add(menu);
        menu.add(iconsItem);
        menu.add(listItem);
        menu.add(detailsItem);
        menu.addSeparator();
        menu.add(showHiddenItem);
        menu.addSeparator();
        menu.add(refreshItem);

        menu = createMenu("fa.menu.actions");
        menuBar.add(menu);
        menu.add(downloadItem);
        menu.add(uploadItem);
        menu.add(mkdirItem);
        menu.addSeparator();
        menu.add(deleteItem);
        menu.add(renameItem);
        menu.add(moveItem);

        // The glue pushes the Help menu to the right edge of the menu bar.
        menuBar.add(Box.createHorizontalGlue());
        menu = createMenu("fa.menu.help");
        menuBar.add(menu);
        menu.add(helpItem);

        setJMenuBar(menuBar);

        // These are separate instances from the menu-bar items because a Swing component can have
        // only one parent. selectCell keeps both sets in step.
        popupDownloadItem = createMenuItem("fa.menu.download", KeyEvent.VK_UNDEFINED);
        popupDeleteItem = createMenuItem("fa.menu.delete", KeyEvent.VK_UNDEFINED);
        popupRenameItem = createMenuItem("fa.menu.rename", KeyEvent.VK_UNDEFINED);
        popupMoveItem = createMenuItem("fa.menu.move", KeyEvent.VK_UNDEFINED);
        popupCopyItem = createMenuItem("fa.menu.copy", KeyEvent.VK_UNDEFINED);
        popupPasteItem = createMenuItem("fa.menu.paste", KeyEvent.VK_UNDEFINED);

        mkdirTask = createTask("fa.panel.task.mkdir");
        downloadTask = createTask("fa.panel.task.download");
        uploadTask = createTask("fa.panel.task.upload");
        renameTask = createTask("fa.panel.task.rename");
        deleteTask = createTask("fa.panel.task.delete");
        moveTask = createTask("fa.panel.task.move");

        Container contentPane = getContentPane();

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 1));
        upButton = new JButton(new ImageIcon(Platform.getImage("/ic_arrow_back_black_18dp.png")));
        upButton.addActionListener(this);
        upButton.setToolTipText(Messages.getString("fa.tip.up"));
        panel.add(upButton);
        panel.add(new JLabel(Messages.getString("fa.address")));
        addressBar = new PathBreadcrumbPanel(this);
        addressBar.setBackground(backgroundColor);
        addressScrollPane = new JScrollPane(addressBar, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        addressScrollPane.getViewport().setOpaque(false);
        panel.add(addressScrollPane);
        contentPane.add(panel, BorderLayout.PAGE_START);
        topPanel = panel;

        viewPanel = new JPanel(new BorderLayout());
        viewPanel.setBackground(backgroundColor);

        taskPanel = new JPanel();
        taskPanel.setOpaque(false);
        taskPanel.setLayout(new BoxLayout(taskPanel, BoxLayout.PAGE_AXIS));
        placesPanel = new JPanel();
        placesPanel.setOpaque(false);
        placesPanel.setLayout(new BoxLayout(placesPanel, BoxLayout.PAGE_AXIS));
        detailsPane = new JEditorPane();
        detailsPane.setContentType("text/html");
        detailsPane.setEditable(false);
        detailsPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        detailsPane.setFont(UIManager.getFont("Label.font"));
        detailsPane.setOpaque(true);
        detailsPane.setBackground(backgroundColor);

        sidePanel = new JPanel(new GridBagLayout());
        sidePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        sidePanel.setBackground(backgroundColor);
        sidePanel.setOpaque(true);
        GridBagConstraints c = new GridBagConstraints();
        // REMAINDER puts each added component on its own row. The first three get a 5-pixel gap
        // below.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(0, 0, 5, 0);
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        sidePanel.add(titledPanel("fa.panel.tasks", taskPanel), c);
        sidePanel.add(titledPanel("fa.panel.places", placesPanel), c);
        sidePanel.add(titledPanel("fa.panel.details", detailsPane), c);
        c.insets = new Insets(0, 0, 0, 0);
        progressContainer = new JPanel();
        progressContainer.setLayout(new BoxLayout(progressContainer, BoxLayout.PAGE_AXIS));
        progressPanel = titledPanel("fa.panel.progress", progressContainer);
        // Hidden until something makes it visible.
        progressPanel.setVisible(false);
        sidePanel.add(progressPanel, c);
        // The filler takes all spare height, so the panels above stay packed at the top.
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        JPanel filler = new JPanel();
        filler.setOpaque(false);
        sidePanel.add(filler, c);

        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, sidePanel, viewPanel);
        contentPane.add(splitPane, BorderLayout.CENTER);

        // WHEN_IN_FOCUSED_WINDOW makes Ctrl+A, Delete and Enter work wherever focus is in this
        // window. The view component gets the same bindings WHEN_FOCUSED.
        bindKeys(topPanel, JComponent.WHEN_IN_FOCUSED_WINDOW);

        // With writable still false and nothing selected, this disables every selection and write
        // action and leaves the task panel empty.
        selectCell(0, 0);
    }

    /**
     * Keeps one window per connection and reuses it on later calls. Exceptions are reported in an
     * error dialog rather than thrown. The returned session is whatever was found or created
     * before any failure, or null if none was.
     */
    public static FileAccessControlInterface openWindow(final Image iconImage, final ClientSession connection, final String clientName, final String path, final boolean isWritable, final boolean allowDirectoryCreate) {
        FileTableModel session = null;
        try {
            session = (FileTableModel) windows.get(connection);
            if (session == null) {
                final FileAccessWindow window = new FileAccessWindow();
                window.setIconImage(iconImage);
                session = new FileTableModel(window, connection);
                window.accessControl = session;
                window.sessionKey = connection;
                windows.put(connection, session);
            }

            final FileTableModel session2 = session;
            // An empty path list means nothing has been shown yet, so the view mode, hidden-file
            // flag and bounds are loaded from settings once. If getString returns null, f.equals
            // throws, and the outer catch reports it.
            if (session2.paths.size() == 0) {
                final FileAccessViewInterface view = session2.view;
                final String f = session2.host.settings.getProperty("fileaccess_view_mode");
                // "details" maps to 2, "list" to 1, and every other value to 0, the same numbering
                // scrollToRow uses.
                if (f.equals("details")) {
                    view.scrollToRow(2);
                } else if (f.equals("list")) {
                    view.scrollToRow(1);
                } else {
                    view.scrollToRow(0);
                }
                session2.showHidden = session2.host.settings.getBoolean("fileaccess_show_hidden");
                view.setBusy(session2.showHidden);
                // x, y, divider location, width, height
                final int[] array2 = { 0, 0, 200, 800, 400 };
                final String f2 = session2.host.settings.getProperty("fileaccess_position");
                // Reads five space-separated integers in the order getCurrentPath writes them,
                // e.g. "10 20 200 800 400". Parsing stops at the first missing or non-numeric
                // token, and any Throwable is swallowed. Values parsed before that point are kept,
                // so "10 20 abc" keeps x=10, y=20 and the default divider and size.
                try {
                    final StringTokenizer stringTokenizer = new StringTokenizer(f2);
                    for (int i = 0; i < 5; ++i) {
                        array2[i] = Integer.parseInt(stringTokenizer.nextToken());
                    }
                } catch (Throwable t) {
                }
                final String s2 = Messages.format("fa.title", session2.host.settings.host);
                view.setBounds(s2, array2[0], array2[1], array2[2], array2[3], array2[4]);
            } else {
                session2.view.bringToFront();
            }
            // Each path is added only once. It gets a leading slash, so "docs" becomes "/docs", the
            // remote path of the root; its name and the rootWritable and rootReadOnly entries are
            // keyed by that path too.
            final String s3 = "/" + path;
            if (!session2.paths.contains(s3)) {
                session2.paths.add(s3);
                session2.names.add(s3);
                // Place buttons show the slash-prefixed names, the labels deleteEntry looks up.
                session2.view.displayItems(session2.names.iterator());
                session2.rootWritable.put(s3, new Boolean(allowDirectoryCreate));
                session2.rootReadOnly.put(s3, new Boolean(isWritable));
                int id;
                // The second test runs only when the first holds, so id is read only after it is
                // set. A non-positive id always changes directory; a positive id does so only if
                // it differs from the stored sortColumn, so the same id does not trigger a second
                // change.
                if ((session2.paths.size() <= 1 || !ListenerRegistry.isRegistered(session2.host))
                        && ((id = ListenerRegistry.getId(session2.host)) <= 0 || id != session2.sortColumn)) {
                    session2.sortColumn = id;
                    session2.deleteEntry(s3);
                }
            }
        } catch (Exception ex) {
            final Exception cause = ex;
            cause.printStackTrace();
            Platform.showErrorMessage(Messages.getString("fa.err.title"), Messages.getString("fa.err.start"),
                    Messages.format("fa.err.start.details", cause.getMessage()), false);
        }
        return session;
    }

    @Override
    public final void bringToFront() {
        // toFront alone does not restore an iconified frame, so the ICONIFIED bit is cleared
        // first.
        if ((this.getState() & ICONIFIED) != 0) {
            this.setState(FileAccessWindow.NORMAL);
        }
        this.toFront();
    }


    @Override
    public final void scrollToRow(final int n) {
        // Selecting the mode already shown returns without rebuilding. For a value other than 0, 1
        // or 2, currentView is left as it was.
        if (viewMode == n) {
            return;
        }
        viewPanel.removeAll();

        switch (n) {
            case 0: {
                iconsItem.setSelected(true);
                currentView = new ListModePanel(accessControl, this);
                break;
            }
            case 1: {
                listItem.setSelected(true);
                currentView = new GridModePanel(accessControl, this);
                break;
            }
            case 2: {
                detailsItem.setSelected(true);
                currentView = new FileListPane(accessControl, this);
                break;
            }
            default:
                break;
        }

        // Only the menu-bar pair's result is kept. The popup items take their state from the menu
        // items in selectCell.
        clipboardEnabled = currentView.setupCopyPaste(copyItem, pasteItem);
        currentView.setupCopyPaste(popupCopyItem, popupPasteItem);

        // Each new view component needs its own bindings, because the previous view and its input
        // map are discarded.
        bindKeys(currentView.getTable(), JComponent.WHEN_FOCUSED);

        viewMode = n;
        viewPanel.add(currentView, BorderLayout.CENTER);
        viewPanel.validate();
        sidePanel.validate();

    }


    @Override
    public final void setBusy(final boolean b) {
        this.showHiddenItem.setState(b);
    }

    @Override
    public final void hideProgress() {
        this.currentView.getHorizontalScrollBar().setValue(0);
        this.currentView.getVerticalScrollBar().setValue(0);
    }

    @Override
    public final void setButtonsEnabled(final boolean b, final boolean b2) {
        writable = b;
        allowDirCreate = b2;
        selectCell(0, 0);
    }

    @Override
    public final void showError(final String text) {
        addressBar.setPath(text);
        // The up button is disabled for a one-character path such as "/" and enabled for "/a".
        upButton.setEnabled(text.length() > 1);
    }

    @Override
    public final void displayItems(final Iterator iterator) {
        placesPanel.removeAll();
        while (iterator.hasNext()) {
            ClickableLabel component = new ClickableLabel((String) iterator.next(), FileIcons.getSmallFolderIcon());
            ClickableLabel task = component;
            String text = "place";
            component.actionCommand = text;
            task.addActionListener(this);
            placesPanel.add(component);
        }
        sidePanel.validate();
    }

    @Override
    public final void showInfo(final String text) {
        detailsPane.setEditable(true);
        detailsPane.setText(text);
        detailsPane.setEditable(false);
    }

    protected final void navigateTo(File parent) {
        accessControl.rename(parent.toString());
    }

    // A '>' in the message marks the following character as the mnemonic.
    private static String menuText(final String s) {
        final String text;
        // For example, "Fi>le" yields "File", and ">File" yields "File".
        final int index = (text = Messages.getString(s)).indexOf('>');
        if (index >= 0) {
            if (index == 0) {
                return text.substring(1);
            }
            return text.substring(0, index) + text.substring(index + 1);
        } else {
            return text;
        }
    }

    private static int mnemonicKey(final String s) {
        final String text;
        final int i;
        // Uses the character after '>' as the mnemonic, or 0 for none. The char widens to an int
        // key code, so it matches VK_ constants only for characters equal to them, such as
        // uppercase letters and digits. A trailing '>' makes charAt throw.
        if ((i = (text = Messages.getString(s)).indexOf('>')) >= 0) {
            KeyStroke keyStroke;
            return (keyStroke = KeyStroke.getKeyStroke(text.charAt(i + 1), 0)).getKeyCode();
        }
        return 0;
    }

    private JMenu createMenu(final String s) {
        JMenu menu;
        (menu = new JMenu(menuText(s))).setMnemonic(mnemonicKey(s));
        return menu;
    }

    private JMenuItem createMenuItem(final String s, final int n) {
        JMenuItem menuItem;
        (menuItem = new JMenuItem(menuText(s), mnemonicKey(s))).addActionListener(this);
        // VK_UNDEFINED means no accelerator. Otherwise the accelerator is Ctrl plus the key, e.g.
        // Ctrl+W for close.
        if (n != KeyEvent.VK_UNDEFINED) {
            menuItem.setAccelerator(KeyStroke.getKeyStroke(n, InputEvent.CTRL_MASK));
        }
        return menuItem;
    }

    private JMenuItem createRadioItem(final String s, final ButtonGroup buttonGroup) {
        JRadioButtonMenuItem radioButtonMenuItem;
        (radioButtonMenuItem = new JRadioButtonMenuItem(menuText(s))).setMnemonic(mnemonicKey(s));
        buttonGroup.add(radioButtonMenuItem);
        radioButtonMenuItem.addActionListener(this);
        return radioButtonMenuItem;
    }

    private ClickableLabel createTask(final String s) {
        ClickableLabel taskButton;
        (taskButton = new ClickableLabel(Messages.getString(s))).addActionListener(this);
        return taskButton;
    }

    /**
     * The header label is opaque blue with white text, and the panel is transparent so the side
     * panel's white shows through.
     */
    private static JPanel titledPanel(final String s, final JComponent c) {
        final JPanel panel = new JPanel(new BorderLayout());
        final JLabel horizontalAlignment = new JLabel(Messages.getString(s));
        horizontalAlignment.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        horizontalAlignment.setBackground(new Color(0, 126, 229));
        horizontalAlignment.setForeground(Color.WHITE);
        horizontalAlignment.setOpaque(true);
        panel.setOpaque(false);
        panel.add(horizontalAlignment, BorderLayout.PAGE_START);
        panel.add(c, BorderLayout.CENTER);
        return panel;
    }

    private void bindKeys(final JComponent component, final int n) {
        final InputMap inputMap;
        (inputMap = component.getInputMap(n)).put(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK), "selectAll");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "deleteSelected");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "invoke");
        component.getActionMap().put("selectAll", new StopAction(this));
        component.getActionMap().put("deleteSelected", new CallbackAction(this));
        component.getActionMap().put("invoke", new HelperAction(this));
    }

    @Override
    public final String getCurrentPath() {
        // Produces the "x y divider width height" string that openWindow parses back. The sizes
        // are the split pane's, not the frame's.
        final Dimension size = this.splitPane.getSize();
        final int dividerLocation = this.splitPane.getDividerLocation();
        final Point location = this.getLocation();
        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // A coordinate at or past the top-left edge is moved to 1. That way a saved position does
        // not add up to 0, which setBounds would treat as a request to centre.
        if (location.x <= 0) {
            location.x = 1;
        }
        if (location.y <= 0) {
            location.y = 1;
        }
        // An origin beyond the screen is reset to 0 0, so the next open centres the window.
        if (location.x > screenSize.width || location.y > screenSize.height) {
            location.x = 0;
            location.y = 0;
        }
        // Width and height are clipped to end one pixel inside the screen. For example, on a
        // screen 1920 wide with x=1500 and width 800, the saved width becomes 1920-1500-1 = 419.
        if (location.x + size.width > screenSize.width) {
            size.width = screenSize.width - location.x - 1;
        }
        if (location.y + size.height > screenSize.height) {
            size.height = screenSize.height - location.y - 1;
        }
        return location.x + " " + location.y + " " + dividerLocation + " " + size.width + " " + size.height;
    }

    /**
     * Runs the view's action registered under the event's action command. If the view's ActionMap
     * has no such entry, the event is dropped.
     */
    private void forwardToView(final ActionEvent actionEvent) {
        final String actionCommand = actionEvent.getActionCommand();
        Action action;
        if ((action = currentView.getTable().getActionMap().get(actionCommand)) != null) {
            action.actionPerformed(new ActionEvent(currentView.getTable(), ActionEvent.ACTION_PERFORMED, null));
        }

    }

    final void confirmDelete() {
        // The message key comes from the most recent selectCell call that had a deletable
        // selection.
        if (Platform.confirmDetailed(this, Messages.getString("fa.delete.title"), Messages.getString(this.pendingDeleteKey), null, false, true, true, false, null, false)) {
            this.accessControl.cancelTransfer();
        }
    }

    @Override
    public final void actionPerformed(final ActionEvent actionEvent) {
        final Object source;
        if ((source = actionEvent.getSource()) == upButton) {
            final FileAccessWindow fileAccessWindow = this;
            final String parent;
            // At the root, getParent is null and nothing happens.
            if ((parent = fileAccessWindow.accessControl.getCurrentDirectory().getParent()) != null) {
                fileAccessWindow.accessControl.rename(parent);
            }
        } else if (source == refreshItem) {
            this.accessControl.goUp();
        } else if (source == closeItem) {
            this.accessControl.refresh();
        } else if (source == copyItem || source == this.popupCopyItem) {
            forwardToView(actionEvent);
        } else if (source == pasteItem || source == popupPasteItem) {
            forwardToView(actionEvent);
        } else if (source == mkdirItem || source == mkdirTask) {
            this.accessControl.clearPending();
        } else if (source == this.downloadItem || source == this.popupDownloadItem || source == this.downloadTask) {
            final FileAccessWindow fileAccessWindow2 = this;
            if (downloadChooser == null) {
                fileAccessWindow2.downloadChooser = new JFileChooser();
            }

            final ClickableLabel downloadTask;
            fileAccessWindow2.downloadChooser.setDialogTitle((downloadTask = fileAccessWindow2.downloadTask).text);
            final int transferCount = fileAccessWindow2.accessControl.getTransferCount();
            final RemoteFile selectedFile = fileAccessWindow2.accessControl.getSelectedFile();
            // Only a single plain file lets the chooser take a file name, preset to the remote
            // name. Any other selection is downloaded into a chosen directory.
            if (transferCount == 1 && selectedFile.isFile()) {
                fileAccessWindow2.downloadChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                fileAccessWindow2.downloadChooser.setSelectedFile(new File(selectedFile.getName()));
            } else {
                fileAccessWindow2.downloadChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            }
            final int showDialog;
            if ((showDialog = fileAccessWindow2.downloadChooser.showDialog(fileAccessWindow2, Messages.getString("fa.download"))) == JFileChooser.APPROVE_OPTION) {
                File selectedFile2 = fileAccessWindow2.downloadChooser.getSelectedFile();
                if (transferCount == 1) {
                    final File file;
                    // An existing non-directory destination is deleted after the user confirms
                    // overwriting it. The catch shows a dialog only for exceptions that delete
                    // throws.
                    if (selectedFile2.exists() && !(file = selectedFile2).isDirectory()) {
                        if (!Platform.confirmWithFrame(fileAccessWindow2, Messages.getString("fa.err.overwrite.title"), Messages.format("fa.err.overwrite", selectedFile2), null, true, true, false)) {
                            return;
                        }
                        try {
                            file.delete();
                        } catch (Exception ex) {
                            final Exception cause = ex;
                            final String s = "fa.err.delete.title";
                            final String s2 = "fa.err.delete.local";
                            final File file2 = selectedFile2;
                            final Exception ex2 = cause;
                            final Object[] array = new Object[2];
                            final File file3 = file2;
                            array[0] = file3;
                            final Exception ex3 = ex2;
                            array[1] = ex3;
                            Platform.showInfo(fileAccessWindow2, Messages.getString(s), Messages.format(s2, (Object[]) array), null, false, false);
                            return;
                        }
                    } else if (selectedFile2.exists()) {
                        selectedFile2 = new File(selectedFile2, selectedFile.getName());
                    }
                    // The destination's parent becomes the chooser's starting directory for the
                    // next download.
                    fileAccessWindow2.downloadChooser.setCurrentDirectory(selectedFile2.getParentFile());
                    fileAccessWindow2.accessControl.moveTo(selectedFile, selectedFile2);
                } else {
                    // For several items the destination must be a directory. A missing one is
                    // created after the user confirms, and an existing non-directory is refused.
                    if (!selectedFile2.exists()) {
                        if (!Platform.confirmWithFrame(fileAccessWindow2, Messages.getString("fa.query.nodir.title"), Messages.format("fa.query.nodir", selectedFile2), null, true, true, false)) {
                            return;
                        }
                        try {
                            selectedFile2.mkdir();
                        } catch (Exception ex4) {
                            final Exception cause2 = ex4;
                            final String s3 = "fa.err.mkdir.title";
                            final String s4 = "fa.err.mkdir.local";
                            final File file4 = selectedFile2;
                            final Exception ex5 = cause2;
                            final Object[] array2 = new Object[2];
                            final File file5 = file4;
                            array2[0] = file5;
                            final Exception ex6 = ex5;
                            array2[1] = ex6;
                            Platform.showInfo(fileAccessWindow2, Messages.getString(s3), Messages.format(s4, (Object[]) array2), null, false, false);
                            return;
                        }
                    } else if (!selectedFile2.isDirectory()) {
                        Platform.showInfo(fileAccessWindow2, Messages.getString("fa.err.destnodir.title"), Messages.getString("fa.err.destnodir"), null, false, false);
                        return;
                    }
                    fileAccessWindow2.downloadChooser.setCurrentDirectory(selectedFile2.getParentFile());
                    fileAccessWindow2.accessControl.addFile(selectedFile2);
                }
            }
        } else if (source == this.uploadItem || source == this.uploadTask) {
            final FileAccessWindow fileAccessWindow3 = this;
            if (uploadChooser == null)
                fileAccessWindow3.uploadChooser = new JFileChooser();
            fileAccessWindow3.uploadChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            final int showDialog2;
            if ((showDialog2 = fileAccessWindow3.uploadChooser.showDialog(fileAccessWindow3, Messages.getString("fa.upload"))) == JFileChooser.APPROVE_OPTION)
                fileAccessWindow3.accessControl.saveFile(fileAccessWindow3.uploadChooser.getSelectedFile());
        } else if (source == deleteItem || source == popupDeleteItem || source == deleteTask) {
            confirmDelete();
        } else if (source == renameItem || source == popupRenameItem || source == renameTask) {
            this.accessControl.copySelection();
        } else if (source == moveItem || source == popupMoveItem || source == this.moveTask) {
            final String text;
            // Message type 3 is QUESTION_MESSAGE, and the current directory is the initial text.
            // Cancelling returns null, and nothing happens.
            final String showInputDialog = (String) JOptionPane.showInputDialog(this, Messages.getString("fa.transfer.msg"), text = this.moveTask.text, JOptionPane.QUESTION_MESSAGE, null, null, this.accessControl.getCurrentDirectory());
            if (showInputDialog != null)
                this.accessControl.createFolder(showInputDialog);
        } else if (source == this.iconsItem) {
            // The view items pass the same 0, 1 and 2 numbering that scrollToRow uses.
            this.accessControl.setSortColumn(0);
        } else if (source == this.listItem) {
            this.accessControl.setSortColumn(1);
        } else if (source == this.detailsItem) {
            this.accessControl.setSortColumn(2);
        } else if (source == this.showHiddenItem) {
            this.accessControl.setShowHidden(this.showHiddenItem.getState());
        } else if (source == this.helpItem) {
            this.accessControl.setFilterPattern("client.usage.fileaccess");
        } else if (actionEvent.getActionCommand().equals("place")) {
            final ClickableLabel taskButton;
            this.accessControl.deleteEntry((taskButton = (ClickableLabel) source).text);
        }
    }

    @Override
    public final void setBounds(final String s, final int x, final int y, final int x2, final int width, final int height) {
        // The preferred size is set on the split pane so that pack sizes the frame around it.
        this.setTitle(s);
        this.splitPane.setPreferredSize(new Dimension(width, height));
        this.splitPane.setDividerLocation(x2);
        this.splitPane.validate();
        this.pack();
        // Any x and y whose sum is zero centres the window, not only 0 0. For example, x=5, y=-5
        // is also centred.
        if (x + y == 0) {
            DialogUtils.centerOn(null, this);
        } else {
            this.setLocation(x, y);
        }
        this.setVisible(true);
    }

    @Override
    public final void resetView() {
        // Removing the entry makes the next openWindow for this connection build a fresh window.
        windows.remove(this.sessionKey);
        dispose();
    }

    @Override
    public final void selectCell(int i, int j) {
        int n4;
        boolean enabled = (n4 = i + j) > 0;
        this.downloadItem.setEnabled(enabled);
        copyItem.setEnabled(n4 > 0 && clipboardEnabled);
        pasteItem.setEnabled(writable && clipboardEnabled);
        enabled = (n4 > 0 && writable);
        this.deleteItem.setEnabled(enabled);
        this.renameItem.setEnabled(n4 == 1 && writable);
        this.moveItem.setEnabled(enabled);
        this.uploadItem.setEnabled(writable);
        this.mkdirItem.setEnabled(writable && allowDirCreate);
        final boolean enabled2;
        this.popupDownloadItem.setEnabled(enabled2 = (n4 > 0));
        final boolean enabled3;
        this.popupDeleteItem.setEnabled(enabled3 = (n4 > 0 && writable));
        this.popupRenameItem.setEnabled(n4 == 1 && writable);
        final boolean enabled4;
        this.popupMoveItem.setEnabled(enabled4 = (n4 > 0 && writable));
        // Popup copy and paste mirror the menu-bar items, whose state already includes
        // clipboardEnabled.
        this.popupCopyItem.setEnabled(copyItem.isEnabled());
        this.popupPasteItem.setEnabled(pasteItem.isEnabled());
        String str;
        // A selection of nothing falls through to the "multi" text, like any mixed or plural
        // selection.
        if (i == 1 && j == 0) {
            str = Messages.getString("fa.panel.taskspec.dir");
        } else if (j == 1 && i == 0) {
            str = Messages.getString("fa.panel.taskspec.file");
        } else {
            str = Messages.getString("fa.panel.taskspec.multi");
        }
        this.downloadTask.setText(Messages.format("fa.panel.task.download", str));
        // The task panel is rebuilt on every call, so tasks always appear in this fixed order.
        this.taskPanel.removeAll();
        if (enabled2) {
            this.taskPanel.add(this.downloadTask);
        }
        if (writable) {
            this.taskPanel.add(this.uploadTask);
        }
        if (writable && allowDirCreate) {
            this.taskPanel.add(this.mkdirTask);
        }
        // The rename, delete and move task texts and pendingDeleteKey change only while something
        // deletable is selected. Otherwise they keep their values from the previous such call.
        if (enabled4) {
            this.renameTask.setText(Messages.format("fa.panel.task.rename", str));
            this.deleteTask.setText(Messages.format("fa.panel.task.delete", str));
            this.moveTask.setText(Messages.format("fa.panel.task.move", str));
            if (n4 == 1) {
                this.taskPanel.add(this.renameTask);
            }
            if (enabled3) {
                this.taskPanel.add(this.deleteTask);
            }
            if (enabled4) {
                this.taskPanel.add(this.moveTask);
            }
            // Examples: i=0, j=3 gives "fa.delete.files"; i=2, j=0 gives "fa.delete.dirs"; i=2,
            // j=1 gives "fa.delete.items".
            if (i == 0 && j == 1) {
                pendingDeleteKey = "fa.delete.file";
            } else if (i == 0 && j > 1) {
                pendingDeleteKey = "fa.delete.files";
            } else if (i == 1 && j == 0) {
                pendingDeleteKey = "fa.delete.dir";
            } else if (i > 1 && j == 0) {
                pendingDeleteKey = "fa.delete.dirs";
            } else {
                pendingDeleteKey = "fa.delete.items";
            }
        }
        this.sidePanel.validate();
    }

    @Override
    public final void selectRow(final int selected) {
        this.currentView.selectRow(selected);
    }

    @Override
    public final void handleMouse(final MouseEvent mouseEvent, final boolean b) {
        // A new popup is built for each call. Item actions are added only when b is true, and copy
        // is added only on Windows, as in the Edit menu.
        final JPopupMenu popupMenu = new JPopupMenu();
        if (b) {
            popupMenu.add(this.popupDownloadItem);
            popupMenu.add(this.popupDeleteItem);
            popupMenu.add(this.popupRenameItem);
            popupMenu.add(this.popupMoveItem);
            popupMenu.addSeparator();
        }
        if (Platform.isWindows()) {
            popupMenu.add(this.popupCopyItem);
        }
        popupMenu.add(this.popupPasteItem);
        popupMenu.show(mouseEvent.getComponent(), mouseEvent.getX(), mouseEvent.getY());
    }

    @Override
    public final void scrollTo(final int n) {
        // The row is stored first, then editing its cell is queued with invokeLater so it runs
        // after pending events on the event thread.
        final FileTablePane fileView = this.currentView;
        fileView.lastRow = n;
        SwingUtilities.invokeLater(new CellEditStarter(fileView, n));
    }

    @Override
    public final boolean confirmOverwrite(final String s, final String s2) {
        return Platform.confirmWithFrame(this, s, s2, null, true, true, false);
    }

    @Override
    public final void showDialog(final String s, final String s2) {
        Platform.showDialog(this, s, s2, null, false, false);
    }

    @Override
    public final void showNotice(final String s, final String s2) {
        Platform.showInfo(this, s, s2, null, false, false);
    }

    @Override
    public final void showInputDialog(final String s, final String s2, final String s3) {
        Platform.showInfo(this, s, s2, s3, false, false);
    }

    @Override
    public final int askOption(final String s, final boolean b) {
        final Object[] array;
        if (b) {
            array = new Object[]{Messages.getString("fa.err.overwrite.btn.ow"), Messages.getString("fa.err.overwrite.btn.ow_all"), Messages.getString("fa.err.overwrite.btn.skip"), Messages.getString("fa.err.overwrite.btn.skip_all"), Messages.getString("fa.err.overwrite.btn.cancel")};
        } else {
            array = new Object[]{Messages.getString("fa.err.overwrite.btn.ow"), Messages.getString("fa.err.overwrite.btn.cancel")};
        }
        int n6;
        if ((n6 = JOptionPane.showOptionDialog(this, s, Messages.getString("fa.err.overwrite.title"), JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, array, array[array.length - 1])) == JOptionPane.CLOSED_OPTION) {
            n6 = 4;
        }
        if (!b && n6 != 0) {
            return 2;
        }
        return n6;
    }

    @Override
    public final void setDropEnabled(final boolean b) {
        final Cursor predefinedCursor;
        // The wait cursor and a visible glass pane go together, and both revert when b is false.
        if (b) {
            predefinedCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        } else {
            predefinedCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        }
        setCursor(predefinedCursor);
        getGlassPane().setVisible(b);
    }

    @Override
    public final int askChoice(final String s, final String s2, final int n) {
        final Object[] array;
        if (n > 1) {
            array = new Object[]{Messages.getString("fa.err.ignore.btn.ignore"), Messages.getString("fa.err.ignore.btn.ignore_all"), Messages.getString("fa.err.ignore.btn.cancel")};
        } else if (n == 1) {
            array = new Object[]{Messages.getString("fa.err.ignore.btn.ignore"), Messages.getString("fa.err.ignore.btn.cancel")};
        } else {
            array = new Object[]{Messages.getString("fa.err.ignore.btn.cancel")};
        }
        final int n3;
        if ((n3 = JOptionPane.showOptionDialog(this, s2, s, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, array, array[array.length - 1])) == JOptionPane.CLOSED_OPTION) {
            return 2;
        }
        if (n == 1 && n3 == 1) {
            return 2;
        }
        if (n == 0) {
            return 2;
        }
        return n3;
    }

    @Override
    public final boolean confirmAction(final String s, final String s2, final DialogListener callback) {
        return Platform.confirmDetailed(this, s, s2, null, true, false, true, false, callback, false);
    }

    @Override
    public final ProgressListener getFileRow(long len, final boolean b) {
        return new TransferProgressPanel(this, len, b);
    }

    // Opens the selected entry when exactly one item is selected.
    static void openSingleSelection(FileAccessWindow window) {
        if (window.accessControl.getTransferCount() == 1) {
            window.accessControl.enterDirectory(window.accessControl.getSelectedFile());
        }
    }
}

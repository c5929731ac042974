/*
 * Builds and drives a window where the user picks certificate sources. It offers checkboxes for
 * several store types, a Windows-native load field, a Netscape directory field or profile list,
 * and a tree of sources with their entries. The window is a passive view: each setter only mirrors
 * state pushed in by the controller. User input travels back through CertificateFrameListener
 * instances, each tagged with a number that decides which controller call to make. setProfiles
 * must come before buildWindow, because buildWindow reads profileMode once to choose between the
 * combo box and the directory field. While the window is shown the parent frame is disabled, and
 * closeWindow enables it again.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

import se.selrelix.client.MainWinControlInterface;

public final class CertificateDialog extends JFrame
        implements CertificateView, CertificatePanel {
    /**
     * One checkbox per certificate source, each with its own item listener so a user toggle
     * reaches the matching controller setter, while programmatic changes go through the
     * set...Checked methods that mute those listeners.
     */
    JCheckBox netscapeBox;
    JCheckBox windowsNativeBox;
    JCheckBox smartTrustBox;
    JCheckBox genericPkcs11Box;
    JCheckBox krapiBox;

    // used instead of netscapeDirField to pick a profile when
    // profileMode is set
    JComboBox profileCombo;
    /**
     * A labeled input panel with a button, not a plain button; its text is the Windows store path
     * read when its button is pressed (listener number 9).
     */
    LabeledInputPanel loadButton;
    /**
     * Directory field with a "..." button that opens a directory chooser (listener number 8); it
     * is laid out only when profileMode is false at build time.
     */
    LabeledInputPanel netscapeDirField;
    /**
     * Root of the source tree; its direct children are sources, which allow children, and their
     * children are entries, which do not, a difference the listener's valueChanged relies on.
     */
    private DefaultMutableTreeNode rootNode;
    private DefaultTreeModel treeModel;
    JTree sourceTree;
    /**
     * Set by setProfiles; decides both which Netscape control buildWindow lays out and which one
     * setNetscapeLocation writes to.
     */
    private boolean profileMode;
    private JButton okButton;
    private JButton cancelButton;
    private JButton helpButton;
    private JButton infoButton;
    private JFileChooser fileChooser;
    /**
     * Points at this window and serves as the parent component when the listener opens the
     * directory chooser.
     */
    protected CertificateDialog selfRef;
    /**
     * Receives every user action from the listeners; package-visible so CertificateFrameListener
     * can reach it, as it reaches mainWindow for the help action.
     */
    CertificatePanelListener controller;
    MainWinControlInterface mainWindow;
    private JFrame parentFrame;

    /**
     * True while this class itself changes a checkbox or the profile combo, so the item listeners
     * drop the events those changes fire and nothing is echoed back to the controller.
     */
    boolean suppressEvents;

    /**
     * Creates all components but neither lays them out nor attaches listeners; both happen in
     * buildWindow, so the setters can be called on a window that is not yet visible.
     */
    public CertificateDialog(final JFrame parent,
                             final MainWinControlInterface mainWin,
                             final CertificatePanelListener cont) {

        this.controller = cont;
        this.mainWindow = mainWin;
        this.parentFrame = parent;
        this.selfRef = this;

        this.netscapeBox = new JCheckBox();
        this.windowsNativeBox = new JCheckBox("Windows Native");
        this.smartTrustBox = new JCheckBox("SmartTrust");
        this.genericPkcs11Box = new JCheckBox("Generic PKCS11");
        this.krapiBox = new JCheckBox("KrAPI");
        this.profileCombo = ComponentStyles.createComboBox();
        this.netscapeDirField = new LabeledInputPanel("",
                false, 16, "...");
        this.loadButton = new LabeledInputPanel("", true, 10,
                Messages.getString("certificate.load"));
        this.loadButton.setAccessibleName("Windows Native");
        // Defaults to the directory field; only a setProfiles call with true before buildWindow
        // switches the layout to the profile combo.
        this.profileMode = false;
        this.rootNode = new DefaultMutableTreeNode(Messages
                .getString("certificate.sources"));
        this.treeModel = new DefaultTreeModel(rootNode);
        this.sourceTree = new JTree(treeModel);
        // Single selection keeps one selected path at a time, which the listener turns into one
        // (source, entry) index pair.
        this.sourceTree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        this.okButton = new JButton(Messages.getString("certificate.ok"));
        this.okButton.setDefaultCapable(true);
        // OK and Info start disabled; the controller has to turn them on through setOkEnabled and
        // setInfoEnabled.
        this.okButton.setEnabled(false);
        this.infoButton = new JButton(Messages.getString("certificate.info"));
        this.infoButton.setDefaultCapable(true);
        this.infoButton.setEnabled(false);
        this.cancelButton = new JButton(Messages.getString("certificate.cancel"));
        this.cancelButton.setDefaultCapable(true);
        this.helpButton = new JButton(Messages.getString("certificate.help"));

    }

    // creates the filechooser as necessary to show it the first
    // time
    protected final JFileChooser getFileChooser() {
        // Created on first use and then kept, so every later browse reuses the same chooser with
        // whatever settings the previous call left on it.
        if (null == this.fileChooser) {

            this.fileChooser = new JFileChooser();
            // Swing hides hidden files by default; on Unix-like systems they are shown as well.
            if (Platform.isUnixLike()) {
                this.fileChooser.setFileHidingEnabled(false);
            }
            this.fileChooser.setMultiSelectionEnabled(false);
        }

        return this.fileChooser;
    }

    @Override
    public final void buildWindow(final String arg) {
        this.setTitle(arg);
        List iconList;
        if (null != (iconList = Arrays.asList(Platform.getDefaultImages()))) {
            this.setIconImages(iconList);
        }

        GridBagLayout mainlayout = new GridBagLayout();
        GridBagLayout toplayout = new GridBagLayout();
        GridBagLayout chooserlayout = new GridBagLayout();
        GridBagLayout filelayout = new GridBagLayout();
        GridBagLayout buttonlayout = new GridBagLayout();
        GridBagLayout panellayout = new GridBagLayout();

        this.getContentPane().setLayout(mainlayout);

        JPanel toppanel = new JPanel(toplayout);
        JPanel chooserpanel = new JPanel(chooserlayout);
        JPanel filepanel = new JPanel(filelayout);
        JPanel buttonpanel = new JPanel(buttonlayout);
        JPanel panel = new JPanel(panellayout);
        // One constraints object is reused for every component; this works because
        // GridBagLayout.setConstraints stores a copy, but any field a block does not reset carries
        // over from the block before, so reordering blocks can change the layout.
        GridBagConstraints gbcons = new GridBagConstraints();

        gbcons.fill = GridBagConstraints.BOTH;
        gbcons.anchor = GridBagConstraints.NORTHWEST;
        gbcons.gridwidth = GridBagConstraints.RELATIVE;
        gbcons.gridheight = 1;
        gbcons.weightx = 1.0;
        gbcons.weighty = 1.0;
        gbcons.insets = new Insets(0, 0, 0, 0);
        // Content pane row: the form panel takes the spare width (RELATIVE, weightx 1) and the
        // button column after it ends the row (REMAINDER, weightx 0).
        this.addComponent(panel, mainlayout, gbcons);

        gbcons.fill = GridBagConstraints.VERTICAL;
        gbcons.gridwidth = GridBagConstraints.REMAINDER;
        gbcons.gridheight = 1;
        gbcons.weightx = 0.0;
        gbcons.weighty = 1.0;
        gbcons.insets = new Insets(0, 0, 0, 0);
        this.addComponent(buttonpanel, mainlayout, gbcons);

        gbcons.fill = GridBagConstraints.HORIZONTAL;
        gbcons.gridwidth = GridBagConstraints.REMAINDER;
        gbcons.weightx = 1.0;
        gbcons.weighty = 0.0;
        gbcons.insets = new Insets(0, 0, 0, 0);
        // Inside the form panel three rows stack top to bottom: the Windows/Netscape row, the
        // token checkbox row and the framed tree; only the tree row takes extra height (weighty
        // 1).
        this.addComponent(panel, toppanel, panellayout, gbcons);

        gbcons.fill = GridBagConstraints.HORIZONTAL;
        gbcons.gridwidth = GridBagConstraints.REMAINDER;
        gbcons.weightx = 1.0;
        gbcons.weighty = 0.0;
        gbcons.insets = new Insets(0, 0, 0, 0);
        this.addComponent(panel, chooserpanel, panellayout, gbcons);

        gbcons.fill = GridBagConstraints.BOTH;
        gbcons.gridwidth = GridBagConstraints.REMAINDER;
        gbcons.weightx = 1.0;
        gbcons.weighty = 1.0;
        gbcons.insets = new Insets(0, 5, 5, 0);
        this.addComponent(panel, filepanel, panellayout, gbcons);

        filepanel.setBorder(BorderFactory.createEtchedBorder());

        gbcons.fill = GridBagConstraints.HORIZONTAL;
        gbcons.anchor = GridBagConstraints.NORTHWEST;
        gbcons.gridwidth = 1;
        gbcons.gridheight = 1;
        gbcons.weightx = 0.0;
        gbcons.weighty = 0.0;
        gbcons.insets = new Insets(5, 5, 5, 0);
        // Top row order: Windows Native box, load field, Netscape box with a wider left inset that
        // sets it apart, then the Netscape control, which ends the row and takes the spare width.
        this.addComponent(toppanel, this.windowsNativeBox, toplayout, gbcons);

        gbcons.insets = new Insets(5, 5, 5, 0);
        this.addComponent(toppanel, this.loadButton, toplayout, gbcons);

        gbcons.gridwidth = GridBagConstraints.RELATIVE;
        gbcons.insets = new Insets(5, 25, 5, 0);
        this.addComponent(toppanel, this.netscapeBox, toplayout, gbcons);

        gbcons.gridwidth = GridBagConstraints.REMAINDER;
        gbcons.anchor = GridBagConstraints.EAST;
        gbcons.weightx = 1.0;
        gbcons.insets = new Insets(5, 5, 5, 5);
        // profileMode is read only here; changing it later through setProfiles neither relabels
        // the box nor swaps the component.
        if (this.profileMode) {
            this.netscapeBox.setText(Messages
                    .getString("certificate.netscapeprofile"));
            ComponentStyles.setAccessibleNameOf(this.profileCombo, Messages
                    .getString("certificate.netscapeprofile"));
            this.addComponent(toppanel, this.profileCombo, toplayout, gbcons);
        } else {
            this.netscapeBox.setText(Messages
                    .getString("certificate.netscapedir"));
            this.netscapeDirField.setAccessibleName(Messages
                    .getString("certificate.netscapedir"));
            this.addComponent(toppanel, this.netscapeDirField, toplayout, gbcons);
        }

        gbcons.fill = GridBagConstraints.HORIZONTAL;
        gbcons.anchor = GridBagConstraints.NORTHWEST;
        gbcons.gridwidth = 1;
        gbcons.gridheight = 1;
        gbcons.weightx = 0.0;
        gbcons.weighty = 0.0;
        gbcons.insets = new Insets(5, 5, 5, 0);
        this.addComponent(chooserpanel, this.smartTrustBox, chooserlayout,
                          gbcons);

        gbcons.insets = new Insets(5, 5, 5, 0);
        this.addComponent(chooserpanel, this.krapiBox, chooserlayout, gbcons);

        gbcons.insets = new Insets(5, 5, 5, 0);
        this.addComponent(chooserpanel, this.genericPkcs11Box, chooserlayout,
                          gbcons);

        gbcons.gridwidth = GridBagConstraints.REMAINDER;
        gbcons.anchor = GridBagConstraints.EAST;
        gbcons.weightx = 1.0;
        // An empty panel ends the checkbox row and soaks up the spare width, so the three boxes
        // stay packed at the left.
        this.addComponent(chooserpanel, new JPanel(), chooserlayout, gbcons);

        JScrollPane pane = new JScrollPane(this.sourceTree);

        gbcons.fill = GridBagConstraints.BOTH;
        gbcons.anchor = GridBagConstraints.NORTHWEST;
        gbcons.gridwidth = GridBagConstraints.REMAINDER;
        gbcons.weightx = 1.0;
        gbcons.weighty = 1.0;
        gbcons.insets = new Insets(5, 5, 5, 5);
        this.addComponent(filepanel, pane, filelayout, gbcons);

        gbcons.fill = GridBagConstraints.VERTICAL;
        gbcons.anchor = GridBagConstraints.NORTHWEST;
        gbcons.gridwidth = GridBagConstraints.REMAINDER;
        gbcons.weightx = 0.0;
        gbcons.weighty = 1.0;
        gbcons.insets = new Insets(2, 10, 0, 10);
        // An empty filler with weighty 1 sits above the buttons and takes the extra height,
        // pushing Info, OK, Cancel and Help to the bottom, one per row.
        this.addComponent(buttonpanel, new JPanel(), buttonlayout, gbcons);

        gbcons.fill = GridBagConstraints.HORIZONTAL;
        gbcons.anchor = GridBagConstraints.SOUTH;
        gbcons.weighty = 0.0;
        gbcons.weightx = 1.0;
        gbcons.insets = new Insets(2, 10, 0, 10);
        this.addComponent(buttonpanel, this.infoButton, buttonlayout, gbcons);
        this.addComponent(buttonpanel, this.okButton, buttonlayout, gbcons);
        this.addComponent(buttonpanel, this.cancelButton, buttonlayout, gbcons);
        // Only Help gets a bottom inset, leaving a gap below the last button.
        gbcons.insets = new Insets(2, 10, 7, 10);
        this.addComponent(buttonpanel, this.helpButton, buttonlayout, gbcons);

        // Listeners are attached after the layout, each with the number dispatch switches on: 0
        // close, 1 OK, 2 cancel, 3 to 7 the five checkboxes, 8 directory browse, 9 load, 10 tree,
        // 11 profile combo, 12 info, 13 help. Item listeners also get their own component so they
        // ignore events from others.
        this.netscapeBox.addItemListener(new CertificateFrameListener(this,
                  3, this.netscapeBox));
        this.netscapeDirField.setButtonListener(new CertificateFrameListener(
                this,
                8));
        this.profileCombo.addItemListener(new CertificateFrameListener(this,
                  11, this.profileCombo));

        this.windowsNativeBox.addItemListener(new CertificateFrameListener(this,
                4,
                this.windowsNativeBox));
        this.loadButton.setButtonListener(new CertificateFrameListener(this,
                9));
        this.smartTrustBox.addItemListener(new CertificateFrameListener(this,
                5,
                this.smartTrustBox));
        this.genericPkcs11Box.addItemListener(new CertificateFrameListener(this,
                7,
                this.genericPkcs11Box));
        this.krapiBox.addItemListener(new CertificateFrameListener(this,
                6, this.krapiBox));

        this.sourceTree.addTreeSelectionListener(new CertificateFrameListener(
                this,
                10));

        // Each button also gets a key listener with the same number as its action listener, so
        // pressing Enter while the button has focus runs the same action as clicking it.
        this.okButton.addActionListener(
                new CertificateFrameListener(this, 1));
        this.okButton.addKeyListener(
                new CertificateFrameListener(this, 1));
        this.cancelButton.addActionListener(new CertificateFrameListener(this,
                2));
        this.cancelButton.addKeyListener(new CertificateFrameListener(this,
                2));
        this.infoButton.addActionListener(new CertificateFrameListener(this,
                12));
        this.infoButton.addKeyListener(new CertificateFrameListener(this,
                12));
        this.helpButton.addActionListener(
                new CertificateFrameListener(this, 13));
        this.helpButton.addKeyListener(
                new CertificateFrameListener(this, 13));
        this.addWindowListener(
                new CertificateFrameListener(this, 0));
        // The parent frame is disabled while this window is up, giving modal-like behaviour to a
        // JFrame; closeWindow is where it is enabled again.
        this.pack();
        this.setResizable(true);
        DialogUtils.centerOn(this.parentFrame, this);
        this.parentFrame.setEnabled(false);
        this.show();
        Platform.show(this);

    }

    @Override
    public final void bringToFront() {
        this.toFront();
    }

    @Override
    public final void closeWindow() {
        // Undoes buildWindow's disabling of the parent frame, then releases this window.
        Platform.post(this);
        this.parentFrame.setEnabled(true);
        this.dispose();
    }

    @Override
    public final void setOkEnabled(final boolean flag) {
        this.okButton.setEnabled(flag);
    }

    @Override
    public final void setInfoEnabled(final boolean flag) {
        this.infoButton.setEnabled(flag);
    }

    @Override
    public final void setBusy(final boolean flag) {
        // Only the cursor of this window changes; input is not blocked.
        if (flag) {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        } else {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

    }

    @Override
    public final void setWindowsNativeEnabled(final boolean flag) {
        this.windowsNativeBox.setEnabled(flag);
    }

    @Override
    public final void setLoadEnabled(final boolean flag) {
        this.loadButton.setEnabled(flag);
    }

    @Override
    public final void setWindowsNativeChecked(final boolean flag) {
        // Each set...Checked method raises suppressEvents around setSelected so the ItemEvent it
        // fires is ignored by the listener; otherwise the controller would get its own value back
        // as if the user had clicked.
        this.suppressEvents = true;
        this.windowsNativeBox.setSelected(flag);
        this.suppressEvents = false;
    }

    @Override
    public final void setLoadPath(final String arg) {
        this.loadButton.setText(arg);
    }

    @Override
    public final void setSmartTrustEnabled(final boolean flag) {
        this.smartTrustBox.setEnabled(flag);
    }

    @Override
    public final void setSmartTrustChecked(final boolean flag) {
        this.suppressEvents = true;
        this.smartTrustBox.setSelected(flag);
        this.suppressEvents = false;
    }

    /**
     * Unlike the other enable setters, this one also hides the KrAPI box when false, so it is
     * taken out of view rather than greyed.
     */
    @Override
    public final void setKrapiAvailable(final boolean flag) {
        this.krapiBox.setEnabled(flag);
        this.krapiBox.setVisible(flag);

    }

    @Override
    public final void setKrapiChecked(final boolean flag) {
        this.suppressEvents = true;
        this.krapiBox.setSelected(flag);
        this.suppressEvents = false;
    }

    @Override
    public final void setGenericPkcs11Enabled(final boolean flag) {
        this.genericPkcs11Box.setEnabled(flag);
    }

    @Override
    public final void setGenericPkcs11Checked(final boolean flag) {
        this.suppressEvents = true;
        this.genericPkcs11Box.setSelected(flag);
        this.suppressEvents = false;
    }

    @Override
    public final void setNetscapeEnabled(final boolean flag) {
        this.netscapeBox.setEnabled(flag);
    }

    @Override
    public final void setNetscapeChecked(final boolean flag) {
        this.suppressEvents = true;
        this.netscapeBox.setSelected(flag);
        this.suppressEvents = false;
    }

    @Override
    public final void setProfiles(final boolean profileMode,
            final String[] profiles) {
        // The combo is refilled only in profile mode, with events muted, and the finally block
        // clears the flag even if the refill throws; the mode is stored afterwards either way.
        if (profileMode) {
            try {
                this.suppressEvents = true;
                DialogUtils.updateComboItems(this.profileCombo, profiles);
            } finally {
                this.suppressEvents = false;
            }

        }
        this.profileMode = profileMode;

    }

    @Override
    public final void setDirectoryEnabled(final boolean flag) {
        this.netscapeDirField.setEnabled(flag);
        this.profileCombo.setEnabled(flag);
    }

    @Override
    public final void setNetscapeLocation(final String arg) {
        // Writes to whichever Netscape control the current mode uses; suppressEvents is not raised
        // here, so a changed combo selection reaches the listener and is passed on to
        // setNetscapeProfile.
        if (this.profileMode) {
            this.profileCombo.setSelectedItem(arg);
        } else {
            this.netscapeDirField.setText(arg);
        }
    }

    @Override
    public final void setSources(final String[] sourcearray) {

        // Replaces the whole list: old sources and any entries under them are dropped, and each
        // new source node allows children so setChildSources can fill it and the listener can tell
        // it from an entry.
        this.rootNode.removeAllChildren();

        for (int i = 0; i < sourcearray.length; i++) {
            this.rootNode
                    .add(new DefaultMutableTreeNode(sourcearray[i], true));
        }
        // A full reload refreshes the view for the new structure and collapses any expanded
        // sources.
        this.treeModel.reload();
    }

    @Override
    public final void setChildSources(final int parent, final String[] children) {
        // Indexes are positions among the root's children as set by setSources, and an index at or
        // past the end is ignored. Example: after setSources with two names, setChildSources(1,
        // {"x", "y"}) puts x and y under the second source, while setChildSources(2, ...) does
        // nothing.
        if (parent < this.rootNode.getChildCount()) {

            DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.rootNode
                    .getChildAt(parent);

            if (node != null) {
                node.removeAllChildren();

                for (int i = 0; i < children.length; i++) {
                    // Entries are created with allowsChildren false, the mark valueChanged uses to
                    // report them as (source, entry) pairs.
                    node.add(new DefaultMutableTreeNode(children[i], false));
                }

                // Reloading only this node leaves the expansion state of the other sources as it
                // was.
                this.treeModel.reload(node);
            }
        }

    }

    @Override
    public final void clearSources() {
        // Keeps the root node and its label; only the sources and entries under it are removed.
        this.rootNode.removeAllChildren();
        this.treeModel.reload();
    }

    private void addComponent(final Component comp,
                              final GridBagLayout layout,
                              final GridBagConstraints cons) {
        // Shorthand for adding straight to the content pane, which the outer layout manages.
        addComponent(this.getContentPane(), comp, layout, cons);
    }

    private static void addComponent(final Container parent,
                                     final Component comp,
                                     final GridBagLayout layout,
                                     final GridBagConstraints cons) {
        // Registers a copy of the constraints with the layout and then adds the component; the
        // layout must be the one installed on parent for the constraints to take effect.
        layout.setConstraints(comp, cons);
        parent.add(comp);

    }
}

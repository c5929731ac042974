/*
 * Builds the non-modal preferences window: three tabs of check boxes, view radio buttons, combo
 * boxes and a debug-level field. Each widget starts from a ClientDialog getter and is wired to its
 * own listener. The listeners read the package-visible widget fields and the dialog field to push
 * each change to ClientDialog or its controller. PreferencesAction creates one instance per
 * opening and registers it for the debug-enabled property, which propertyChange uses to toggle the
 * log button. The Close button applies the debug level and disposes the window.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.UIManager;

import se.selrelix.client.ui.ClientDialog;

public final class PreferencesDialog extends JDialog implements PropertyChangeListener {
    /**
     * Widget fields are package-private so the listener classes in this package can read their
     * state; for example, WriteHostsListener reads writeHostsBox.isSelected().
     */
    JCheckBox writeHostsBox;
    JCheckBox firewallBox;
    JCheckBox accessBox;
    JCheckBox hiddenBox;
    JCheckBox unavailBox;
    JCheckBox hideAfterConnectBox;
    JCheckBox hideMainWindowBox;
    JCheckBox reusePasswordBox;
    JCheckBox drivesBox;
    JCheckBox printersBox;
    JComboBox lookAndFeelBox;
    JComboBox soundBox;
    JComboBox experienceBox;
    JTextField debugLevelField;
    JButton logButton;
    /**
     * The ClientDialog this window edits. Listeners such as SoundListener and ExperienceListener
     * reach the controller through prefs.dialog, not through the constructor argument they also
     * receive.
     */
    final ClientDialog dialog;


    public PreferencesDialog(ClientDialog dialog, Frame parent) {
        // The false argument makes the dialog non-modal, so setVisible returns at once and the
        // main window stays usable while preferences are open.
        super(parent, Messages.getString("main.prefs.header"), false);

        this.dialog = dialog;

        Container container = getContentPane();
        container.setLayout(new GridBagLayout());

        // Each check box takes its initial tick from the matching ClientDialog getter; some also
        // take their enabled state and tooltip from the dialog.
        writeHostsBox = new JCheckBox(Messages
                .getString("main.prefs.writehosts"), ClientDialog.getWriteHosts(dialog));
        writeHostsBox.setEnabled(ClientDialog.isWriteHostsEnabled(dialog));
        writeHostsBox.setToolTipText(ClientDialog.getWriteHostsTooltip(dialog));
        // Toggling this box calls setAlwaysOnTop on the controller through WriteHostsListener.
        writeHostsBox.addActionListener(new WriteHostsListener(this, dialog));

        firewallBox = new JCheckBox(Messages
                .getString("main.prefs.firewall"), ClientDialog.getFirewall(dialog));
        firewallBox.setEnabled(ClientDialog.isFirewallEnabled(dialog));
        firewallBox.setToolTipText(ClientDialog.getFirewallTooltip(dialog));
        firewallBox.addActionListener(new ClientSettingListenerA(this, dialog));

        accessBox = new JCheckBox(Messages
                .getString("main.prefs.access"), ClientDialog.getAccess(dialog));
        accessBox.addActionListener(new ClientSettingListenerB(this, dialog));

        hiddenBox = new JCheckBox(Messages
                .getString("main.prefs.hidden"), ClientDialog.getHidden(dialog));
        hiddenBox.addActionListener(new ClientSettingListenerC(this, dialog));

        unavailBox = new JCheckBox(Messages
                .getString("main.prefs.unavail"), ClientDialog.getUnavail(dialog));
        unavailBox.addActionListener(new ClientSettingListenerD(this, dialog));

        hideAfterConnectBox = new JCheckBox(Messages
                .getString("main.prefs.hide_after_connect"), ClientDialog.getHideAfterConnect(dialog));
        hideAfterConnectBox.setToolTipText(Messages
                .getString("main.prefs.tip.hide_after_connect"));
        hideAfterConnectBox.addActionListener(new ClientSettingListenerE(this, dialog));

        hideMainWindowBox = new JCheckBox(Messages
                .getString("main.prefs.hide_main_window"), ClientDialog.getHideMainWindow(dialog));
        // On Windows the box gets its explanatory tip. Elsewhere it is disabled and its tip marks
        // it as Windows-only, but its tick still reflects getHideMainWindow.
        if (Platform.isWindows()) {
            hideMainWindowBox.setToolTipText(Messages
                    .getString("main.prefs.tip.hide_main_window"));
        } else {
            hideMainWindowBox.setEnabled(false);
            hideMainWindowBox.setToolTipText(Messages
                    .getString("generic.windows_only"));
        }
        hideMainWindowBox.addActionListener(new ClientSettingListenerF(this, dialog));

        reusePasswordBox = new JCheckBox(Messages
                .getString("main.prefs.reuse_password"), ClientDialog.getReusePassword(dialog));
        reusePasswordBox.setToolTipText(ClientDialog.getReusePasswordTooltip(dialog));
        reusePasswordBox.addActionListener(new ClientSettingListenerG(this, dialog));

        drivesBox = new JCheckBox(Messages
                .getString("main.prefs.rdp.devices.drives"), ClientDialog.getDrives(dialog));
        drivesBox.addActionListener(new ClientSettingListenerH(this, dialog));

        printersBox = new JCheckBox(Messages
                .getString("main.prefs.rdp.devices.printers"), ClientDialog.getPrinters(dialog));
        printersBox.setEnabled(ClientDialog.isPrintersEnabled(dialog));
        // PrinterDevicesListener forwards this box's tick to the controller's setFullScreen.
        printersBox.addActionListener(new PrinterDevicesListener(this, dialog));

        // The two view radio buttons share one ButtonGroup, so at most one is selected; their
        // listeners call setServerIndex with 1 and 2.
        JRadioButton iconView = new JRadioButton(Messages
                .getString("main.prefs.iconview"));
        iconView.addActionListener(new IconViewListener(this, dialog));

        JRadioButton treeView = new JRadioButton(Messages
                .getString("main.prefs.treeview"));
        treeView.addActionListener(new TreeViewListener(this, dialog));

        ButtonGroup group = new ButtonGroup();
        group.add(iconView);
        group.add(treeView);

        // view mode 1 is the icon view
        if (ClientDialog.getViewMode(dialog) == 1) {
            // setSelected does not fire action events, so preselecting a button here does not call
            // setServerIndex.
            iconView.setSelected(true);
        } else {
            // Any mode other than 1, such as 0 or 2, preselects the tree view.
            treeView.setSelected(true);
        }

        logButton = new JButton(Messages.getString("main.prefs.log"));
        // This is only the initial state; propertyChange updates it later while the window is
        // open.
        logButton.setEnabled(ClientDialog.isLogEnabled(dialog));
        logButton.addActionListener(new LogButtonListener(this, dialog));

        // lookAndFeel
        String lookAndFeel = UIManager.getLookAndFeel().getClass().getName();
        // Entries are listed in getLookAndFeels() order, while the match is made on class names. A
        // match at position 2 preselects the third entry; if the installed look and feel is not in
        // the array, index 0 stays selected.
        int lookAndFeelIndex = 0;
        Vector leftAndFeels = new Vector();
        for (int i = 0; i < ClientDialog.getLookAndFeels().length; i++) {
            if (lookAndFeel.equals(ClientDialog.getLookAndFeels()[i].getClassName())) {
                lookAndFeelIndex = i;
            }
            leftAndFeels.add(ClientDialog.getLookAndFeels()[i].getName());
        }

        lookAndFeelBox = new JComboBox(leftAndFeels);
        ComponentStyles.applyComboStyle(lookAndFeelBox);
        // The selection is set before the listener is attached, so building the window does not
        // trigger the restart prompt.
        lookAndFeelBox.setSelectedIndex(lookAndFeelIndex);
        lookAndFeelBox.addActionListener(new LookAndFeelListener(this, dialog));

        // sound
        Vector soundOptions = new Vector();
        // Each sound name becomes a message-key suffix, so positions in the box follow
        // getSoundNames(), and SoundListener can map the selected index back to a name.
        for (int i = 0; i < ClientDialog.getSoundNames(dialog).length; i++) {
            soundOptions.add(Messages
                    .getString("main.prefs.rdp.sound." + ClientDialog.getSoundNames(dialog)[i]));
        }

        soundBox = new JComboBox(soundOptions);
        ComponentStyles.applyComboStyle(soundBox);
        // getSoundIndex must lie in -1..n-1 for n names, because JComboBox.setSelectedIndex throws
        // IllegalArgumentException outside that range; it is set before the listener is added, so
        // no setMessage call happens here.
        soundBox.setSelectedIndex(ClientDialog.getSoundIndex(dialog));
        soundBox.addActionListener(new SoundListener(this, dialog));

        // experience
        Vector experienceOptions = new Vector();
        // Exactly four experience entries, keys .0 to .3. getExperienceIndex must therefore fall
        // in -1..3, and ExperienceListener passes the chosen index to setIconIndex unchanged.
        for (int i = 0; i < 4; i++) {
            experienceOptions.add(Messages
                    .getString("main.prefs.rdp.experience." + i));
        }

        experienceBox = new JComboBox(experienceOptions);
        ComponentStyles.applyComboStyle(experienceBox);
        experienceBox.setSelectedIndex(ClientDialog.getExperienceIndex(dialog));
        experienceBox.addActionListener(new ExperienceListener(this, dialog));

        JButton closeButton = new JButton(Messages
                .getString("main.prefs.close"));
        // As the root pane's default button, Close is pressed by Enter wherever the focused
        // component does not consume the key; that runs DebugLevelApplyListener, which applies the
        // debug level and closes the window.
        closeButton.setDefaultCapable(true);
        getRootPane().setDefaultButton(closeButton);
        closeButton.addActionListener(new DebugLevelApplyListener(this, dialog));

        JButton helpButton = new JButton(Messages.getString("generic.help"));
        helpButton.addActionListener(new PreferencesListener(this, dialog));

        // TAB 1

        JTabbedPane tabbedPane = new JTabbedPane();

        JPanel tabLooks = new JPanel(new GridBagLayout());

        // Shared row constraints: REMAINDER puts each component on its own row, while NONE with
        // NORTHWEST keeps it at natural size against the top-left.
        GridBagConstraints tabConstraints = new GridBagConstraints();
        tabConstraints.weightx = 0;
        tabConstraints.weighty = 0;
        tabConstraints.anchor = GridBagConstraints.NORTHWEST;
        tabConstraints.gridwidth = GridBagConstraints.REMAINDER;
        tabConstraints.fill = GridBagConstraints.NONE;
        tabConstraints.insets = new Insets(5, 0, 2, 5);

        tabLooks.add(accessBox, tabConstraints);
        tabLooks.add(hiddenBox, tabConstraints);
        tabLooks.add(unavailBox, tabConstraints);
        tabLooks.add(hideAfterConnectBox, tabConstraints);
        tabLooks.add(hideMainWindowBox, tabConstraints);

        JPanel viewBox;
        (viewBox = new JPanel())
                .setBorder(BorderFactory.createTitledBorder(Messages
                        .getString("main.prefs.view")));
        viewBox.add(iconView, BorderLayout.NORTH);
        viewBox.add(treeView, BorderLayout.SOUTH);
        tabLooks.add(viewBox, tabConstraints);

        JPanel lafBox;
        (lafBox = new JPanel())
                .setBorder(BorderFactory.createTitledBorder(Messages
                        .getString("main.prefs.laf")));
        lafBox.add(lookAndFeelBox);
        tabLooks.add(lafBox, tabConstraints);

        // The last, empty label gets weight 1 and fill BOTH, so it absorbs all spare space and
        // pushes the rows above it to the top of the tab.
        tabConstraints.weightx = 1;
        tabConstraints.weighty = 1;
        tabConstraints.fill = GridBagConstraints.BOTH;
        tabLooks.add(new JLabel(""), tabConstraints);

        tabbedPane.addTab(Messages.getString("main.prefs.tab.looks"), tabLooks);

        // TAB 2
        JPanel tabAdvanced = new JPanel(new GridBagLayout());
        GridBagConstraints tabConstraints2 = new GridBagConstraints();
        tabConstraints2.weightx = 0;
        tabConstraints2.weighty = 0;
        tabConstraints2.anchor = GridBagConstraints.NORTHWEST;
        tabConstraints2.gridwidth = GridBagConstraints.REMAINDER;
        tabConstraints2.fill = GridBagConstraints.NONE;
        tabConstraints2.insets = new Insets(5, 5, 2, 5);

        tabAdvanced.add(writeHostsBox, tabConstraints2);
        tabAdvanced.add(firewallBox, tabConstraints2);
        tabAdvanced.add(reusePasswordBox, tabConstraints2);
        tabAdvanced.add(logButton, tabConstraints2);

        // Four columns wide and filled from getDebugLevel. Enter goes to TimeoutListener,
        // IntegerInputVerifier checks the text when focus leaves, and the value is applied only by
        // the Close button.
        debugLevelField = new JTextField(Integer
                .toString(ClientDialog.getDebugLevel(dialog)), 4);
        debugLevelField.addActionListener(new TimeoutListener(this, dialog));
        IntegerInputVerifier integerVerifier = new IntegerInputVerifier(this, dialog);
        debugLevelField.setInputVerifier(integerVerifier);

        JPanel debugBox = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JLabel debugLabel = new JLabel(Messages.getString("main.prefs.debuglevel"));
        debugLabel.setLabelFor(debugLevelField);
        debugBox.add(debugLabel);
        debugBox.add(debugLevelField);
        tabAdvanced.add(debugBox, tabConstraints2);

        // Same filler step as on the first tab.
        tabConstraints2.weightx = 1;
        tabConstraints2.weighty = 1;
        tabConstraints2.fill = GridBagConstraints.BOTH;
        tabAdvanced.add(new JLabel(""), tabConstraints2);

        tabbedPane.addTab(Messages
                .getString("main.prefs.tab.advanced"), tabAdvanced);

        // TAB 3
        JPanel tabRDP = new JPanel(new GridBagLayout());
        GridBagConstraints tabConstraints3 = new GridBagConstraints();
        tabConstraints3.weightx = 0;
        tabConstraints3.weighty = 0;
        tabConstraints3.anchor = GridBagConstraints.NORTHWEST;
        tabConstraints3.gridwidth = GridBagConstraints.REMAINDER;
        // Unlike the other tabs, the RDP rows use fill BOTH, so the titled device, sound and
        // experience panels stretch to the width of the column.
        tabConstraints3.fill = GridBagConstraints.BOTH;
        tabConstraints3.insets = new Insets(5, 5, 2, 5);

        JPanel deviceBox;
        (deviceBox = new JPanel(new GridBagLayout()))
                .setBorder(BorderFactory.createTitledBorder(Messages
                        .getString("main.prefs.rdp.devices")));
        GridBagConstraints tabConstraints4 = new GridBagConstraints();
        tabConstraints4.weightx = 1;
        tabConstraints4.weighty = 0;
        tabConstraints4.anchor = GridBagConstraints.NORTHWEST;
        tabConstraints4.gridwidth = GridBagConstraints.REMAINDER;
        tabConstraints4.fill = GridBagConstraints.BOTH;
        tabConstraints4.insets = new Insets(5, 5, 2, 5);
        deviceBox.add(drivesBox, tabConstraints4);
        deviceBox.add(printersBox, tabConstraints4);

        tabRDP.add(deviceBox, tabConstraints3);

        // These local panels shadow the soundBox and experienceBox fields, which is why the combo
        // boxes are reached as this.soundBox and this.experienceBox.
        JPanel soundBox;
        (soundBox = new JPanel(new FlowLayout(FlowLayout.LEFT)))
                .setBorder(BorderFactory.createTitledBorder(Messages
                        .getString("main.prefs.rdp.sound")));
        soundBox.add(this.soundBox);
        tabRDP.add(soundBox, tabConstraints3);

        JPanel experienceBox;
        (experienceBox = new JPanel(new FlowLayout(FlowLayout.LEFT)))
                .setBorder(BorderFactory.createTitledBorder(Messages
                        .getString("main.prefs.rdp.experience")));
        experienceBox.add(this.experienceBox);
        tabRDP.add(experienceBox, tabConstraints3);

        // Filler row again; after this step tabConstraints3 holds weight 1 and fill BOTH, which
        // the tab pane reuses when it is added to the window.
        tabConstraints3.weightx = 1;
        tabConstraints3.weighty = 1;
        tabConstraints3.fill = GridBagConstraints.BOTH;
        tabRDP.add(new JLabel(""), tabConstraints3);

        tabbedPane.addTab(Messages.getString("main.prefs.tab.rdp"), tabRDP);

        // BOTTOM
        container.add(tabbedPane, tabConstraints3);

        // The tab pane was added with tabConstraints3, still at weight 1 and fill BOTH, so it
        // takes all spare window space; these button constraints keep the buttons at weight 0 and
        // natural size.
        GridBagConstraints bottomConstraints = new GridBagConstraints();
        bottomConstraints.weightx = 0;
        bottomConstraints.weighty = 0;
        bottomConstraints.fill = GridBagConstraints.NONE;
        bottomConstraints.insets = new Insets(5, 5, 5, 5);
        bottomConstraints.anchor = GridBagConstraints.SOUTHWEST;
        // Help takes one cell at the bottom-left; Close, with REMAINDER, ends the row at the
        // bottom-right.
        bottomConstraints.gridwidth = 1;
        container.add(helpButton, bottomConstraints);
        bottomConstraints.anchor = GridBagConstraints.SOUTHEAST;
        bottomConstraints.gridwidth = GridBagConstraints.REMAINDER;
        container.add(closeButton, bottomConstraints);

        // pack fixes the window size from the components' preferred sizes before the caller
        // positions and shows the window.
        pack();
    }

    @Override
    public final void propertyChange(PropertyChangeEvent e) {
        String name = e.getPropertyName();
        // Other property names are ignored; for this name the new value must be a Boolean, because
        // a null would throw on booleanValue.
        if (name.equals("CLIENT_DIALOG_PROPERTY_DEBUG_ENABLED")) {
            boolean enabled = ((Boolean) e.getNewValue()).booleanValue();
            logButton.setEnabled(enabled);
        }
    }
}

/*
 * Shows the read-only properties of one RIP component in a non-modal dialog: three single-line
 * fields and two multi-line lists of source hosts and destination ports, filled by the caller
 * through the setters. showWithTitle lays these out as label/value rows above a centred OK button,
 * then packs, centres and shows the dialog; close disposes it. OK leads to presenter.executeNow,
 * and a user close request leads to presenter.execute, through RipOkListener and
 * RipWindowListener.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Dialog showing the properties of a RIP component.
 */
public final class RipPropertyDialog extends JDialog implements ConnectionCallback
{
    /**
     * Package visible so the OK and window listeners can call executeNow and execute on it.
     */
    Startable presenter = null;

    /**
     * parent frame
     */
    private JFrame parentFrame;

    /**
     * Single-line values; each is left-aligned and passed with its label to makeReadOnlyLabeled.
     */
    private JTextField compDescField;
    private JLabel compDescLabel;
    private JTextField managedByField;
    private JLabel managedByLabel;
    private JTextField transportField;
    private JLabel transportLabel;

    private JLabel srcHostsLabel;
    private JLabel destPortsLabel;

    private MultiLineLabel srcHostsList;
    private MultiLineLabel destPortsList;

    /**
     * Package visible because RipWindowListener moves focus to it when the window opens.
     */
    JButton okButton;

    /**
     * Non-modal. Components are only created here; showWithTitle lays them out and shows the dialog.
     */
    public RipPropertyDialog(JFrame parentFrame, Startable presenter)
    {
        super(parentFrame, false);
        this.parentFrame = parentFrame;

        this.presenter = presenter;

        // All three field labels are right-aligned within themselves; the two list labels keep the
        // default alignment.
        this.compDescLabel = new JLabel(Messages.getString("ripproperty.compdesc"), JLabel.RIGHT);
        this.managedByLabel = new JLabel(Messages.getString("ripproperty.managedby"), JLabel.RIGHT);
        this.transportLabel = new JLabel(Messages.getString("ripproperty.transport"), JLabel.RIGHT);

        this.compDescField = new JTextField();
        this.compDescField.setHorizontalAlignment(JTextField.LEFT);
        ComponentStyles.makeReadOnlyLabeled(this.compDescField, this.compDescLabel);

        this.managedByField = new JTextField();
        this.managedByField.setHorizontalAlignment(JTextField.LEFT);
        ComponentStyles.makeReadOnlyLabeled(this.managedByField, this.managedByLabel);

        this.transportField = new JTextField();
        this.transportField.setHorizontalAlignment(JTextField.LEFT);
        ComponentStyles.makeReadOnlyLabeled(this.transportField, this.transportLabel);

        this.srcHostsLabel = new JLabel(Messages.getString("ripproperty.srchosts"));
        // The list gets its label's background and foreground colours at creation, so the two look
        // alike.
        this.srcHostsList = new MultiLineLabel(this.srcHostsLabel.getBackground(), this.srcHostsLabel.getForeground());
        ComponentStyles.applyFocusBorder(this.srcHostsList);
        // It is made focusable with a focus border so keyboard users can tab onto the list.
        // setLabelFor and the accessible name tie it to its label for assistive tools.
        this.srcHostsList.setFocusable(true);
        this.srcHostsLabel.setLabelFor(this.srcHostsList);
        ComponentStyles.setAccessibleNameOf(this.srcHostsList, this.srcHostsLabel.getText());

        this.destPortsLabel = new JLabel(Messages.getString("ripproperty.destports"));
        this.destPortsList = new MultiLineLabel(this.destPortsLabel.getBackground(), this.destPortsLabel.getForeground());
        ComponentStyles.applyFocusBorder(this.destPortsList);
        this.destPortsList.setFocusable(true);
        this.destPortsLabel.setLabelFor(this.destPortsList);
        ComponentStyles.setAccessibleNameOf(this.destPortsList, this.destPortsLabel.getText());

        this.okButton = new JButton(Messages.getString("ripproperty.ok"));
        this.okButton.addActionListener(new RipOkListener(this));
        addWindowListener(new RipWindowListener(this));

        this.okButton.setDefaultCapable(true);
        // As the default button, OK is fired by Enter unless the focused component consumes the
        // key, which leads to presenter.executeNow.
        this.getRootPane().setDefaultButton(this.okButton);
    }

    /**
     * Call this after the text setters, because pack sizes the fields from their current text;
     * text set later keeps the packed width.
     */
    @Override
    public final void showWithTitle(String title)
    {
        setTitle(Platform.localize(title));

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbcLeft = new GridBagConstraints();
        GridBagConstraints gbcRight = new GridBagConstraints();
        getContentPane().setLayout(gbl);

        gbcLeft.fill = GridBagConstraints.NONE;
        gbcLeft.insets = new Insets(15, 10, 0, 0);
        gbcLeft.gridheight = 1;
        gbcLeft.weightx = 0;
        gbcLeft.weighty = 0;
        // NORTHEAST keeps each label level with the top of its value, which matters when a list
        // row is taller than its label.
        gbcLeft.anchor = GridBagConstraints.NORTHEAST;
        gbcLeft.gridwidth = GridBagConstraints.RELATIVE;

        gbcRight.fill = GridBagConstraints.NONE;
        gbcRight.insets = new Insets(15, 5, 0, 10);
        gbcRight.gridheight = 1;
        gbcRight.weightx = 0;
        gbcRight.weighty = 0;
        gbcRight.anchor = GridBagConstraints.WEST;
        gbcRight.gridwidth = GridBagConstraints.REMAINDER;

        addToLayout(this.compDescLabel, gbl, gbcLeft);
        addToLayout(this.compDescField, gbl, gbcRight);

        // setConstraints copies the constraints, so these smaller insets apply only to rows added
        // from here on: 15 pixels above the first row, 5 above the rest.
        gbcLeft.insets = new Insets(5, 10, 0, 0);
        gbcRight.insets = new Insets(5, 5, 0, 10);

        addToLayout(this.managedByLabel, gbl, gbcLeft);
        addToLayout(this.managedByField, gbl, gbcRight);
        addToLayout(this.transportLabel, gbl, gbcLeft);
        addToLayout(this.transportField, gbl, gbcRight);

        addToLayout(this.srcHostsLabel, gbl, gbcLeft);
        addToLayout(this.srcHostsList, gbl, gbcRight);

        addToLayout(this.destPortsLabel, gbl, gbcLeft);
        addToLayout(this.destPortsList, gbl, gbcRight);

        // OK starts a new row, and as a REMAINDER cell it spans both columns, centred with 10
        // pixels above and below.
        gbcRight.insets = new Insets(10, 0, 10, 0);
        gbcRight.anchor = GridBagConstraints.CENTER;
        addToLayout(this.okButton, gbl, gbcRight);

        // Centering follows pack so the dialog already has its final size.
        pack();
        DialogUtils.centerOn(this.parentFrame, this);
        show();
    }

    /**
     * close it
     */
    @Override
    public final void close()
    {
        // dispose sends no windowClosing event, so closing through here does not call
        // presenter.execute.
        dispose();
    }

    /**
     * set the component name
     *
     * @param compDesc is the component name
     */
    @Override
    public final void setComponentName(String compDesc)
    {
        // The three text setters only replace the field text; null leaves the field empty.
        this.compDescField.setText(compDesc);
    }

    /**
     * set the managed by
     *
     * @param managedBy is the managed by field
     */
    @Override
    public final void setManagedBy(String managedBy)
    {
        this.managedByField.setText(managedBy);
    }

    /**
     * set the transport
     *
     * @param transport is the transport field
     */
    @Override
    public final void setTransport(String transport)
    {
        this.transportField.setText(transport);
    }

    /**
     * add the srchost lines
     *
     * @param lines is the srchost lines to add
     */
    @Override
    public final void setSourceHosts(String[] lines)
    {
        // setLines runs first so that showWithDetails, which receives the label's text, works on
        // the new lines.
        this.srcHostsList.setLines(lines);
        this.srcHostsList.showWithDetails(this.srcHostsLabel.getText());
    }

    /**
     * add the destport lines
     *
     * @param lines is the destport lines to add
     */
    @Override
    public final void setDestinationPorts(String[] lines)
    {
        this.destPortsList.setLines(lines);
        this.destPortsList.showWithDetails(this.destPortsLabel.getText());
    }

    /**
     * little helper to make laying out components easier
     * @param c is the component
     * @param gbl is the layout
     * @param gbc is the constraints
     */
    private void addToLayout(Component c, GridBagLayout gbl, GridBagConstraints gbc)
    {
        Container contentPane = getContentPane();
        GridBagConstraints gbcLocal = gbc;
        GridBagLayout gblLocal = gbl;
        Component cLocal = c;
        Container contentPaneLocal = contentPane;
        // Without gridx or gridy, call order alone places each component. The copy stored by
        // setConstraints lets callers keep editing the same constraints object.
        gblLocal.setConstraints(cLocal, gbcLocal);
        contentPaneLocal.add(cLocal);
    }
}

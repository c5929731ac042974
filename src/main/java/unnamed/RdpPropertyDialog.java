/*
 * Shows the read-only properties of one RDP component in a non-modal dialog driven by a presenter.
 * The presenter fills the six text fields through the setters. showWithTitle then lays them out as
 * label/value rows, packs, centres and displays the dialog, and close disposes it. The OK button
 * and a user close request lead back to the presenter through RdpOkListener and RdpWindowListener.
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
 * Dialog showing the properties of an RDP component.
 */
public final class RdpPropertyDialog extends JDialog implements EventSink
{
    /**
     * Package visible so the OK and window listeners can call launch and connect on it.
     */
    RdpPropertyPresenter presenter;

    /**
     * parent frame
     */
    private JFrame parentFrame;

    /**
     * Each field is passed with its label to makeReadOnlyLabeled in the constructor. Fields have
     * no column count, so their width comes from the text they hold when pack runs.
     */
    private JTextField compDescField;
    private JLabel compDescLabel;
    private JTextField domainField;
    private JLabel domainLabel;
    private JTextField sizeField;
    private JLabel sizeLabel;
    private JTextField modeField;
    private JLabel modeLabel;
    private JTextField cmdField;
    private JLabel cmdLabel;
    private JTextField cwdField;
    private JLabel cwdLabel;
    /**
     * Package visible because RdpWindowListener moves focus to it when the window opens.
     */
    JButton okButton;

    /**
     * Non-modal. Components are only created here; showWithTitle lays them out and shows the dialog.
     */
    public RdpPropertyDialog(JFrame parentFrame, RdpPropertyPresenter presenter)
    {
        super(parentFrame, false);
        this.parentFrame = parentFrame;

        this.presenter = presenter;

        // Only this label is right-aligned within itself; the other labels rely on the NORTHEAST
        // anchor of the left column.
        this.compDescLabel = new JLabel(Messages.getString("rdpproperty.compdesc"), JLabel.RIGHT);
        this.compDescField = new JTextField();
        ComponentStyles.makeReadOnlyLabeled(this.compDescField, this.compDescLabel);

        this.domainLabel = new JLabel(Messages.getString("rdpproperty.domain"));
        this.domainField = new JTextField();
        ComponentStyles.makeReadOnlyLabeled(this.domainField, this.domainLabel);

        this.sizeLabel = new JLabel(Messages.getString("rdpproperty.size"));
        this.sizeField = new JTextField();
        ComponentStyles.makeReadOnlyLabeled(this.sizeField, this.sizeLabel);

        this.modeLabel = new JLabel(Messages.getString("rdpproperty.mode"));
        this.modeField = new JTextField();
        ComponentStyles.makeReadOnlyLabeled(this.modeField, this.modeLabel);

        this.cmdLabel = new JLabel(Messages.getString("rdpproperty.cmd"));
        this.cmdField = new JTextField();
        ComponentStyles.makeReadOnlyLabeled(this.cmdField, this.cmdLabel);

        this.cwdLabel = new JLabel(Messages.getString("rdpproperty.cwd"));
        this.cwdField = new JTextField();
        ComponentStyles.makeReadOnlyLabeled(this.cwdField, this.cwdLabel);

        this.okButton = new JButton(Messages.getString("ipproperty.ok"));
        this.okButton.addActionListener(new RdpOkListener(this));
        // The window listener focuses OK on open and calls presenter.connect when the user asks to
        // close the window.
        addWindowListener(new RdpWindowListener(this));

        this.okButton.setDefaultCapable(true);
        // As the default button, OK is fired by Enter anywhere in the dialog unless the focused
        // component consumes the key.
        this.getRootPane().setDefaultButton(this.okButton);
    }

    /**
     * Call this after the setters, because pack sizes the fields from their current text; text set
     * later keeps the packed width.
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
        gbcLeft.anchor = GridBagConstraints.NORTHEAST;
        // RELATIVE makes each label the next-to-last cell of its row and REMAINDER makes each
        // field end the row. Each pair added in order therefore becomes one row, with the label in
        // column 0 and the value in column 1.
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

        // setConstraints stores a copy of the constraints, so the new insets affect only rows
        // added from here on: 15 pixels above the first row, 5 above the rest.
        gbcLeft.insets = new Insets(5, 10, 0, 0);
        gbcRight.insets = new Insets(5, 5, 0, 10);

        addToLayout(this.domainLabel, gbl, gbcLeft);
        addToLayout(this.domainField, gbl, gbcRight);
        addToLayout(this.sizeLabel, gbl, gbcLeft);
        addToLayout(this.sizeField, gbl, gbcRight);

        addToLayout(this.modeLabel, gbl, gbcLeft);
        addToLayout(this.modeField, gbl, gbcRight);
        addToLayout(this.cmdLabel, gbl, gbcLeft);
        addToLayout(this.cmdField, gbl, gbcRight);
        addToLayout(this.cwdLabel, gbl, gbcLeft);
        addToLayout(this.cwdField, gbl, gbcRight);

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
        // dispose sends no windowClosing event, so closing through this method does not call
        // presenter.connect.
        dispose();
    }

    /**
     * set the component name
     * @param compDesc is the component name
     */
    @Override
    public final void setComponentName(String compDesc)
    {
        // Each setter only replaces the text of its field; a null value leaves the field empty.
        this.compDescField.setText(compDesc);
    }

    /**
     * set the domain
     * @param domain is the domain field
     */
    @Override
    public final void setDomain(String domain)
    {
        this.domainField.setText(domain);
    }

    /**
     * set the size
     * @param size is the size field
     */
    @Override
    public final void setScreenSize(String size)
    {
        this.sizeField.setText(size);
    }

    /**
     * set the mode
     * @param mode is the mode field
     */
    @Override
    public final void setMode(String mode)
    {
        this.modeField.setText(mode);
    }

    /**
     * set the cmd
     * @param cmd is the cmd field
     */
    @Override
    public final void setCommand(String cmd)
    {
        this.cmdField.setText(cmd);
    }

    /**
     * set the cwd
     * @param cwd is the cwd field
     */
    @Override
    public final void setWorkingDirectory(String cwd)
    {
        this.cwdField.setText(cwd);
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
        // No gridx or gridy is set, so the order of calls alone decides where each component
        // lands.
        gblLocal.setConstraints(cLocal, gbcLocal);
        contentPaneLocal.add(cLocal);
    }
}

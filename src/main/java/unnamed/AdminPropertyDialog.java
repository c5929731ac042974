/*
 * Shows a non-modal dialog with a right-aligned label, a read-only text field and an OK button
 * that is also the Enter default. The constructor builds and wires the components. showWithTitle
 * lays them out on a GridBagLayout, packs, centers the dialog over the parent frame and shows it.
 * setText fills the field and close disposes the dialog.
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
 * Dialog showing a labeled read-only text field and an OK button.
 * 
 */
public final class AdminPropertyDialog
extends JDialog
implements AdminView
{
    AdminPanel callback;
    private JFrame parent;
    private JTextField textField;
    private JLabel     label;
    JButton     okButton;

    /** Creates the dialog.
     *  @param parent the parent in order to center relative to the parent.
     *  @param callback notified when OK is pressed
     */
    public AdminPropertyDialog(JFrame parent, AdminPanel callback)
    {
        // Non-modal, so setVisible in showWithTitle returns as soon as the dialog shows.
        super(parent, false);
        this.parent = parent;
        this.callback = callback;
        label = new JLabel(Messages.getString("adminproperty.compdesc"), JLabel.RIGHT);
        textField  = new JTextField();
        textField.setHorizontalAlignment(JTextField.LEFT);
        // Makes the field read-only but focusable, with a transparent background and a black-line
        // border only while it has focus, and ties the label to it.
        ComponentStyles.makeReadOnlyLabeled(textField, label);
        okButton = new JButton(Messages.getString("adminproperty.ok"));
        okButton.addActionListener(new AdminOkListener(this));
        addWindowListener(new DialogWindowListener(this));
        okButton.setDefaultCapable(true);
        getRootPane().setDefaultButton(okButton);
    }

    // Javadoc inherited from AdminView
    public final void showWithTitle(String title)
    {
        setTitle(Platform.localize(title));
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        GridBagConstraints gbcP = new GridBagConstraints();
        getContentPane().setLayout(gbl);
        gbc.fill     = GridBagConstraints.NONE;
        gbc.insets   = new Insets(15, 10, 0, 0);
        gbc.gridheight = 1;  
        gbc.weightx  = 0;
        gbc.weighty  = 0;
        gbc.anchor   = GridBagConstraints.NORTHEAST;
        // RELATIVE makes the label the next-to-last cell of its row, so the text field added with
        // REMAINDER sits to its right and ends that row.
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbcP.fill    = GridBagConstraints.NONE;
        gbcP.insets  = new Insets(15, 5, 0, 10);
        gbcP.gridheight = 1;  
        gbcP.weightx = 0;
        gbcP.weighty = 0;
        gbcP.anchor  = GridBagConstraints.WEST;
        gbcP.gridwidth = GridBagConstraints.REMAINDER;
        addToLayout(label, gbl, gbc);
        addToLayout(textField, gbl, gbcP);
        // Only insets and anchor change and gridwidth stays REMAINDER, so the OK button starts its
        // own row, centered with 10 pixels above and below.
        gbcP.insets = new Insets(10, 0, 10, 0);
        gbcP.anchor = GridBagConstraints.CENTER;
        addToLayout(okButton, gbl, gbcP);
        pack();
        // With a null parent, centerOn falls back to centering on the screen; otherwise the
        // position is pulled back onto the screen where possible.
        DialogUtils.centerOn(this.parent, this);
        setVisible(true);
    }

    // Javadoc inherited from AdminView
    public final void close()
    {
        this.dispose();
    }

    // Javadoc inherited from AdminView
    public final void setText(String text)
    {
        this.textField.setText(text);
    }

    /**
     * One constraints object can be reused across calls because GridBagLayout.setConstraints
     * stores its own copy for each component.
     */
    private void addToLayout(Component comp, GridBagLayout gbl, GridBagConstraints gbcp)
    {
        Container parent = this.getContentPane();
        gbl.setConstraints(comp, gbcp);
        parent.add(comp);
    }
}

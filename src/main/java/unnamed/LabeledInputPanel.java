package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Panel with a text field and a button. */
public final class LabeledInputPanel
extends JPanel
{
    JTextField field;
    private JButton button;
	private ActionListener actionListener;

    /** Creates a panel.
     *  @param partName the display value shown in the text field
     *  @param editable true if the text field should be editable
     *  @param columns the number of text field columns
     *  @param fileSelectLabel the label on the button
     */
    public LabeledInputPanel(String partName, boolean editable, int columns, String fileSelectLabel)
    {
        super(new BorderLayout());

        field = new JTextField(partName, columns);
        // A read-only field takes the panel's background so it does not look like an input box.
        if(!editable) field.setBackground(this.getBackground());
        button = new JButton(fileSelectLabel);
        Box curPanel = Box.createHorizontalBox();
        curPanel.add(field, null);
        curPanel.add(button, null);

        // place items in this panel
        this.add(curPanel, BorderLayout.SOUTH);
        field.setEditable(editable);
    }

    /**
     * Only the field and button change; the panel's own enabled state is untouched, since
     * super.setEnabled is not called.
     */
    public final void setEnabled(boolean enabled)
    {
        field.setEnabled(enabled);
        button.setEnabled(enabled);
    }

    /**
     * Sets the accessibility name of the text field
     * @param name the name
     */
    public final void setAccessibleName(String name)
    {
        // set accessibility names
        ComponentStyles.setAccessibleNameOf(field, name);
    }

    /**
     * Sets the text of the text field
     * @param text the text
     */
    public final void setText(String text)
    {
        if(text == null) text = ""; // treat null as empty
        field.setText(text);
    }

    /**
     * Sets the action listener for the button
     * @param l the listener
     */
    public final void setButtonListener(ActionListener l)
    {
        // At most one listener stays attached; the previous one is removed before the new one is
        // added.
        if(actionListener != null) button.removeActionListener(actionListener);
        actionListener = l;
        button.addActionListener(actionListener);
    }
}

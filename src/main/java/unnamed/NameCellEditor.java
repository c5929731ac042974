/*
 * Cell editor for renaming a file: a panel holds an icon label and a bordered text field filled
 * with the file's name, and getCellEditorValue returns the typed text. Losing focus stops the
 * edit, and Escape runs CancelEditAction, which cancels it instead. The stopped flag lets only the
 * first of these end an edit: it is cleared each time editing starts and set by whichever ending
 * comes first.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractCellEditor;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

final class NameCellEditor extends AbstractCellEditor implements FocusListener, TableCellEditor
{
    private JPanel panel;
    private JLabel iconLabel;
    JTextField textField;
    private boolean iconBefore;
    /**
     * Set once an edit has ended, so a focus loss after a cancel or an earlier stop fires nothing
     * more.
     */
    boolean stopped;

    public NameCellEditor(FileTablePane parent, boolean iconBefore)
    {
        panel = new JPanel(new BorderLayout());
        iconLabel = new JLabel();
        textField = new JTextField();
        textField.addFocusListener(this);
        Border focusBorder = BorderFactory.createLineBorder(Color.black);
        Border padding = BorderFactory.createEmptyBorder(0, 2, 0, 2);
        textField.setBorder(BorderFactory.createCompoundBorder(focusBorder, padding));
        
        // Escape is bound only while the text field has focus.
        InputMap input = textField.getInputMap(JComponent.WHEN_FOCUSED);
        input.put(KeyStroke.getKeyStroke("ESCAPE"), "cancel-edit");
        ActionMap am = textField.getActionMap();
        CancelEditAction cea = new CancelEditAction(this, parent);
        am.put("cancel-edit", cea);

        this.iconBefore = iconBefore;
        // With iconBefore the icon sits to the left of the text; otherwise it sits above it, with
        // both centered.
        if (iconBefore)
            panel.add(iconLabel, BorderLayout.LINE_START);
        else
        {
            iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
            textField.setHorizontalAlignment(SwingConstants.CENTER);
            panel.add(iconLabel, BorderLayout.PAGE_START);
        }
        panel.add(textField, BorderLayout.CENTER);
        // Uses the pane's inset border so the editor lines up with the rendered cells.
        panel.setBorder(parent.emptyBorder);
    }
    
    /* (non-Javadoc)
     * @see javax.swing.CellEditor#getCellEditorValue()
     */
    @Override
    public final Object getCellEditorValue()
    {
        return textField.getText();
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
     */
    @Override
    public final Component getTableCellEditorComponent(JTable table,
            Object value, boolean isSelected, int row, int column)
    {
        // Cleared so that the next focus loss ends this new edit; the value must be a RemoteFile.
        stopped = false;
        RemoteFile file = (RemoteFile)value;
        textField.setText(file.getName());
        // iconBefore also picks the icon: the folder icon when true, the file icon otherwise.
        if (iconBefore)
            iconLabel.setIcon(file.getFolderIcon());
        else
            iconLabel.setIcon(file.getFileIcon());
        return panel;
    }

    // Overridden so that CancelEditAction in this package can call it
    @Override
    protected void fireEditingCanceled()
    {
        super.fireEditingCanceled();
    }

    /*
     *  FocusListener implementation
     */
    @Override
    public final void focusGained(FocusEvent e)
    {
    }

    @Override
    public final void focusLost(FocusEvent e)
    {
        // Stop editing when focus is lost
        if (!stopped)
        {
            fireEditingStopped();
            stopped = true;
        }
    }
}

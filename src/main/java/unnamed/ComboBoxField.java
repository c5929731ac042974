/*
 * Wraps a non-editable combo box as a FieldComponent, filled from the owning window's extraChoices
 * and preselected at extraIndex; its value is the selected item object.
 */
package unnamed;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public final class ComboBoxField extends FieldComponent {
    private JComboBox combo = new MinWidthComboBox(100);

    private ComboBoxField(OpenConnectionWindow owner) {
        ComponentStyles.applyComboStyle(this.combo);
        this.combo.setEditable(false);
        this.combo.setMaximumRowCount(4);
        // The prototype value makes the combo size itself to 30 characters instead of measuring
        // every item.
        this.combo.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        this.setItems(owner.extraChoices);
        this.selectIndex(owner.extraIndex);
    }

    @Override
    public final JComponent getComponent() {
        // The accessible name is set here, not in the constructor, because create assigns label
        // only after construction.
        ComponentStyles.setAccessibleNameOf(this.combo, super.label);
        return this.combo;
    }

    @Override
    public final Object getValue() {
        return this.combo.getSelectedItem();
    }

    @Override
    public final void requestFocus() {
        this.combo.requestFocus();
    }

    public final void setItems(Object[] items) {
        DialogUtils.updateComboItems(this.combo, items);
    }

    public final void selectIndex(int index) {
        // Out-of-range indices, including -1 or any index on an empty list, leave the current
        // selection unchanged.
        if (index >= 0 && index < this.combo.getItemCount()) {
            this.combo.setSelectedIndex(index);
        }

    }

    @Override
    public final void addKeyListener(KeyListener listener) {
    }

    @Override
    public final void addMouseListener(MouseListener listener) {
        this.combo.addMouseListener(listener);
    }

    // Gives FieldComponent.create access to the private constructor.
    ComboBoxField(OpenConnectionWindow owner, byte unused) {
        this(owner);
    }
}

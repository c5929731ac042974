/*
 * Two-part entry for type 1: a masked box limited to a set number of characters followed by a
 * plain text box, side by side; the value is both parts joined, masked part first.
 */
package unnamed;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class PasswordWithTextField extends FieldComponent {
    private LengthLimitedTextField passwordPart = new LengthLimitedTextField("", 6);
    private JTextField textPart;
    private JPanel panel;

    private PasswordWithTextField(OpenConnectionWindow owner) {
        this.passwordPart.setEchoChar('*');
        this.passwordPart.setBackground(Color.white);
        this.textPart = new JTextField();
        this.textPart.setBackground(Color.white);
        // FlowLayout(0, 0, 0) is left alignment with no gaps, so the two boxes sit flush and read
        // as one field.
        this.panel = new JPanel(new FlowLayout(0, 0, 0));
        this.panel.add(this.passwordPart);
        this.panel.add(this.textPart);
        // The owning window's columnCount sets both the masked width and its maximum length.
        this.setLength(owner.columnCount);
    }

    @Override
    public final JComponent getComponent() {
        ComponentStyles.setAccessibleNameOf(this.passwordPart, super.label);
        ComponentStyles.setAccessibleNameOf(this.textPart, super.label);
        return this.panel;
    }

    @Override
    public final Object getValue() {
        return new String(this.passwordPart.getPassword()) + this.textPart.getText();
    }

    @Override
    public final void requestFocus() {
        this.passwordPart.requestFocus();
    }

    public final void setLength(int length) {
        this.passwordPart.setColumns(length);
        this.passwordPart.setMaxLength(length);
        // The plain part fills the rest of 16 columns but never drops below 10: length 6 gives 10,
        // length 4 gives 12, length 10 gives 10.
        this.textPart.setColumns(Math.max(16 - length, 10));
    }

    @Override
    public final void addKeyListener(KeyListener listener) {
        this.passwordPart.addKeyListener(listener);
        this.textPart.addKeyListener(listener);
    }

    @Override
    public final void addMouseListener(MouseListener listener) {
        this.passwordPart.addMouseListener(listener);
        this.textPart.addMouseListener(listener);
        this.panel.addMouseListener(listener);
    }

    // Gives FieldComponent.create access to the private constructor.
    PasswordWithTextField(OpenConnectionWindow owner, byte unused) {
        this(owner);
    }
}

/*
 * Single masked password entry, built by FieldComponent.create for type 0; its value is the typed
 * characters as a new String.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JPasswordField;

public final class PasswordField extends FieldComponent {
    private JPasswordField input = new SelectWordPasswordField("", 16);

    private PasswordField() {
        this.input.setEchoChar('*');
        this.input.setBackground(Color.white);
    }

    @Override
    public final JComponent getComponent() {
        // The label is applied as the accessible name at fetch time because create sets label
        // after construction.
        ComponentStyles.setAccessibleNameOf(this.input, super.label);
        return this.input;
    }

    @Override
    public final Object getValue() {
        // Copies the char array from getPassword into a String, the same value type the text-based
        // fields return.
        return new String(this.input.getPassword());
    }

    @Override
    public final void requestFocus() {
        this.input.requestFocus();
    }

    @Override
    public final void addKeyListener(KeyListener listener) {
        this.input.addKeyListener(listener);
    }

    @Override
    public final void addMouseListener(MouseListener listener) {
        this.input.addMouseListener(listener);
    }

    // Gives FieldComponent.create access to the private constructor.
    PasswordField(byte unused) {
        this();
    }
}

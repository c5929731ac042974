/*
 * Base for the input widgets of an authentication form: create maps an AuthInputField type code to
 * a concrete field and copies its label and hidden flag, after which callers take the widget from
 * getComponent and the typed entry from getValue.
 */
package unnamed;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

public abstract class FieldComponent {
    String label;
    boolean secret;

    public static FieldComponent create(OpenConnectionWindow owner, AuthInputField field) {
        FieldComponent component;
        // Codes 0 to 4 are known; any other code makes create return null, so the caller gets no
        // component.
        switch(field.type) {
            case 0:
                component = new PasswordField((byte)0);
                break;
            case 1:
                component = new PasswordWithTextField(owner, (byte)0);
                break;
            case 2:
                component = new ComboBoxField(owner, (byte)0);
                break;
            case 3:
                component = new PinsafeField(field.value);
                break;
            case 4:
                component = new HelpTextField();
                break;
            default:
                return null;
        }

        component.label = field.label;
        component.secret = field.hidden;
        return component;
    }

    public abstract JComponent getComponent();

    /**
     * The default returns null; PinsafeField overrides it to hand back its extra panel.
     */
    public JComponent getComponentFor(OpenConnectionWindow owner) {
        return null;
    }

    public abstract Object getValue();

    public abstract void requestFocus();

    public abstract void addKeyListener(KeyListener listener);

    public abstract void addMouseListener(MouseListener listener);
}

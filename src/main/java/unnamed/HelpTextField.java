/*
 * Plain text entry with a help button beside it; pressing the button opens a modal information
 * dialog over the window that holds the field, and the field's value is whatever text is typed.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public final class HelpTextField extends FieldComponent implements ActionListener {
    private JTextField textField = new JTextField(16);
    private JPanel panel;

    protected HelpTextField() {
        this.textField.setBackground(Color.white);
        JButton button = new JButton(new ImageIcon(Platform.getImage("/ic_help_black_18dp.png")));
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setToolTipText(Messages.getString("hotp.tip"));
        button.addActionListener(this);
        // BorderLayout keeps the text box stretching in the center with the button on the trailing
        // side, since After is LINE_END and follows component orientation.
        this.panel = new JPanel(new BorderLayout());
        this.panel.add(this.textField, "Center");
        this.panel.add(button, "After");
    }

    @Override
    public final JComponent getComponent() {
        // The accessible name goes on the text box, not the returned panel, so it belongs to the
        // control that takes focus.
        ComponentStyles.setAccessibleNameOf(this.textField, super.label);
        return this.panel;
    }

    @Override
    public final Object getValue() {
        return new String(this.textField.getText());
    }

    @Override
    public final void requestFocus() {
        this.textField.requestFocus();
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // The cast requires the field's top-level window to be a Frame; a JDialog root would throw
        // ClassCastException.
        Frame root = (Frame)SwingUtilities.getRoot(this.panel);
        Platform.showDialog(root, Messages.getString("hotp.info.title"), Messages.getString("hotp.info.text"), null, true, false);
    }

    @Override
    public final void addKeyListener(KeyListener listener) {
        this.textField.addKeyListener(listener);
    }

    @Override
    public final void addMouseListener(MouseListener listener) {
        this.panel.addMouseListener(listener);
    }
}

/*
 * Holds the state of a modal one-line prompt. The entered text lands in inputText. Cancelling,
 * either directly or through window closing, nulls it and disposes. dispose() then notifies a
 * thread waiting on the dialog's monitor.
 */
package unnamed;

import java.awt.Frame;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public final class PromptLineDialog extends DialogUtils {
    public String inputText;

    public Frame owner;
    public JOptionPane optionPane;
    public JTextField inputField;
    public String initialValue;
    public boolean maskInput;
    PromptLineDialog self = this;

    public PromptLineDialog(Frame owner, String initialValue, boolean maskInput) {
        super(owner, true);
        this.owner = owner;
        this.initialValue = initialValue;
        this.maskInput = maskInput;

        addWindowListener(new PromptWindowListener(this));
        setTitle(Platform.localize(""));
    }

    @Override
    public final void dispose() {
        super.dispose();
        // wake up threads waiting for the dialog to close
        synchronized(this) {
            notify();
        }
    }

    public synchronized final void cancel() {
        // Null marks a cancelled prompt, distinct from an empty entry.
        inputText = null;
        dispose();
    }
}

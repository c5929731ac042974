/*
 * On Enter, copies the prompt field's text into the dialog's inputText and sets the option pane's
 * value to the localized OK string.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public final class DialogKeyListener extends KeyAdapter {
    private PromptLineDialog dialog;

    public DialogKeyListener(PromptLineDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void keyPressed(KeyEvent e) {
        if (KeyEvent.VK_ENTER == e.getKeyCode()) {
            dialog.inputText = dialog.inputField.getText();
            dialog.optionPane.setValue(Messages
                    .getString("promptlinedialog.ok"));
        }
    }
}

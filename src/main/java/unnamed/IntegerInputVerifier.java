/*
 * Input verifier that accepts a text field only when its whole text parses as a decimal int, so
 * empty text, spaces or values beyond int range are rejected.
 */
package unnamed;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

import se.selrelix.client.ui.ClientDialog;

final class IntegerInputVerifier extends InputVerifier {
    IntegerInputVerifier(PreferencesDialog owner, ClientDialog dialog) {
    }

    @Override
    public final boolean verify(JComponent component) {
        try {
            Integer.parseInt(((JTextField)component).getText());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}

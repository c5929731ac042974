package unnamed;

import javax.swing.JLabel;

/**
 * Asks the user for PINs, passwords and keyboard-interactive answers through Platform's dialogs.
 * A flag of true shows a field's text; false masks it. A value given to the constructor answers
 * the first single-prompt request without asking.
 */
public class PinCallback implements UserPrompter {

    private String pinValue;

    private DialogCallback dialogCallback;

    public PinCallback() {
    }

    /**
     * An empty value (a login field left empty or hidden) counts as none, as for passwords.
     */
    public PinCallback(String pinValue) {
        this.pinValue = "".equals(pinValue) ? null : pinValue;
    }

    /**
     * The method that sizes the PIN fields of the prompts.
     */
    public void setAuthMethod(TokenAuthMethod authMethod) {
        this.dialogCallback = authMethod;
    }

    /**
     * Returns one answer per item, or an empty array when the dialog was cancelled.
     */
    public String[] chooseItems(String title, String text, String[] items, boolean[] shown)
        throws AuthCancelledException {
        String[] result = Platform.chooseItems(title, text, items, shown);
        return result != null ? result : new String[0];
    }

    public String getString(String question, boolean echo) throws AuthCancelledException {
        String value = Platform.getString(question, !echo);
        if (value == null) {
            throw new AuthCancelledException("Cancelled");
        }
        return value;
    }

    public String[] handlePrompts(String title, String subtitle, String[] prompts, boolean[] shown)
        throws AuthCancelledException {
        return handlePrompts(title, subtitle, null, prompts, shown);
    }

    /**
     * Keyboard-interactive prompts; label, if not null, is shown with the instruction. A request
     * without prompts only shows its instruction, if it has one.
     */
    public String[] handlePrompts(String title, String subtitle, JLabel label, String[] prompts, boolean[] shown)
        throws AuthCancelledException {
        // a step of a central SecurID server (its instruction a CA_SID_ key) goes to the
        // provider under the tag SecurIdController answers to
        title = subtitle != null && subtitle.startsWith("CA_SID_") ? "CA_SID_TAG" : Platform.localize(title);
        if (prompts == null || prompts.length == 0) {
            if (subtitle != null && subtitle.length() > 0) {
                Platform.chooseItemsIn(null, title, subtitle, label, new String[0], new boolean[0], dialogCallback);
            }
            return new String[0];
        }
        if (pinValue != null && prompts.length == 1) {
            String[] answer = new String[] { pinValue };
            pinValue = null;
            return answer;
        }
        String[] answers = Platform.chooseItemsIn(null, title, subtitle, label, prompts, shown, dialogCallback);
        if (answers == null || answers.length != prompts.length) {
            throw new AuthCancelledException("Cancelled");
        }
        return answers;
    }

    public String prompt(String message, boolean echo) throws UserCancelledException {
        try {
            return getString(message, echo);
        } catch (AuthCancelledException e) {
            throw new UserCancelledException(e.getMessage());
        }
    }
}

package unnamed;

/**
 * The password input of a login: a value filled in beforehand, else asked through the prompter.
 */
public class PromptCallback {

    /**
     * A value given before the login; it is used once, and later asks go to the prompter.
     */
    public String value;

    private PinCallback prompter;

    private String prompt;

    public PromptCallback(PinCallback prompter, String prompt) {
        this.prompter = prompter;
        this.prompt = prompt;
    }

    /**
     * Returns the password to send; throws when the user cancels the prompt.
     */
    public String getValue() throws AuthCancelledException {
        if (value != null) {
            String v = value;
            value = null;
            return v;
        }
        return prompter.getString(prompt, false);
    }
}

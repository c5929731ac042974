package unnamed;

/**
 * The password input of a login: a value filled in beforehand, else asked through the prompter.
 */
public class PromptCallback {

    /**
     * A value given before the login, else the one the user typed; kept, so that a resume logs in
     * again without asking.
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
        if (value == null)
            value = prompter.getString(prompt, false);
        return value;
    }
}

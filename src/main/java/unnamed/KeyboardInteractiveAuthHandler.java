package unnamed;

/**
 * Answers keyboard-interactive prompts through a prompter. The submethods (e.g. the token kind)
 * are sent in the request.
 */
public final class KeyboardInteractiveAuthHandler {
    private PinCallback prompter;
    String language;
    String submethods;

    public KeyboardInteractiveAuthHandler(PinCallback prompter, String language, String submethods) {
        this.prompter = prompter;
        this.language = language;
        this.submethods = submethods;
    }

    final String[] respond(String name, String instruction, String[] prompts, boolean[] echo)
            throws AuthCancelledException {
        return prompter.handlePrompts(name, instruction, prompts, echo);
    }
}

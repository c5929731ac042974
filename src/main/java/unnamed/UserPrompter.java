package unnamed;

/**
 * Asks the user for one value, such as a PIN or a password.
 */
public interface UserPrompter {
    /**
     * Returns the value typed; echo false masks the input.
     */
    public String prompt(String message, boolean echo) throws UserCancelledException;
}

package unnamed;

/**
 * The user cancelled a UserPrompter prompt.
 */
public class UserCancelledException extends Exception {
    public UserCancelledException(String message) {
        super(message);
    }
}

package unnamed;

/**
 * The user cancelled a login prompt, or the method cannot be used; nothing is shown.
 */
public class AuthCancelledException extends AuthException {
    public AuthCancelledException(String message) {
        super(message);
    }
}

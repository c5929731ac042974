package unnamed;

/**
 * The step cannot go on without logging in again.
 */
public class AuthRequiredException extends AuthException {
    public AuthRequiredException(String message) {
        super(message);
    }
}

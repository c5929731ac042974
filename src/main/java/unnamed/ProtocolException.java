package unnamed;

/**
 * A login failed in the exchange with the server or in preparing what is sent to it.
 */
public class ProtocolException extends AuthException {
    public ProtocolException(String message) {
        super(message);
    }

    public ProtocolException(String message, Throwable cause) {
        super(message, cause);
    }
}

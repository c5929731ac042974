/*
 * Exception holding a message and an optional cause, both passed straight to BaseException.
 */
package unnamed;

public class GeneralException extends BaseException {

    public GeneralException(String message) {
        super(message);
    }
    
    public GeneralException(String message, Throwable cause) {
        super(message, cause);
    }
}

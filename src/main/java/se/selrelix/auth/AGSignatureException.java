package se.selrelix.auth;

import unnamed.ProtocolException;

public class AGSignatureException extends ProtocolException {
    protected String details;

    /** Create a new AGSignatureException */
    public AGSignatureException(String message) {
        super(message);
    }

    /** Create a new AGSignatureException caused by another Throwable */
    public AGSignatureException(String message, Throwable cause) {
        super(message, cause);
    }

    /** Create a new AGSignatureException */
    public AGSignatureException(String message, String details) {
        super(message);
        this.details = details;
    }

    /** Create a new AGSignatureException caused by another Throwable */
    public AGSignatureException(String message, String details, Throwable cause) {
        super(message, cause);
        this.details = details;
    }

    /** Get details about this exception */
    public String getDetails() {
        return details;
    }
}

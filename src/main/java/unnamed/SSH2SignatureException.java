package unnamed;

/**
 * A PkiSigner could not produce its key blob or signature; the message says why.
 */
public class SSH2SignatureException extends Exception {
    public SSH2SignatureException(String message) {
        super(message);
    }
}

package unnamed;

/**
 * A key file needs a passphrase, or the one given is wrong.
 */
public class PassphraseException extends Exception {
    public PassphraseException(String message) {
        super(message);
    }
}

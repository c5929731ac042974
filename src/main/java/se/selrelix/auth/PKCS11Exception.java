package se.selrelix.auth;

/** Generic exception thrown by the PKCS#11 wrapper */
public class PKCS11Exception extends Exception {
    public PKCS11Exception() {
        super();
    }

    public PKCS11Exception(String msg) {
        super(msg);
    }
}

package unnamed;

import se.selrelix.auth.PKCS11Exception;

/**
 * The generic PKCS#11 source (AGPKCS11): a token through the configured library.
 */
public final class Pkcs11KeyStore extends PkcsKeyStore {

    public Pkcs11KeyStore(String library) throws PKCS11Exception {
        openLibrary(library);
    }
}

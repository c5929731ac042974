/*
 * Opens a PKCS#11 library through the inherited openLibrary. The library file is a DLL on Windows
 * and a shared object everywhere else.
 */
package unnamed;

import se.selrelix.auth.PKCS11Exception;

public final class Pkcs11KeyStore2 extends PkcsKeyStore {

    public Pkcs11KeyStore2() throws PKCS11Exception {
        String libraryName = "libpkcs11.so";
        if (Platform.isWindows()) {
            libraryName = "id2cbox.dll";
        }
        openLibrary(libraryName);
    }
}

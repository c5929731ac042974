package unnamed;

import com.evtarex.jca.security.cert.CertificateException;
import com.evtarex.security.x509.X509Certificate;

/**
 * A certificate on a PKCS#11 token that signs with its key there (see PkcsKeyStore).
 */
final class TokenCertificate extends X509Certificate implements SignatureProvider {

    private PkcsKeyStore store;

    private String alias;

    TokenCertificate(byte[] encoded, PkcsKeyStore store, String alias) throws CertificateException {
        super(encoded);
        this.store = store;
        this.alias = alias;
    }

    public boolean requiresPassword() {
        return store.requiresPin();
    }

    /**
     * password is the token PIN; a wrong PIN or a missing token throws.
     */
    public byte[] signData(byte[] data, byte[] password) {
        return store.sign(alias, data, password);
    }
}

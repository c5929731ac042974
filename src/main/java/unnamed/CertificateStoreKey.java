package unnamed;

import com.evtarex.jca.security.PrivateKey;

/**
 * The private key of a certificate in the Windows store. It stays in the store, which signs with
 * it (see CertificateStoreSignature).
 */
public final class CertificateStoreKey implements PrivateKey {

    /**
     * The store that holds the key; set by the keystore after construction.
     */
    public CertificateStore store;

    String certName;

    public CertificateStoreKey(String type, String certName, String alias) {
        this.certName = certName;
    }

    public String getAlgorithm() {
        return "RSA";
    }

    /**
     * The key cannot be exported, so it has no encoding.
     */
    public String getFormat() {
        return null;
    }

    public byte[] getEncoded() {
        return null;
    }
}

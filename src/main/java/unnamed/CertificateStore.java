/*
 * Wraps a native certificate store, opened by type name or "MY" by default. It lists certificates,
 * fetches a certificate's bytes by issuer and signs a message with that certificate. Each call
 * turns any failure into an empty result, including the case where the native layer failed to
 * load.
 */
package unnamed;

import se.selrelix.winsys.NativeCryptoAPI;

public final class CertificateStore {

    public NativeCryptoAPI nativeApi;

    /**
     * The entries last listed; dropped when the keystore loads another store.
     */
    public String[] certificateData;

    public CertificateStore (String type) {
        try {
            nativeApi = new NativeCryptoAPI(type);
        } catch (Throwable t) {
            nativeApi = null;
        }
    }

    public CertificateStore () {
        this("MY");
    }

    public String[] listCertificates () {
        try {
            // Only a successful listing updates certificateData; on failure the previous entries
            // stay.
            return certificateData = nativeApi.listCertificates();
        } catch (Throwable t) {
            return new String[0];
        }
    }

    public byte[] getCertificateBlob (String issuer) {
        try {
            return nativeApi.getCertBlob(issuer);
        } catch (Throwable t) {
            return new byte[0];
        }
    }

    public byte[] sign (String issuer, byte[] message) {
        try {
            return nativeApi.doSign(issuer, message);
        } catch (Throwable t) {
            return new byte[0];
        }
    }

}

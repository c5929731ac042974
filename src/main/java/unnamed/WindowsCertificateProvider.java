package unnamed;

import com.evtarex.jca.security.Provider;

/**
 * Registers the Windows certificate store (AGIE) and signing with its keys.
 */
public final class WindowsCertificateProvider extends Provider {

    public WindowsCertificateProvider() {
        super("AGWindows");
        put("KeyStore.AGIE", AgentKeyStore.class.getName());
        put("Signature.SHA1withRSA", CertificateStoreSignature.class.getName());
    }
}

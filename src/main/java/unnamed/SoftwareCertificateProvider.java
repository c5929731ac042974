package unnamed;

import com.evtarex.jca.security.Provider;

/**
 * Registers the keystores that need no platform support: PKCS12 (a certificate file).
 */
public final class SoftwareCertificateProvider extends Provider {

    public SoftwareCertificateProvider() {
        super("AGSoftware");
        put("KeyStore.PKCS12", Pkcs12KeyStoreSpi.class.getName());
    }
}

/*
 * Security provider that registers a CertStore of type "URI" backed by CrlCertStoreSpi.
 */
package unnamed;

import java.security.Provider;

final class SelreLixProvider extends Provider {

    SelreLixProvider() {
        super("SelreLix", 1, "Northwind provider implements an URI crl store");
        put("CertStore.URI", CrlCertStoreSpi.class.getName());
    }
}

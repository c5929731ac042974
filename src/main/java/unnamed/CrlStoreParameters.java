package unnamed;

import java.security.cert.CertStoreParameters;
import java.util.Vector;

/**
 * Parameters for the URI CRL store. crlUris may be null, in which case the store returns no CRLs
 * and revocation checks fail.
 */
public final class CrlStoreParameters implements CertStoreParameters {
    Vector crlUris;
    public String proxyHost;
    public int proxyPort;
    private String cacheDir;

    CrlStoreParameters(Vector crlUris, String proxyHost, int proxyPort,
		       String cacheDir) {
        this.crlUris = crlUris;
	this.proxyHost = proxyHost;
	this.proxyPort = proxyPort;
	this.cacheDir = cacheDir;
    }

    /** Makes a copy of this <code>CertStoreParameters</code> object.
     *  Changes to the copy will not affect the original and vice
     *  versa.
     *
     * @return The copy. */
    @Override
    public final Object clone() {
        return new CrlStoreParameters(crlUris, proxyHost, 
				      proxyPort, cacheDir);
    }
}

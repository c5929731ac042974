package unnamed;

import java.io.InputStream;
import java.net.URL;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;

/**
 * Fetches a CRL from a URI (http, ftp or file).
 */
public final class CrlFetcher {

    /**
     * Returns null if the CRL cannot be read or parsed.
     */
    public static X509CRL loadCrl(String uri) {
        try {
            InputStream in = new URL(uri).openStream();
            try {
                return (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            System.out.println("CRL " + uri + " not loaded: " + e);
            return null;
        }
    }
}

package unnamed;

import java.security.cert.X509Certificate;

/**
 * A host key that comes as an X.509 certificate.
 */
public class X509HostCert extends Request2 {
    X509Certificate certificate;

    X509HostCert(X509Certificate certificate) {
        super(certificate.getPublicKey());
        this.certificate = certificate;
    }

    /**
     * The certificate, DER encoded.
     */
    public final byte[] getHostCertBlob() throws java.security.cert.CertificateEncodingException {
        return certificate.getEncoded();
    }

    public final String getIssuerDN() {
        return certificate.getIssuerX500Principal().getName();
    }
}

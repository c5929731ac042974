package unnamed;

import com.evtarex.jca.security.Key;
import com.evtarex.jca.security.KeyStoreSpi;
import com.evtarex.jca.security.WrappedPrivateKey;
import com.evtarex.jca.security.cert.Certificate;
import com.evtarex.jca.security.cert.CertificateException;
import com.evtarex.security.x509.X509Certificate;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A PKCS#12 certificate file, read with the JDK's PKCS12 keystore. A missing or wrong password
 * is reported as CertificateException, so that callers ask for it: the JDK loads without a
 * password but then leaves out the encrypted certificates, and reports a wrong one as
 * IOException.
 */
public final class Pkcs12KeyStoreSpi extends KeyStoreSpi {

    private KeyStore keyStore;

    public void engineLoad(InputStream in, char[] password) throws IOException, CertificateException {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, password);
            for (Enumeration e = ks.aliases(); e.hasMoreElements(); ) {
                String alias = (String) e.nextElement();
                if (ks.isKeyEntry(alias) && ks.getCertificate(alias) == null) {
                    throw new CertificateException("Password needed");
                }
            }
            keyStore = ks;
        } catch (IOException e) {
            if (e.getCause() instanceof UnrecoverableKeyException) {
                throw new CertificateException(e.getMessage(), e);
            }
            throw e;
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e.getMessage(), e);
        }
    }

    public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
        try {
            java.security.Key key = keyStore.getKey(alias, password);
            return key instanceof PrivateKey ? new WrappedPrivateKey((PrivateKey) key) : null;
        } catch (java.security.KeyStoreException e) {
            return null;
        }
    }

    public Certificate engineGetCertificate(String alias) {
        try {
            java.security.cert.Certificate cert = keyStore.getCertificate(alias);
            return cert == null ? null : new X509Certificate(cert.getEncoded());
        } catch (Exception e) {
            return null;
        }
    }

    public Enumeration engineAliases() {
        try {
            return keyStore != null ? keyStore.aliases() : new Vector().elements();
        } catch (java.security.KeyStoreException e) {
            return new Vector().elements();
        }
    }

    public boolean engineIsKeyEntry(String alias) {
        try {
            return keyStore != null && keyStore.isKeyEntry(alias);
        } catch (java.security.KeyStoreException e) {
            return false;
        }
    }

    /**
     * True for every entry that has a certificate, key entries included.
     */
    public boolean engineIsCertificateEntry(String alias) {
        return engineGetCertificate(alias) != null;
    }
}

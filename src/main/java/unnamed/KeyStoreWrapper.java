package unnamed;

import com.evtarex.jca.security.Key;
import com.evtarex.jca.security.KeyStoreException;
import com.evtarex.jca.security.KeyStoreSpi;
import com.evtarex.jca.security.Provider;
import com.evtarex.jca.security.Security;
import com.evtarex.jca.security.cert.Certificate;
import com.evtarex.jca.security.cert.CertificateException;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Enumeration;

import se.selrelix.auth.PKCS11Exception;

/**
 * A keystore of one certificate source. The PKCS#11 sources (AGPKCS11 with the library from
 * pki_pkcs11lib, AGSmartTrust) are PkcsKeyStores; the other types come from the registered
 * providers (AGIE from WindowsCertificateProvider, PKCS12 from SoftwareCertificateProvider).
 */
public class KeyStoreWrapper {

    public String type;

    public Provider provider;

    private KeyStoreSpi spi;

    protected KeyStoreWrapper(String type, Provider provider, KeyStoreSpi spi) {
        this.type = type;
        this.provider = provider;
        this.spi = spi;
    }

    /**
     * Returns null for a type no source offers, and for AGPKCS11 without a configured library.
     */
    public static KeyStoreWrapper getInstance(String type, ServerInformation settings) throws KeyStoreException {
        try {
            PkcsKeyStore token = null;
            if (type.equals("AGPKCS11")) {
                String library = settings.getProperty("pki_pkcs11lib");
                if (library == null || library.equals("")) {
                    return null;
                }
                token = new Pkcs11KeyStore(library);
            } else if (type.equals("AGSmartTrust")) {
                token = new Pkcs11KeyStore2();
            }
            if (token != null) {
                token.type = type;
                return token;
            }
        } catch (PKCS11Exception e) {
            throw new KeyStoreException(type + ": " + e.getMessage());
        }
        Provider[] providers = Security.getProviders();
        for (int i = 0; i < providers.length; i++) {
            String className = providers[i].getProperty("KeyStore." + type);
            if (className != null) {
                try {
                    return new KeyStoreWrapper(type, providers[i], (KeyStoreSpi) Class.forName(className).newInstance());
                } catch (Exception e) {
                    throw new KeyStoreException(type + ": " + e);
                }
            }
        }
        return null;
    }

    public void load(InputStream in, char[] password) throws IOException, CertificateException {
        spi.engineLoad(in, password);
    }

    public Enumeration getAliases() {
        return spi.engineAliases();
    }

    public boolean isKeyEntry(String alias) {
        return spi.engineIsKeyEntry(alias);
    }

    public boolean isCertificateEntry(String alias) {
        return spi.engineIsCertificateEntry(alias);
    }

    public Certificate getCertificate(String alias) {
        return spi.engineGetCertificate(alias);
    }

    public Key getKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
        return spi.engineGetKey(alias, password);
    }

    /**
     * Whether the certificate can be used now (for a card: whether it is inserted).
     */
    public boolean isCertificateAvailable(String alias) {
        return spi.engineIsCertificateEntry(alias);
    }

    /**
     * Forgets what was unlocked, so that the next use asks again.
     */
    public void clearCaches() {
    }
}

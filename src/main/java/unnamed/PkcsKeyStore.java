package unnamed;

import com.evtarex.jca.security.Key;
import com.evtarex.jca.security.cert.Certificate;
import com.evtarex.jca.security.cert.CertificateException;

import java.io.IOException;
import java.io.InputStream;
import java.security.AuthProvider;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.Signature;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import se.selrelix.auth.PKCS11Exception;

/**
 * A keystore on a PKCS#11 token, through the JDK's SunPKCS11 provider. Certificates are listed
 * without the PIN when the token allows it; signing logs in with the PIN. An alias may also be
 * given as the lower-case hex MD5 of the certificate, as the certificate ids carry it.
 */
public abstract class PkcsKeyStore extends KeyStoreWrapper {

    private Provider token;

    private String library;

    private KeyStore keyStore;

    private Vector aliases = new Vector();

    private Hashtable aliasByDigest = new Hashtable();

    private boolean loggedIn;

    protected PkcsKeyStore() {
        super(null, null, null);
    }

    /**
     * Loads the PKCS#11 library (a file name or path) and connects to its first slot.
     */
    protected final void openLibrary(String library) throws PKCS11Exception {
        try {
            token = Security.getProvider("SunPKCS11").configure("--name=AGC\nlibrary=" + library);
            this.library = library;
        } catch (Throwable t) {
            throw new PKCS11Exception(library + ": " + t.getMessage());
        }
    }

    /**
     * Reads the certificates of the token; asks for the PIN only if the token shows none without
     * it.
     */
    public final void loadCertificates(UserPrompter prompter)
        throws GeneralSecurityException, IOException, UserCancelledException {
        KeyStore ks = KeyStore.getInstance("PKCS11", token);
        try {
            ks.load(null, null);
            loggedIn = false;
        } catch (IOException e) {
            ks.load(null, prompter.prompt(Messages.format("auth.pubkey.prompt", library), false).toCharArray());
            loggedIn = true;
        }
        Vector list = new Vector();
        Hashtable digests = new Hashtable();
        for (Enumeration e = ks.aliases(); e.hasMoreElements(); ) {
            String alias = (String) e.nextElement();
            java.security.cert.Certificate cert = ks.getCertificate(alias);
            if (cert != null) {
                list.add(alias);
                digests.put(StringUtils.toHex(MessageDigest.getInstance("MD5").digest(cert.getEncoded())), alias);
            }
        }
        keyStore = ks;
        aliases = list;
        aliasByDigest = digests;
    }

    private String resolve(String alias) {
        String name = (String) aliasByDigest.get(alias);
        return name != null ? name : alias;
    }

    public void load(InputStream in, char[] password) throws IOException, CertificateException {
        try {
            loadCertificates(new PinCallback());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new CertificateException(e.getMessage(), e);
        }
    }

    public Enumeration getAliases() {
        return aliases.elements();
    }

    public boolean isKeyEntry(String alias) {
        return aliases.contains(resolve(alias));
    }

    public boolean isCertificateEntry(String alias) {
        return aliases.contains(resolve(alias));
    }

    /**
     * The certificate signs with its key on the token (see TokenCertificate).
     */
    public Certificate getCertificate(String alias) {
        try {
            java.security.cert.Certificate cert = keyStore.getCertificate(resolve(alias));
            return cert == null ? null : new TokenCertificate(cert.getEncoded(), this, resolve(alias));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keys never leave the token; signing goes through the certificate.
     */
    public Key getKey(String alias, char[] password) {
        return null;
    }

    /**
     * True while the token is present and holds the certificate.
     */
    public boolean isCertificateAvailable(String alias) {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS11", token);
            try {
                ks.load(null, null);
            } catch (IOException e) {
                // The token is there, but shows its certificates only after the PIN.
                return aliases.contains(resolve(alias));
            }
            return ks.containsAlias(resolve(alias));
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Logs out of the token, so that the next signature needs the PIN again.
     */
    public void clearCaches() {
        try {
            if (loggedIn) {
                ((AuthProvider) token).logout();
            }
        } catch (Throwable t) {
        }
        loggedIn = false;
    }

    final boolean requiresPin() {
        return !loggedIn;
    }

    /**
     * Signs with SHA-1 and the key of the certificate under alias, logging in with pin if given.
     */
    final byte[] sign(String alias, byte[] data, byte[] pin) {
        try {
            if (pin != null && !loggedIn) {
                // the token may still be open from listing its certificates: the PIN must count
                ((AuthProvider) token).logout();
                keyStore.load(null, new String(pin).toCharArray());
                loggedIn = true;
            }
            PrivateKey key = (PrivateKey) keyStore.getKey(alias, null);
            Signature signature = Signature.getInstance("SHA1with" + key.getAlgorithm(), token);
            signature.initSign(key);
            signature.update(data);
            return signature.sign();
        } catch (Exception e) {
            throw new IllegalStateException(e.toString(), e);
        }
    }
}

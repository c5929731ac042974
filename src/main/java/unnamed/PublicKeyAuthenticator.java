/*
 * Produces SSH public-key authentication data from an X.509 certificate and its key, held in a
 * keystore chosen by settings. Each public operation first calls loadKeyStore, which does its work
 * once and picks one of three sources: a regex auto-selection over key entries, a PKCS#12 file, or
 * a "pki_certid" descriptor. It fills aliases, whose first slot is the lookup alias and whose
 * second is the label used in prompts and errors. getPublicKeyBlob packs the algorithm name with
 * the encoded certificate. sign first tries the certificate as a SignatureProvider and otherwise
 * falls back to a JCA Signature. A password entered once stays in cachedPassword until clearCache.
 */
package unnamed;

import com.evtarex.asn1.ASN1OIDRegistry;
import com.evtarex.jca.security.KeyStoreException;
import com.evtarex.jca.security.PrivateKey;
import com.evtarex.jca.security.Signature;
import com.evtarex.jca.security.cert.Certificate;
import com.evtarex.jca.security.cert.CertificateException;
import com.evtarex.security.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import se.selrelix.agc.StateKeeperInterface;
import se.selrelix.auth.AGSignatureException;

public final class PublicKeyAuthenticator implements PkiSigner {

    /**
     * Static message shared by every path that maps a UserCancelledException.
     */
    private static String cancelMessage = Messages.getString("auth.pubkey.user.cancel");

    private UserPrompter prompter;
    private StateKeeperInterface stateKeeper;
    public ServerInformation settings;
    private KeyStoreWrapper keyStore;
    /**
     * Filled from prompts in loadKeyStore or signData and reused by later signatures; reset when a
     * keystore is selected and by clearCache.
     */
    private String cachedPassword;
    /**
     * Set before any loading happens, so a failed load is not attempted again on later calls.
     */
    private boolean initialized;

    /**
     * The first slot is used for keystore lookups, the second for prompt and error text;
     * auto-selection stores the same alias in both.
     */
    private String[] aliases;
    /**
     * Holds the last successfully parsed CN, which getCommonName returns when parsing fails.
     */
    private String commonName = "";

    public PublicKeyAuthenticator(StateKeeperInterface stateKeeper, ServerInformation settings, UserPrompter prompter) throws AGSignatureException {
        this.stateKeeper = stateKeeper;
        this.prompter = prompter;
        this.settings = settings;

        // In file mode the file is opened and closed at once, so an unreadable path fails here
        // with the path in the message; a null path is tried as an empty string.
        if (settings.getBoolean("pki_usingfile")) {
            String filename = settings.getProperty("pki_filename");
            try {
                FileInputStream fis = new FileInputStream(filename != null?filename:"");
                try {
                    fis.close();
                } catch (Throwable e) {
                }
            } catch (IOException e) {
                throw new AGSignatureException(Messages.format("auth.pubkey.error6", filename != null?filename:""), e.getMessage());
            }
        }
    }

    /**
     * Lowercases the public key algorithm of the first alias's certificate and matches by
     * substring, e.g. "RSA" becomes "rsa" and gives "x509v3-sign-rsa"; any other algorithm, or any
     * exception (printed), gives null.
     */
    @Override
    public final String getAlgorithmName() {
        try {
            loadKeyStore();

            String[] ids = getAliases();

            X509Certificate certificate = (X509Certificate)keyStore.getCertificate(ids[0]);
            String alg = certificate.getPubAlgName().toLowerCase();
            if (alg.indexOf("rsa") >= 0) {
                return "x509v3-sign-rsa";
            }
            if (alg.indexOf("dsa") >= 0) {
                return "x509v3-sign-dss";
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the encoded certificate bytes of the first alias. Because the catch-all below also
     * catches the error7 exception thrown inside the try, that case reaches the caller wrapped in
     * error8 text.
     */
    private byte[] getEncodedCertificate() throws SSH2SignatureException {
        try {
            loadKeyStore();
            String[] ids = getAliases();
            Certificate cert = null;
            if (keyStore != null) {
                cert = keyStore.getCertificate(ids[0]);
            }
            byte[] data = null;
            if (cert != null) {
                data = cert.getEncoded();
            }
            if (data == null || data.length == 0) {
                throw new SSH2SignatureException(Messages.getString("auth.pubkey.error7"));
            }
            return data;
        } catch (UserCancelledException e) {
            throw new SSH2SignatureException(cancelMessage);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new SSH2SignatureException(Messages.format("auth.pubkey.error8", e.getMessage()));
        }
    }

    /**
     * Tries two strategies in turn. The first uses the certificate as a SignatureProvider; the
     * second loads a private key and uses a JCA Signature. Every failure ends in one exception
     * labelled with ids[1] when aliases are known.
     */
    private byte[] signData(byte[] data) throws SSH2SignatureException {
        String msg = null;

        String[] ids = null;
        try {
            loadKeyStore();
            ids = getAliases();

            SignatureProvider sig = null;
            try {
                // If the certificate is not a SignatureProvider, the cast fails, sig stays null,
                // and the exception is swallowed so control falls through to the private key path.
                sig = (SignatureProvider)keyStore.getCertificate(ids[0]);
                byte[] password = null;
                // The user is prompted at most once; later signatures reuse the cached password.
                if (sig.requiresPassword()) {
                    if (cachedPassword == null) {
                        cachedPassword = prompter.prompt(Messages.format("auth.pubkey.prompt", ids[1]), false);
                    }
                    if (cachedPassword != null) {
                        password = cachedPassword.getBytes();
                    }
                }
                byte[] signedData = sig.signData(data, password);
                return signedData;
            } catch (Throwable e) {
                e.printStackTrace();
                // A provider that exists but fails to sign does not fall back; the error9
                // exception goes to the outer catch and becomes msg.
                if (sig != null) {
                    throw new Exception(Messages.getString("auth.pubkey.error9"));
                }
            }
            PrivateKey privateKey = null;
            try {
                // Without a cached password, a null password is tried first and then an empty one,
                // before the user is asked.
                if (cachedPassword == null) {
                    try {
                        privateKey = (PrivateKey)keyStore.getKey(ids[0], null);
                    } catch (Throwable t) {
                        // Try a blank password
                    }
                    if (privateKey == null) {
                        try {
                            privateKey = (PrivateKey)keyStore.getKey(ids[0], "".toCharArray());
                        } catch (Throwable t) {
                        }
                    }
                }
                if (privateKey == null) {
                    if (cachedPassword == null) {
                        cachedPassword = prompter.prompt(Messages.format("auth.pubkey.prompt.private", ids[1]), false);
                    }
                    // A password prompted here is cached and reused for later keys and signatures.
                    privateKey = (PrivateKey)keyStore.getKey(ids[0], cachedPassword.toCharArray());
                }
                if (privateKey != null) {
                    Signature signature = null;
                    // DSA certificates ("x509v3-sign-dss") get SHA1withDSA; every other result
                    // gets SHA1withRSA.
                    String algorithm = "SHA1withRSA";
                    if (getAlgorithmName().equals("x509v3-sign-dss")) {
                        algorithm = "SHA1withDSA";
                    }
                    // The keystore's own provider is preferred; a failed lookup leaves signature
                    // null and the default provider lookup is tried.
                    try {
                        signature = Signature.getInstance(algorithm, keyStore.provider.getName());
                    } catch (Throwable e) {
                    }
                    if (signature == null) {
                        signature = Signature.getInstance(algorithm);
                    }
                    byte[] signatureData = null;
                    if (signature != null) {
                        signature.initSign(privateKey);
                        signature.update(data);
                        signatureData = signature.sign();
                        // An empty or null signature is not returned and becomes the error9
                        // message.
                        if (signatureData != null && signatureData.length > 0) {
                            return signatureData;
                        }
                        msg = Messages.getString("auth.pubkey.error9");
                    } else {
                        msg = Messages.getString("auth.pubkey.error10");
                    }
                } else {
                    msg = Messages.getString("auth.pubkey.error11");
                }
            } catch (UserCancelledException e) {
                throw new SSH2SignatureException(cancelMessage);
            } catch (Throwable e) {
                e.printStackTrace();
                msg = e.getMessage();
            }
        } catch (UserCancelledException e) {
            throw new SSH2SignatureException(cancelMessage);
        } catch (Throwable e) {
            msg = e.getMessage();
        }
        // Once aliases are known, the error includes the display label, e.g. error13 with ids[1]
        // and msg; otherwise error12 with msg alone.
        throw new SSH2SignatureException(ids != null?Messages.format("auth.pubkey.error13", new Object[] {
                ids[1], msg
            }):Messages.format("auth.pubkey.error12", msg));
    }

    /**
     * The keystore is loaded first so that load failures report as error8 or cancel. Then the
     * algorithm string and certificate bytes are written in that order and wrapped by encodeBlob;
     * a null algorithm name gives error14.
     */
    @Override
    public final byte[] getPublicKeyBlob() throws SSH2SignatureException {
        try {
            loadKeyStore();
        } catch (UserCancelledException e) {
            throw new SSH2SignatureException(cancelMessage);
        } catch (Throwable t) {
            throw new SSH2SignatureException(Messages.format("auth.pubkey.error8", t.getMessage()));
        }
        SshPacketWriter writer = SshPacketWriter.create();
        byte[] encodedCertificate = getEncodedCertificate();
        String algorithmName = getAlgorithmName();
        if (algorithmName == null) {
            throw new SSH2SignatureException(Messages.getString("auth.pubkey.error14"));
        }
        writer.writeString(algorithmName);
        writer.writeBytes(encodedCertificate);
        return writer.encodeBlob(writer.getData());
    }

    /**
     * SSH2SignatureException is logged and rethrown; any other throwable is logged and yields null
     * instead of an exception.
     */
    @Override
    public final byte[] sign(byte[] data) throws SSH2SignatureException {
        try {
            byte[] signature = signData(data);
            return signature;
        } catch (SSH2SignatureException e) {
            e.printStackTrace();
            System.err.println("Caught SSH2SignatureException: " + e.getMessage());
            throw e;
        } catch (Throwable e) {
            System.err.println("Caught other Exception: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * No incompatibility setting changes how this signer behaves.
     */
    @Override
    public final void setIncompatibility(Incompatibility incompatibility) {
    }

    /**
     * Any exception, including one from a keystore that is not loaded yet, counts as unavailable.
     */
    public final boolean isAvailable() {
        try {
            return keyStore.isCertificateAvailable(getAliases()[0]);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Splits the subject DN on commas not preceded by a backslash, then each part on its first
     * unescaped '=', and joins every CN value with commas, e.g. "CN=a,O=b,CN=c" gives "a,c". Keys
     * are compared exactly, so a part such as " CN" is not matched.
     */
    public final String getCommonName() {
        try {
            X509Certificate certificate = (X509Certificate)keyStore.getCertificate(getAliases()[0]);
            String commonName = "";
            String[] parts = certificate.getSubjectDN().split("(?<!\\\\),");
            for (int j = 0; j < parts.length; j++) {
                String[] kvPair = parts[j].split("(?<!\\\\)=", 2);
                if (kvPair.length == 2 && kvPair[0].equals("CN")) {
                    if (!commonName.equals("")) {
                        commonName += ",";
                    }
                    commonName += kvPair[1];
                }
            }
            this.commonName = commonName;
        } catch (Throwable t) {}

        return commonName;
    }

    /**
     * Synchronized. It forgets the password and the keystore's caches but leaves initialized set,
     * so the keystore is not loaded again.
     */
    public synchronized final void clearCache() {
        cachedPassword = null;
        if (keyStore != null) {
            keyStore.clearCaches();
        }
    }

    /**
     * Runs only once per instance. After it succeeds, keyStore is set and aliases holds the chosen
     * entry, except in file mode, where getAliases reads the keystore directly. A missing or
     * malformed "pki_certid" returns early and leaves both unset.
     */
    private void loadKeyStore() throws KeyStoreException, IOException, UserCancelledException {
        if (initialized) return;
        initialized = true;

        ServerInformation settings = this.settings;
        String matcher = settings.getProperty("pki_autoselectmatch");
        if (matcher != null && !matcher.equals("")) {
            System.out.println("Auto selecting: " + matcher);
            // The pattern is anchored so it must match the whole certificate text, e.g. "CN=x"
            // becomes "^.*CN=x.*$" and then "(?s)^.*CN=x.*$"; (?s) lets '.' span the line breaks
            // in the certificate's toString output.
            if (!(matcher.startsWith(".*") || matcher.startsWith("^"))) {
                matcher = "^.*" + matcher;
            }
            if (!matcher.endsWith("$")) {
                if (!matcher.endsWith(".*")) {
                    matcher += ".*";
                }
                matcher += "$";
            }
            matcher = "(?s)" + matcher;
            System.out.println("Extended: " + matcher);
            ByteArrayInputStream bais = null;

            // Windows uses the "AGIE" keystore loaded with a null stream; elsewhere "AGNS" is
            // loaded from the first collected profile directory, passed as the bytes of its path.
            if (Platform.isWindows()) {
                keyStore = KeyStoreWrapper.getInstance("AGIE", this.settings);
            } else {
                keyStore = KeyStoreWrapper.getInstance("AGNS", this.settings);

                Vector contexts = new Vector();
                Vector directories = new Vector();
                CertificateController.collectProfiles(stateKeeper, contexts, directories);

                String profileDirectory = (String)directories.get(0);
                System.out.println("Mozilla profile dir: " + profileDirectory);

                bais = new ByteArrayInputStream(profileDirectory.getBytes());
            }

            try {
                // Load failures are only printed; the alias scan below then decides whether
                // anything usable was found.
                keyStore.load(bais, null);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            String aliasMatch = null;
            // The text of each key entry's certificate is tested; a second match throws at once,
            // and no match throws after the scan.
            Enumeration e = keyStore.getAliases();

            while (e.hasMoreElements()) {
                String alias = (String)e.nextElement();
                if (keyStore.isKeyEntry(alias)) {
                    System.out.println("-------------------------------------------------");
                    System.out.println("alias=" + alias);
                    X509Certificate certificate = (X509Certificate)keyStore.getCertificate(alias);
                    String cert = certificate.toString();
                    System.out.println("cert=" + cert);
                    boolean b = StringUtils.matchesRegex(cert, matcher);
                    System.out.println("matches=" + b);
                    if (b) {
                        if (aliasMatch != null) {
                            throw new KeyStoreException("Multiple certificates matched");
                        }
                        aliasMatch = alias;
                    }
                }
            }

            if (aliasMatch == null) {
                throw new KeyStoreException("No certificate matched");
            }
            aliases = new String[] { aliasMatch, aliasMatch };
            cachedPassword = null;
        } else if (this.settings.getBoolean("pki_usingfile")) {
            // Registers the ASN.1 module for PKCS#12 before the keystore of that type is created.
            ASN1OIDRegistry.addModule("com.evtarex.security.pkcs12");
            keyStore = KeyStoreWrapper.getInstance("PKCS12", settings);
            boolean loaded = false;
            try {
                loadFromFile(null);
                loaded = true;
            } catch (Throwable t) {
                // Try blank password
            }
            if (!loaded) {
                try {
                    loadFromFile("".toCharArray());
                    loaded = true;
                } catch (Throwable t) {
                    // Ask user
                }
            }
            while (!loaded) {
                cachedPassword = prompter.prompt(Messages.getString("auth.pubkey.prompt.key"), false);
                try {
                    loadFromFile(cachedPassword.toCharArray());
                    loaded = true;
                } catch (CertificateException ce) {
                    // Ask again
                }
            }
        } else {
            // Expected form is "type(dir),id[,label]", e.g. "T(p),k,n" gives type "T", directory
            // "p", alias "k" and label "n".
            String certId = settings.getProperty("pki_certid");
            if (certId == null) return;

            StringTokenizer idTokenizer = new StringTokenizer(certId, ",");
            if (idTokenizer.countTokens() < 2) return;

            String keystoreId = idTokenizer.nextToken();
            String id = idTokenizer.nextToken();
            String commonName = id;
            try {
                // Switching the delimiter to line breaks returns the rest of the line, starting
                // with the comma after the id; when there is nothing left, the exception is
                // ignored and the label stays the id.
                commonName = idTokenizer.nextToken("\r\n");
                // Drop the leading comma left by the delimiter change
                if (commonName.startsWith(",")) {
                    commonName = commonName.substring(1);
                }
            } catch (Throwable t) {
            }

            // Splitting on "(" turns "T(p)" into "T" and "p)", whose trailing ")" is removed
            // below.
            StringTokenizer addrPort = new StringTokenizer(keystoreId, "(");
            if (addrPort.countTokens() <= 0) return;

            String keyStoreType = addrPort.nextToken();
            ByteArrayInputStream bais = null;
            try {
                keyStore = KeyStoreWrapper.getInstance(keyStoreType, this.settings);

                if (addrPort.hasMoreTokens()) {
                    String profileDirectory = addrPort.nextToken();
                    if (profileDirectory.endsWith(")")) {
                        profileDirectory = profileDirectory.substring(0, profileDirectory.length() - 1);
                    }
                    bais = new ByteArrayInputStream(profileDirectory.getBytes());
                }
                try {
                    // PkcsKeyStore instances load certificates themselves and may prompt through
                    // the prompter; other types read the profile directory stream. Any load
                    // failure is ignored here.
                    if (keyStore instanceof PkcsKeyStore) {
                        ((PkcsKeyStore)keyStore).loadCertificates(prompter);
                    } else {
                        keyStore.load(bais, null);
                    }
                } catch (Throwable e) {
                }
            } catch (KeyStoreException kse) {
                throw new KeyStoreException(kse.getMessage());
            }
            if (keyStore == null) {
                throw new KeyStoreException(Messages.format("auth.pubkey.error15", keyStoreType));
            }

            aliases = new String[] { id, commonName };
            cachedPassword = null;
        }
        // Refreshes the cached common name once a keystore has been chosen.
        getCommonName();
    }

    /**
     * In file mode this rescans on every call and picks the first key entry; if there is none, it
     * returns the last alias seen, or null for an empty keystore. Otherwise it returns what
     * loadKeyStore stored.
     */
    private String[] getAliases() {
        if (settings.getBoolean("pki_usingfile")) {
            Enumeration e = keyStore.getAliases();
            String alias = null;

            while (e.hasMoreElements()) {
                alias = (String)e.nextElement();
                if (keyStore.isKeyEntry(alias)) {
                    break;
                }
            }
            return new String[] { alias, alias };
        }
        return aliases;
    }

    /**
     * Opens the configured file again on every attempt and always closes it, so repeated password
     * tries each read it from the start.
     */
    private void loadFromFile(char[] password) throws KeyStoreException, IOException, CertificateException, UserCancelledException {
        FileInputStream fis = new FileInputStream(settings.getProperty("pki_filename"));
        try {
            keyStore.load(fis, password);
        } finally {
            try {
                fis.close();
            } catch (Throwable e) {
            }
        }
    }
}

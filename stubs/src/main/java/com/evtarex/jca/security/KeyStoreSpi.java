/*
 * Stand-in for the keystore service interface of the bundled evtarex crypto library (outside
 * code that no registry serves): the engine methods of java.security.KeyStoreSpi over the
 * library's own Key and Certificate types. Implementations are found through Security's providers.
 */
package com.evtarex.jca.security;

import com.evtarex.jca.security.cert.Certificate;
import com.evtarex.jca.security.cert.CertificateException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Date;
import java.util.Enumeration;

public abstract class KeyStoreSpi {
    public abstract Key engineGetKey(String alias, char[] password)
        throws NoSuchAlgorithmException, UnrecoverableKeyException;

    public abstract Certificate[] engineGetCertificateChain(String alias);

    public abstract Certificate engineGetCertificate(String alias);

    public abstract Date engineGetCreationDate(String alias);

    public abstract void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
        throws KeyStoreException;

    public abstract void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain)
        throws KeyStoreException;

    public abstract void engineSetCertificateEntry(String alias, Certificate cert)
        throws KeyStoreException;

    public abstract void engineDeleteEntry(String alias) throws KeyStoreException;

    public abstract Enumeration engineAliases();

    public abstract boolean engineContainsAlias(String alias);

    public abstract int engineSize();

    public abstract boolean engineIsKeyEntry(String alias);

    public abstract boolean engineIsCertificateEntry(String alias);

    public abstract String engineGetCertificateAlias(Certificate cert);

    public abstract void engineStore(OutputStream stream, char[] password)
        throws IOException, CertificateException;

    public abstract void engineLoad(InputStream stream, char[] password)
        throws IOException, CertificateException;
}

/*
 * Stand-in for the keystore service interface of the bundled evtarex crypto library (outside
 * code that no registry serves): the engine methods of java.security.KeyStoreSpi that
 * KeyStoreWrapper calls, over the library's own Key and Certificate types. Implementations are
 * found through Security's providers.
 */
package com.evtarex.jca.security;

import com.evtarex.jca.security.cert.Certificate;
import com.evtarex.jca.security.cert.CertificateException;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Enumeration;

public abstract class KeyStoreSpi {
    public abstract Key engineGetKey(String alias, char[] password)
        throws NoSuchAlgorithmException, UnrecoverableKeyException;

    public abstract Certificate engineGetCertificate(String alias);

    public abstract Enumeration engineAliases();

    public abstract boolean engineIsKeyEntry(String alias);

    public abstract boolean engineIsCertificateEntry(String alias);

    public abstract void engineLoad(InputStream stream, char[] password)
        throws IOException, CertificateException;
}

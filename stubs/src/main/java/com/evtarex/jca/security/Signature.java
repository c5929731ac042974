/*
 * Stand-in for the signature engine of the bundled evtarex crypto library (outside code that no
 * registry serves). Without a provider name it hands the work on to java.security.Signature;
 * with one, it creates the "Signature.<algorithm>" class that provider names (a subclass that
 * overrides initSign, update and sign).
 */
package com.evtarex.jca.security;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;

public class Signature {
    private java.security.Signature signature;

    protected Signature() {
    }

    public static Signature getInstance(String algorithm) throws NoSuchAlgorithmException {
        Signature s = new Signature();
        s.signature = java.security.Signature.getInstance(algorithm);
        return s;
    }

    public static Signature getInstance(String algorithm, String provider)
        throws NoSuchAlgorithmException, NoSuchProviderException {
        Provider p = Security.getProvider(provider);
        if (p == null) {
            throw new NoSuchProviderException(provider);
        }
        String className = p.getProperty("Signature." + algorithm);
        if (className == null) {
            throw new NoSuchAlgorithmException(algorithm + " not available from " + provider);
        }
        try {
            return (Signature) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new NoSuchAlgorithmException(algorithm + ": " + e);
        }
    }

    public void initSign(PrivateKey key) throws InvalidKeyException {
        signature.initSign(key instanceof WrappedPrivateKey ? ((WrappedPrivateKey) key).getKey() : key);
    }

    public void update(byte[] data) throws SignatureException {
        signature.update(data);
    }

    public byte[] sign() throws SignatureException {
        return signature.sign();
    }
}

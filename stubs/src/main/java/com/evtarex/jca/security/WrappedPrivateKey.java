/*
 * Part of the stand-in for the bundled evtarex crypto library (outside code that no registry
 * serves): a JDK private key seen as an evtarex PrivateKey. Signature hands the JDK key on.
 */
package com.evtarex.jca.security;

public class WrappedPrivateKey implements PrivateKey {
    private final java.security.PrivateKey key;

    public WrappedPrivateKey(java.security.PrivateKey key) {
        this.key = key;
    }

    public java.security.PrivateKey getKey() {
        return key;
    }

    public String getAlgorithm() {
        return key.getAlgorithm();
    }

    public String getFormat() {
        return key.getFormat();
    }

    public byte[] getEncoded() {
        return key.getEncoded();
    }
}

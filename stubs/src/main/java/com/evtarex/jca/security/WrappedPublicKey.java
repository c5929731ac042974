/*
 * Part of the stand-in for the bundled evtarex crypto library (outside code that no registry
 * serves): a JDK public key seen as an evtarex PublicKey.
 */
package com.evtarex.jca.security;

public class WrappedPublicKey implements PublicKey {
    private final java.security.PublicKey key;

    public WrappedPublicKey(java.security.PublicKey key) {
        this.key = key;
    }

    public java.security.PublicKey getKey() {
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

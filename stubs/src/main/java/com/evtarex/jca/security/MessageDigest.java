/*
 * Stand-in for the message digest of the bundled evtarex crypto library (outside code that no
 * registry serves): hands the work on to java.security.MessageDigest.
 */
package com.evtarex.jca.security;

import java.security.NoSuchAlgorithmException;

public class MessageDigest {
    private java.security.MessageDigest digest;

    private MessageDigest(java.security.MessageDigest digest) {
        this.digest = digest;
    }

    public static MessageDigest getInstance(String algorithm) throws NoSuchAlgorithmException {
        return new MessageDigest(java.security.MessageDigest.getInstance(algorithm));
    }

    public void update(byte[] data) {
        digest.update(data);
    }

    public void update(byte[] data, int offset, int length) {
        digest.update(data, offset, length);
    }

    public byte[] digest() {
        return digest.digest();
    }
}

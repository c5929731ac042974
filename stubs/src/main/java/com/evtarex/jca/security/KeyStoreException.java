/*
 * Stand-in for the keystore exception of the bundled evtarex crypto library (outside code that
 * no registry serves).
 */
package com.evtarex.jca.security;

public class KeyStoreException extends Exception {
    public KeyStoreException(String message) {
        super(message);
    }
}

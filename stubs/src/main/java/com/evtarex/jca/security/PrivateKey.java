/*
 * Stand-in for the private key type of the bundled evtarex crypto library (outside code that no
 * registry serves): a java.security.PrivateKey; WrappedPrivateKey carries a JDK key as one.
 */
package com.evtarex.jca.security;

public interface PrivateKey extends Key, java.security.PrivateKey {
}

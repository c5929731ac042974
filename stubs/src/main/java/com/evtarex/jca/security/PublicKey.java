/*
 * Stand-in for the public key type of the bundled evtarex crypto library (outside code that no
 * registry serves): a java.security.PublicKey; WrappedPublicKey carries a JDK key as one.
 */
package com.evtarex.jca.security;

public interface PublicKey extends Key, java.security.PublicKey {
}

/*
 * Stand-in for the key type of the bundled evtarex crypto library (outside code that no registry
 * serves): a java.security.Key.
 */
package com.evtarex.jca.security;

public interface Key extends java.security.Key {
}

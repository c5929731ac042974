/*
 * Stand-in for the certificate type of the bundled evtarex crypto library (outside code that no
 * registry serves): DER bytes plus a readable text (toString).
 */
package com.evtarex.jca.security.cert;

public abstract class Certificate {
    public abstract byte[] getEncoded();
}

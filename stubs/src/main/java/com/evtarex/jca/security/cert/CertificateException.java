/*
 * Stand-in for the certificate exception of the bundled evtarex crypto library (outside code
 * that no registry serves).
 */
package com.evtarex.jca.security.cert;

public class CertificateException extends Exception {
    public CertificateException(String message) {
        super(message);
    }

    public CertificateException(String message, Throwable cause) {
        super(message, cause);
    }
}

/*
 * Stand-in for the X.509 certificate of the bundled evtarex crypto library (outside code that no
 * registry serves): parses with the JDK's CertificateFactory. toString gives the readable text
 * that certificate filters are matched against, with the RFC 5280 key-usage names.
 */
package com.evtarex.security.x509;

import com.evtarex.jca.security.cert.Certificate;
import com.evtarex.jca.security.cert.CertificateException;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import javax.security.auth.x500.X500Principal;

public class X509Certificate extends Certificate {
    private static final String[] KEY_USAGES = {
        "digitalSignature", "nonRepudiation", "keyEncipherment", "dataEncipherment",
        "keyAgreement", "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly"
    };

    private final java.security.cert.X509Certificate cert;

    public X509Certificate(byte[] encoded) throws CertificateException {
        try {
            cert = (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(encoded));
        } catch (java.security.cert.CertificateException e) {
            throw new CertificateException(e.getMessage(), e);
        }
    }

    public byte[] getEncoded() {
        try {
            return cert.getEncoded();
        } catch (java.security.cert.CertificateEncodingException e) {
            return null;
        }
    }

    /** The subject in RFC 2253 form, e.g. "CN=Bob,O=Example". */
    public String getSubjectDN() {
        return cert.getSubjectX500Principal().getName(X500Principal.RFC2253);
    }

    /** The public key's algorithm, e.g. "RSA" or "DSA". */
    public String getPubAlgName() {
        return cert.getPublicKey().getAlgorithm();
    }

    public String toString() {
        StringBuffer text = new StringBuffer();
        text.append("Subject: ").append(getSubjectDN()).append('\n');
        text.append("Issuer: ").append(cert.getIssuerX500Principal().getName(X500Principal.RFC2253)).append('\n');
        text.append("Serial number: ").append(cert.getSerialNumber().toString(16)).append('\n');
        text.append("Valid from: ").append(cert.getNotBefore()).append('\n');
        text.append("Valid to: ").append(cert.getNotAfter()).append('\n');
        text.append("Public key: ").append(getPubAlgName()).append('\n');
        boolean[] usage = cert.getKeyUsage();
        if (usage != null) {
            text.append("Key usage:");
            for (int i = 0; i < usage.length && i < KEY_USAGES.length; i++) {
                if (usage[i]) {
                    text.append(' ').append(KEY_USAGES[i]);
                }
            }
            text.append('\n');
        }
        return text.toString();
    }
}

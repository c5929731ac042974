package unnamed;

/**
 * The native PKCS#11 access of PKCS11GenericImpl.
 */
public interface PKCS11Wrapper {

    /**
     * "label: subject" of a certificate object on the token.
     */
    public String getCertificateDescription(long hSession, long hCertificate);
}

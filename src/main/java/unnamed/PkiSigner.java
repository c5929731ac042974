package unnamed;

/**
 * Signs SSH public-key authentication data with a certificate's key (x509v3-sign-rsa/-dss).
 */
public interface PkiSigner {
    public String getAlgorithmName();

    public byte[] getPublicKeyBlob() throws SSH2SignatureException;

    public byte[] sign(byte[] data) throws SSH2SignatureException;

    public void setIncompatibility(Incompatibility incompatibility);
}

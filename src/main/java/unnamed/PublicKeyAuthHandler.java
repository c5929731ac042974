package unnamed;

import org.apache.sshd.common.util.buffer.Buffer;
import org.apache.sshd.common.util.buffer.ByteArrayBuffer;

/**
 * Public-key login with a certificate signer (x509v3-sign-rsa/-dss) or with a key pair.
 */
public final class PublicKeyAuthHandler {
    private PkiSigner signer;
    private Request2 keyPair;

    public PublicKeyAuthHandler(PkiSigner signer, boolean queryFirst) {
        this.signer = signer;
    }

    public PublicKeyAuthHandler(Request2 keyPair) {
        this.keyPair = keyPair;
    }

    final String getAlgorithm() {
        return signer != null ? signer.getAlgorithmName() : keyPair.getSignatureAlgorithm();
    }

    final byte[] getPublicKeyBlob() throws Exception {
        return signer != null ? signer.getPublicKeyBlob() : keyPair.getPublicKeyBlob();
    }

    /**
     * The SSH signature blob over data.
     */
    final byte[] sign(byte[] data) throws Exception {
        if (keyPair != null)
            return keyPair.sign(data);
        Buffer buffer = new ByteArrayBuffer();
        buffer.putString(signer.getAlgorithmName());
        buffer.putBytes(signer.sign(data));
        return buffer.getCompactData();
    }
}

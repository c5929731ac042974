package unnamed;

import org.apache.sshd.common.signature.BuiltinSignatures;
import org.apache.sshd.common.signature.Signature;
import org.apache.sshd.common.util.buffer.Buffer;
import org.apache.sshd.common.util.buffer.ByteArrayBuffer;

import com.evtarex.jca.security.PublicKey;
import com.evtarex.jca.security.WrappedPublicKey;

/**
 * An SSH public key (a server's host key, or the key of a user key pair) and, for a key pair, the
 * signer of the public-key login.
 */
public class Request2 {
    private String algorithm;
    private java.security.PublicKey publicKey;
    private java.security.PrivateKey privateKey;

    Request2(java.security.PublicKey key) {
        setPublicKey(key);
    }

    private Request2(String algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * A signer for the SSH key algorithm (ssh-rsa, ssh-dss, ecdsa-..., ssh-ed25519).
     */
    public static Request2 getInstance(String algorithm) {
        return new Request2(algorithm);
    }

    public final void initSign(java.security.PrivateKey key) {
        privateKey = key;
    }

    public final void setPublicKey(java.security.PublicKey key) {
        if (key instanceof WrappedPublicKey)
            key = ((WrappedPublicKey) key).getKey();
        publicKey = key;
        if (algorithm == null)
            algorithm = org.apache.sshd.common.config.keys.KeyUtils.getKeyType(key);
    }

    public final PublicKey getPublicKey() {
        if (publicKey instanceof PublicKey)
            return (PublicKey) publicKey;
        return new WrappedPublicKey(publicKey);
    }

    /**
     * The key in SSH wire format.
     */
    public byte[] getPublicKeyBlob() {
        Buffer buffer = new ByteArrayBuffer();
        buffer.putRawPublicKey(publicKey);
        return buffer.getCompactData();
    }

    /**
     * The algorithm named in a public-key login: RSA keys sign with rsa-sha2-256.
     */
    final String getSignatureAlgorithm() {
        if ("ssh-rsa".equals(algorithm))
            return "rsa-sha2-256";
        return algorithm;
    }

    /**
     * Signs data; the result is an SSH signature blob (string algorithm, string signature).
     */
    final byte[] sign(byte[] data) throws Exception {
        String name = getSignatureAlgorithm();
        Signature signer = BuiltinSignatures.fromFactoryName(name).create();
        signer.initSigner(null, privateKey);
        signer.update(null, data);
        byte[] raw = signer.sign(null);
        Buffer buffer = new ByteArrayBuffer();
        buffer.putString(name);
        buffer.putBytes(raw);
        return buffer.getCompactData();
    }
}

package unnamed;

import com.evtarex.jca.security.PrivateKey;
import com.evtarex.jca.security.Signature;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.SignatureException;

/**
 * SHA1withRSA signing by the Windows certificate store with a CertificateStoreKey.
 */
public final class CertificateStoreSignature extends Signature {

    private CertificateStoreKey key;

    private ByteArrayOutputStream data = new ByteArrayOutputStream();

    public CertificateStoreSignature() {
    }

    public void initSign(PrivateKey privateKey) throws InvalidKeyException {
        if (!(privateKey instanceof CertificateStoreKey)) {
            throw new InvalidKeyException("Not a certificate store key");
        }
        key = (CertificateStoreKey) privateKey;
        data.reset();
    }

    public void update(byte[] bytes) {
        data.write(bytes, 0, bytes.length);
    }

    /**
     * An empty result means the store could not sign.
     */
    public byte[] sign() throws SignatureException {
        byte[] toSign = data.toByteArray();
        data.reset();
        return key.store.sign(key.certName, toSign);
    }
}

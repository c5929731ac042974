/*
 * Stand-in for the block cipher of the bundled crypto library (outside code that no registry
 * serves), as ServerInformation uses it to keep the stored proxy password encrypted: hands the
 * work on to javax.crypto. "AES/CTR" runs without padding; iv starts as 16 zero bytes.
 */
package unnamed;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BlockCipher {
    public byte[] iv = new byte[16];

    private final String algorithm;
    private Cipher cipher;

    private BlockCipher(String algorithm, Cipher cipher) {
        this.algorithm = algorithm;
        this.cipher = cipher;
    }

    public static BlockCipher getInstance(String algorithm) throws GeneralSecurityException {
        return new BlockCipher(algorithm, Cipher.getInstance(algorithm + "/NoPadding"));
    }

    /** mode 1 decrypts and 2 encrypts (in counter mode both run the same). */
    public void init(int mode, KeyParams params) throws GeneralSecurityException {
        String cipherName = algorithm.substring(0, algorithm.indexOf('/'));
        cipher.init(mode == 2 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
            new SecretKeySpec(params.key, params.offset, params.length, cipherName),
            new IvParameterSpec(params.iv));
    }

    public byte[] process(byte[] data) throws GeneralSecurityException {
        return cipher.doFinal(data);
    }
}

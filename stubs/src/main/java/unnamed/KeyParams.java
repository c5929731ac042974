/*
 * Stand-in for the key parameters of the bundled crypto library (outside code that no registry
 * serves): length key bytes from offset, and the initialisation vector, for BlockCipher.init.
 */
package unnamed;

public class KeyParams {
    final byte[] key;
    final int offset;
    final int length;
    final byte[] iv;

    public KeyParams(byte[] key, int offset, int length, byte[] iv) {
        this.key = key;
        this.offset = offset;
        this.length = length;
        this.iv = iv;
    }
}

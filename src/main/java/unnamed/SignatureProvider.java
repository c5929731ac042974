/*
 * Contract for objects that sign data themselves, given an optional password.
 */
package unnamed;

public interface SignatureProvider {

    public boolean requiresPassword();
    public byte[] signData(byte[] data, byte[] password);
}

package unnamed;

import java.security.SecureRandom;

/**
 * SecureRandom that delegates to another SecureRandom and additionally
 * provides an RC4-style keystream.
 */
public final class ArcfourRandom extends SecureRandom {
	private SecureRandom delegate;
	private byte[] state;
	private int indexI;
	private int indexJ;

	public ArcfourRandom() {
		this(new SecureRandom());
	}

	public ArcfourRandom(SecureRandom delegate) {
		this.delegate = delegate;
		state = new byte[256];
		for (int i = 0; i < 256; i++)
			state[i] = (byte)i;
		byte[] key = new byte[256];
		delegate.nextBytes(key);
		int j = 0;
		for (int i = 0; i < 256; i++) {
			j = (j + state[i] + key[i]) & 0xFF;
			byte t = state[i];
			state[i] = state[j];
			state[j] = t;
		}
	}

	/**
	 * XORs the given range with the keystream from the current state.
	 * The state is keyed at construction with random bytes from the delegate.
	 */
	public final void xorKeystream(byte[] buf, int off, int len) {
		// Calls share indexI, indexJ and state, so the keystream continues across calls and
		// depends on their order.
		byte b, k;
		int i, j, si, sj;
		for (int off2 = off; off2 < off + len; off2++) {
			b = buf[off2];
			i = (indexI + 1) & 0xFF;
			// State bytes are signed, and the mask keeps every index in 0..255: indexJ 2 plus si
			// -1 gives 1.
			j = (indexJ + (si = state[i])) & 0xFF;
			sj = state[j];
			indexI = i;
			indexJ = j;
			state[j] = (byte)si;
			state[i] = (byte)sj;
			k = state[(si + sj) & 0xFF];
			buf[off2] = (byte)(b ^ k);
		}
	}

	/**
	 * The SecureRandom methods go to the delegate only and never touch the keystream state.
	 */
	public final byte[] generateSeed(int numBytes) {
		return delegate.generateSeed(numBytes);
	}

	public final void nextBytes(byte[] bytes) {
		delegate.nextBytes(bytes);
	}

	public final void setSeed(byte[] seed) {
		delegate.setSeed(seed);
	}
}

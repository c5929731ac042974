package unnamed;

import com.google.zxing.aztec.encoder.Encoder;

/**
 * Builds Aztec codes with zxing's Aztec encoder.
 */
public final class AztecEncoder {

	private AztecEncoder() {
	}

	/**
	 * ecPercent is the minimum share of error-correction words; layers 0 picks the smallest size.
	 */
	public static AztecCode encode(byte[] data, int ecPercent, int layers) {
		AztecCode code = new AztecCode();
		code.matrix = new BitMatrix(Encoder.encode(data, ecPercent, layers).getMatrix());
		return code;
	}
}

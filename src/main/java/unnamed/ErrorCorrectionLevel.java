package unnamed;

/**
 * QR error-correction levels; the names are those of zxing's ErrorCorrectionLevel.
 */
public enum ErrorCorrectionLevel {
	// About 25 % of the code words can be restored
	Q
}
